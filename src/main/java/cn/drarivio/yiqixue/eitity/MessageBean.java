/*
 * Wraps message box rows in the code/msg envelope; the list is null until setData is called.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the message box entries.
 */
public class MessageBean extends BaseBean {
    private List<MessageInfo> data;

    public List<MessageInfo> getData() {
        return data;
    }

    public void setData(List<MessageInfo> data) {
        this.data = data;
    }
}
