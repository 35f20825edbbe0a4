/*
 * Single chat line: the sender side as a type string, the text, and a head image URL.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Chat line with a branch; type is "member" or "branch".
 */
public class MesageListInfo {
    /**
     * Compare with equals; any other value is stored unchanged.
     */
    private String type;
    private String message;
    /**
     * URL as text; nothing here loads it.
     */
    private String headImageURL;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHeadImageURL() {
        return headImageURL;
    }

    public void setHeadImageURL(String headImageURL) {
        this.headImageURL = headImageURL;
    }
}
