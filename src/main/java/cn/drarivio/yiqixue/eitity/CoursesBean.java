/*
 * Response wrapper extending BaseBean that carries a list of CoursesInfo in its data field.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class CoursesBean extends BaseBean {
    private List<CoursesInfo> data ;

    public List<CoursesInfo> getData() {
        return data;
    }

    public void setData(List<CoursesInfo> data) {
        this.data = data;
    }
}
