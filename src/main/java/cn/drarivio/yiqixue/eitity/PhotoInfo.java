/*
 * Holds the single key string read back from an upload answer, stored and returned unchanged.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Key of an uploaded file, read from the upload answer.
 */
public class PhotoInfo {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
