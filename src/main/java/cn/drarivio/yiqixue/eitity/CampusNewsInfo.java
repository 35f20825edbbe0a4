/*
 * Plain row of campus news fields; every value is a string except the unread count.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Campus news row; noread is the unread count.
 */
public class CampusNewsInfo {
    private String image;
    /**
     * Stored as received; no format is imposed here.
     */
    private String time;
    private String abstracts;
    /**
     * Defaults to 0 when never set, which reads the same as having no unread news.
     */
    private int noread;
    /**
     * Campus id kept as text.
     */
    private String branch_id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public int getNoread() {
        return noread;
    }

    public void setNoread(int noread) {
        this.noread = noread;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }
}
