/*
 * Holds both an organisation pair (org_name, org_id) and a branch pair (branch_name, branch_id);
 * the type string decides which pair to read, and the other may be null.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Message box row; type selects organisation, campus, branch or system.
 */
public class MessageInfo {
    private String image;
    /**
     * Time as text; no format is applied here.
     */
    private String time;
    private String title;
    /**
     * Plain int, defaulting to 0, which is how a row without unread messages looks.
     */
    private int noread;
    /**
     * Compare as text; values outside the known kinds are stored as given.
     */
    private String type;
    private String org_name;
    private String branch_name;
    /**
     * Ids are kept as strings, so compare them with equals.
     */
    private String org_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNoread() {
        return noread;
    }

    public void setNoread(int noread) {
        this.noread = noread;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }
}
