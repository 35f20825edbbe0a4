/*
 * Response wrapper extending BaseBean whose data field holds a list of TreeListInfo entries.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class TreeListBean extends BaseBean {
    private List<TreeListInfo> data;

    public List<TreeListInfo> getData() {
        return data;
    }

    public void setData(List<TreeListInfo> data) {
        this.data = data;
    }
}
