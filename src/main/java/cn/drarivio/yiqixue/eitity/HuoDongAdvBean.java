/*
 * Wraps recommended images in the code/msg envelope; each HuoDongAdvInfo pairs an image with the
 * id of its activity, both as strings.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the recommended activity images.
 */
public class HuoDongAdvBean extends BaseBean {
    /**
     * Null until setData is called.
     */
    private List<HuoDongAdvInfo> data;

    public List<HuoDongAdvInfo> getData() {
        return data;
    }

    public void setData(List<HuoDongAdvInfo> data) {
        this.data = data;
    }

    /**
     * One recommended image and the activity it opens.
     */
    public class HuoDongAdvInfo {
        private String image;
        /**
         * Kept as text; it is the only link between the image and its activity.
         */
        private String activity_id;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }
    }
}
