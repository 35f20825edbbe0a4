/*
 * Response wrapper extending BaseBean whose data field holds the list of CampusNewsInfo items.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class CampusNewsBean extends BaseBean {
    private List<CampusNewsInfo> data ;

    public List<CampusNewsInfo> getData() {
        return data;
    }

    public void setData(List<CampusNewsInfo> data) {
        this.data = data;
    }
}
