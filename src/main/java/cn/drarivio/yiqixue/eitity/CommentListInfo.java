/*
 * Plain comment row; every field, including counts and score, is a string, so callers parse it
 * before any arithmetic.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Comment on an organisation; time is epoch seconds, iszan "0"/"1".
 */
public class CommentListInfo {
    private String id;
    private String sentmembername;
    /**
     * Seconds, while convertToTime in BaseMapActivity takes milliseconds, so multiply by 1000
     * first, e.g. "1" becomes 1000.
     */
    private String time;
    /**
     * Score as text; no range is checked.
     */
    private String score_all;
    private String message;
    /**
     * Like count as text; changing it means parsing it and writing back a string.
     */
    private String zancnt;
    /**
     * Compare as a string, e.g. "1".equals(iszan), not as a boolean.
     */
    private String iszan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSentmembername() {
        return sentmembername;
    }

    public void setSentmembername(String sentmembername) {
        this.sentmembername = sentmembername;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore_all() {
        return score_all;
    }

    public void setScore_all(String score_all) {
        this.score_all = score_all;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getZancnt() {
        return zancnt;
    }

    public void setZancnt(String zancnt) {
        this.zancnt = zancnt;
    }

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }
}
