/*
 * Response wrapper extending BaseBean whose data holds a single CoursesInfo rather than a list.
 */
package cn.drarivio.yiqixue.eitity;

public class CoursesDetailBean extends BaseBean {
    private CoursesInfo data ;

    public CoursesInfo getData() {
        return data;
    }

    public void setData(CoursesInfo data) {
        this.data = data;
    }
}
