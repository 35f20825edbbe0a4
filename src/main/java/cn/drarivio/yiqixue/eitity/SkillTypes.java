/*
 * Holds one skill category's id, name and image reference as Strings, stored and returned exactly
 * as set. It has no defaults, so each field is null until a setter or parser fills it.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * A skill category.
 */
public class SkillTypes {
    private String catid;
    private String catname;
    private String catimg;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getCatimg() {
        return catimg;
    }

    public void setCatimg(String catimg) {
        this.catimg = catimg;
    }
}
