/*
 * Wraps a single banner, not a list, in the code/msg envelope; BannerInfo only stores the image
 * and content strings.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Response wrapper whose data field holds one banner.
 */
public class BannerBean extends BaseBean {
    /**
     * Null until setData is called.
     */
    private BannerInfo data;

    public BannerInfo getData() {
        return data;
    }

    public void setData(BannerInfo data) {
        this.data = data;
    }

    /**
     * Banner image and the page content it opens.
     */
    public class BannerInfo {
        private String image;
        /**
         * Stored as given; nothing here renders or checks it.
         */
        private String content;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
