/*
 * Wraps the activity list in the code/msg envelope. Each HuoDongInfo is a flat row holding
 * identity and texts, the category pair, the nearest distance and the map position, all as
 * strings. Any sort by distance or any map placement must parse them first.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the activity list.
 */
public class HuoDongBean extends BaseBean {
    /**
     * Null until setData is called.
     */
    private List<HuoDongInfo> data;

    public List<HuoDongInfo> getData() {
        return data;
    }

    public void setData(List<HuoDongInfo> data) {
        this.data = data;
    }

    /**
     * One activity row; distance and coordinates are text.
     */
    public class HuoDongInfo {
        private String id;
        private String name;
        private String image;
        /**
         * Free text; not trimmed or limited here.
         */
        private String description;
        /**
         * Category and sub category as text; the two are set independently.
         */
        private String category_name;
        private String subcategory_name;
        /**
         * Nearest distance as text; no unit is fixed here, and string order differs from numeric
         * order, e.g. "9" sorts after "10".
         */
        private String min_distance;
        /**
         * Parse with Double.parseDouble before use; a null or malformed value throws there.
         */
        private String latitude;
        /**
         * Paired with latitude; both must parse for a point to be built.
         */
        private String longitude;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public String getSubcategory_name() {
            return subcategory_name;
        }

        public void setSubcategory_name(String subcategory_name) {
            this.subcategory_name = subcategory_name;
        }

        public String getMin_distance() {
            return min_distance;
        }

        public void setMin_distance(String min_distance) {
            this.min_distance = min_distance;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
