/*
 * Response wrapper extending BaseBean whose data holds one MessageDetailnfo object.
 */
package cn.drarivio.yiqixue.eitity;

public class MessageDetaiBean extends BaseBean {
    private MessageDetailnfo data ;

    public MessageDetailnfo getData() {
        return data;
    }

    public void setData(MessageDetailnfo data) {
        this.data = data;
    }
}
