/*
 * Serializable response wrapper extending BaseBean whose data field holds a list of MyVipCard
 * entries.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;
import java.util.List;

public class MyVipCardBean extends BaseBean implements Serializable{

    private List<MyVipCard> data;

    public List<MyVipCard> getData() {
        return data;
    }

    public void setData(List<MyVipCard> data) {
        this.data = data;
    }
}
