/*
 * Response wrapper extending BaseBean whose data field holds a list of CommentListInfo entries.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class CommentListBean extends BaseBean {
    private List<CommentListInfo> data ;

    public List<CommentListInfo> getData() {
        return data;
    }

    public void setData(List<CommentListInfo> data) {
        this.data = data;
    }
}
