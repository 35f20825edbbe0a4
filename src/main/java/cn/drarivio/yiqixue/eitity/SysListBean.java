/*
 * Response wrapper extending BaseBean whose data field holds a list of SysListInfo entries.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class SysListBean extends BaseBean {
    private List<SysListInfo> data;

    public List<SysListInfo> getData() {
        return data;
    }

    public void setData(List<SysListInfo> data) {
        this.data = data;
    }
}
