/*
 * Response wrapper extending BaseBean whose data holds a single SkillDetail.
 */
package cn.drarivio.yiqixue.eitity;

public class SkillDetailBean extends BaseBean {
    private SkillDetail data ;

    public SkillDetail getData() {
        return data;
    }

    public void setData(SkillDetail data) {
        this.data = data;
    }
}
