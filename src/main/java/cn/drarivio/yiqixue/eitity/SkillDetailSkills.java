/*
 * Describes one entry in a member's skills or wants: a category id and name, detail text and a
 * list of image strings. Every field stays null until it is set, and nothing is checked or copied.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * A skill (or wish) with its detail text and images.
 */
public class SkillDetailSkills {
    private String catid;
    private String catname;
    private String catdetail;
    /**
     * Not initialised, unlike the lists in SkillDetail, so it must be null-checked before
     * iterating.
     */
    private List<String> catdetailimgs;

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

    public String getCatdetail() {
        return catdetail;
    }

    public void setCatdetail(String catdetail) {
        this.catdetail = catdetail;
    }

    public List<String> getCatdetailimgs() {
        return catdetailimgs;
    }

    public void setCatdetailimgs(List<String> catdetailimgs) {
        this.catdetailimgs = catdetailimgs;
    }
}
