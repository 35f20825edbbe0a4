/*
 * Holds one prize entry of the luck tree list: its type, title and value, all as Strings. Readers
 * decide what to do by comparing type against the listed words, so any other string falls through
 * whatever branches they use.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Prize row of the luck tree: type "no", "point" or "active".
 */
public class TreeListInfo {
    private String type;
    private String title;
    /**
     * Text whose meaning depends on type; the class does no conversion.
     */
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
