/*
 * Response wrapper extending BaseBean whose data field holds a list of SkillTypes.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class SkillTypeBean extends BaseBean {
    private List<SkillTypes> data;

    public List<SkillTypes> getData() {
        return data;
    }

    public void setData(List<SkillTypes> data) {
        this.data = data;
    }
}
