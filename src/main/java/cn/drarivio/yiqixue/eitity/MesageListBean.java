/*
 * Response wrapper extending BaseBean whose data field holds a list of MesageListInfo entries.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class MesageListBean extends BaseBean {
    private List<MesageListInfo> data ;

    public List<MesageListInfo> getData() {
        return data;
    }

    public void setData(List<MesageListInfo> data) {
        this.data = data;
    }
}
