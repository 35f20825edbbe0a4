/*
 * Carries only the detail text of one skill or want in a skill list row.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * A skill of a skill list row.
 */
public class SkillsBean {
    private String catdetail;

    public String getCatdetail() {
        return catdetail;
    }

    public void setCatdetail(String catdetail) {
        this.catdetail = catdetail;
    }
}
