/*
 * Groups the three values that one share needs: title, image path and URL. Each setter stores its
 * argument unchanged, and no field is checked or defaulted, so any of them may be null.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * What a share sends: title, image and link.
 */
public class SharePlatInfo {
    private String title;
    private String imgPath;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
