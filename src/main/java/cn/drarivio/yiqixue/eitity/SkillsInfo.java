/*
 * BaseBean wrapper for a list of SkillsListBean; data is package-private, so code in this package
 * can bypass the getter.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

public class SkillsInfo extends BaseBean{
    List<SkillsListBean> data ;

    public List<SkillsListBean> getData() {
        return data;
    }

    public void setData(List<SkillsListBean> data) {
        this.data = data;
    }
}
