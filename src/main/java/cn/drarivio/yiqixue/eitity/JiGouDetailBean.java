/*
 * Wraps a single organisation detail in the code/msg envelope. JiGouDetailInfo gathers the header
 * data (name, address, image), the ratings, counts and flags as strings, the map position, a phone
 * array and a list of JigouActivityInfo rows, so one answer fills the whole detail page.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds one organisation's detail.
 */
public class JiGouDetailBean extends BaseBean {
    /**
     * A single object, null until setData is called.
     */
    private JiGouDetailInfo data;

    public JiGouDetailInfo getData() {
        return data;
    }

    public void setData(JiGouDetailInfo data) {
        this.data = data;
    }

    /**
     * Organisation detail; phone is an array of numbers.
     */
    public class JiGouDetailInfo {
        private String id;
        private String name;
        private String address;
        private String image;
        /**
         * Overall score as text; the three ranks below hold the per-aspect ratings, and nothing
         * relates them or checks them against each other.
         */
        private String score_all;
        /**
         * Parse before drawing a rating, e.g. Float.parseFloat("4.5") gives 4.5f.
         */
        private String teach_rank;
        private String envir_rank;
        private String traffic_rank;
        /**
         * Counts as text; parse with Integer.parseInt, which throws on null or non-digit input.
         */
        private String cmtcnt;
        private String orgcnt;
        /**
         * Flag as a string; compare its text rather than treating it as a boolean.
         */
        private String isfav;
        /**
         * Another string flag, read the same way as isfav.
         */
        private String havevip;
        /**
         * Map position as text; both fields must parse as doubles before a marker can be placed.
         */
        private String latitude;
        private String longitude;
        /**
         * Null until setPhone is called; check the length before reading phone[0], since an empty
         * array throws there.
         */
        private String[] phone;
        private String teacher_feature;
        /**
         * Rows of the shared JigouActivityInfo type; null until setActivity is called.
         */
        private List<JigouActivityInfo> activity;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getScore_all() {
            return score_all;
        }

        public void setScore_all(String score_all) {
            this.score_all = score_all;
        }

        public String getTeach_rank() {
            return teach_rank;
        }

        public void setTeach_rank(String teach_rank) {
            this.teach_rank = teach_rank;
        }

        public String getEnvir_rank() {
            return envir_rank;
        }

        public void setEnvir_rank(String envir_rank) {
            this.envir_rank = envir_rank;
        }

        public String getTraffic_rank() {
            return traffic_rank;
        }

        public void setTraffic_rank(String traffic_rank) {
            this.traffic_rank = traffic_rank;
        }

        public String getCmtcnt() {
            return cmtcnt;
        }

        public void setCmtcnt(String cmtcnt) {
            this.cmtcnt = cmtcnt;
        }

        public String getOrgcnt() {
            return orgcnt;
        }

        public void setOrgcnt(String orgcnt) {
            this.orgcnt = orgcnt;
        }

        public String getIsfav() {
            return isfav;
        }

        public void setIsfav(String isfav) {
            this.isfav = isfav;
        }

        public String getHavevip() {
            return havevip;
        }

        public void setHavevip(String havevip) {
            this.havevip = havevip;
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

        /**
         * Returns the stored array itself, so changes made by the caller show here too.
         */
        public String[] getPhone() {
            return phone;
        }

        public void setPhone(String[] phone) {
            this.phone = phone;
        }

        public String getTeacher_feature() {
            return teacher_feature;
        }

        public void setTeacher_feature(String teacher_feature) {
            this.teacher_feature = teacher_feature;
        }

        public List<JigouActivityInfo> getActivity() {
            return activity;
        }

        public void setActivity(List<JigouActivityInfo> activity) {
            this.activity = activity;
        }
    }
}
