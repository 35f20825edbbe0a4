/*
 * Wraps the member's activities in the code/msg envelope. MyActivity is a flat row with two slots
 * for the category (category_name, coursecat) and two for the distance (min_distance,
 * schooldistance). A reader takes the first of each pair and falls back to the second when the
 * first is missing.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the member's activities.
 */
public class MyActivityBean extends BaseBean {
    /**
     * Null until setData is called.
     */
    private List<MyActivity> data;

    public List<MyActivity> getData() {
        return data;
    }

    public void setData(List<MyActivity> data) {
        this.data = data;
    }

    /**
     * Activity row of the member lists; coursecat and schooldistance are fallbacks.
     */
    public class MyActivity {
        private String id;
        private String name;
        private String image;
        private String description;
        /**
         * Primary category text; it and coursecat are set independently, so both may be null.
         */
        private String category_name;
        /**
         * Fallback category; nothing here copies it into category_name.
         */
        private String coursecat;
        /**
         * Primary distance as text; parse it before sorting, since "10" sorts before "9" as
         * strings.
         */
        private String min_distance;
        /**
         * Fallback distance; neither distance field is filled from the other.
         */
        private String schooldistance;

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

        public String getCoursecat() {
            return coursecat;
        }

        public void setCoursecat(String coursecat) {
            this.coursecat = coursecat;
        }

        public String getMin_distance() {
            return min_distance;
        }

        public void setMin_distance(String min_distance) {
            this.min_distance = min_distance;
        }

        public String getSchooldistance() {
            return schooldistance;
        }

        public void setSchooldistance(String schooldistance) {
            this.schooldistance = schooldistance;
        }
    }
}
