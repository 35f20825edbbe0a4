/*
 * Wraps the login answer; data holds a UserInfo with the member id and mobile number. Writing the
 * wrapper through Java serialization also writes the UserInfo, and that works only because every
 * class in the chain is Serializable.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;

/**
 * Login answer; UserInfo is non-static and cached, so both are Serializable.
 */
public class UserInfoBean extends BaseBean implements Serializable {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    /**
     * Logged-in member; memberid "0" means nobody.
     */
    public class UserInfo implements Serializable {
        /**
         * Compared as a String, so a check must use equals("0") and not ==.
         */
        private String memberid;
        private String mobile;

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }
}
