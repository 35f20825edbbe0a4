/*
 * Wraps a list of OrganizationInfo rows as the response payload; setData keeps the caller's list
 * reference without copying it.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the organisation list.
 */
public class OrganizationBean extends BaseBean {
    private List<OrganizationInfo> data;

    public List<OrganizationInfo> getData() {
        return data;
    }

    public void setData(List<OrganizationInfo> data) {
        this.data = data;
    }
}
