/*
 * Holds the campuses of an activity inside the code/msg envelope; each ApplicableSchoolInfo is a
 * plain row of strings with no parsing or validation.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the campuses of an activity.
 */
public class ApplicableSchoolBean extends BaseBean {
    /**
     * Null until setData is called; an empty list and a null list are distinct states.
     */
    private List<ApplicableSchoolInfo> data;

    public List<ApplicableSchoolInfo> getData() {
        return data;
    }

    public void setData(List<ApplicableSchoolInfo> data) {
        this.data = data;
    }

    /**
     * A campus where the activity applies.
     */
    public class ApplicableSchoolInfo {
        private String name;
        private String address;
        /**
         * Kept as text, so any numeric use requires parsing first.
         */
        private String distance;
        /**
         * One value as text, unlike the phone array of JiGouDetailInfo.
         */
        private String phone;
        /**
         * Kept as a string; no numeric form is offered.
         */
        private String branch_id;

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

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getBranch_id() {
            return branch_id;
        }

        public void setBranch_id(String branch_id) {
            this.branch_id = branch_id;
        }
    }
}
