/*
 * Holds one notice entry: id, time, title, abstracts text, image reference and branch_id, all kept
 * as Strings. The class stores values only; it does not parse the time and does not check whether
 * branch_id is present.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Notice row of a branch or the system.
 */
public class SysListInfo {
    private String id;
    private String time;
    private String title;
    private String abstracts;
    private String image;
    /**
     * Set for branch notices; the class itself never looks at it, so whether it is null for system
     * notices depends on the parser's input.
     */
    private String branch_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }
}
