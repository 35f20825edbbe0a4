/*
 * Serializable response wrapper extending BaseBean; its data field carries a list of
 * BusinessCircleInfo entries, read and replaced through a getter and setter.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;
import java.util.ArrayList;

public class BusinessCircleBean extends BaseBean implements Serializable {
    private ArrayList<BusinessCircleInfo> data;

    public ArrayList<BusinessCircleInfo> getData() {
        return data;
    }

    public void setData(ArrayList<BusinessCircleInfo> data) {
        this.data = data;
    }
}
