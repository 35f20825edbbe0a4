/*
 * Hot words arrive as bare strings with no id; the list is null until setData is called.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the hot search words.
 */
public class HotKeyWordBean extends BaseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
