/*
 * Wraps the chat partner list in the code/msg envelope; each LiaoTianUserInfo holds the partner's
 * id, avatar and nickname, the last message with its time, and an unread count.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the chat partners.
 */
public class LiaoTianUserBean extends BaseBean {
    /**
     * Null until setData is called.
     */
    private List<LiaoTianUserInfo> data;

    public List<LiaoTianUserInfo> getData() {
        return data;
    }

    public void setData(List<LiaoTianUserInfo> data) {
        this.data = data;
    }

    /**
     * A chat partner with the last message; newcnt is the unread count.
     */
    public class LiaoTianUserInfo {
        /**
         * Partner id kept as a string and compared as text.
         */
        private String memberid;
        private String avatar;
        private String nickname;
        private String message;
        /**
         * Plain int, so a missing value reads as 0, which is also how a row with nothing unread
         * looks.
         */
        private int newcnt;
        /**
         * Time of the last message as text; convert it before ordering rows by recency.
         */
        private String messagetime;

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getNewcnt() {
            return newcnt;
        }

        public void setNewcnt(int newcnt) {
            this.newcnt = newcnt;
        }

        public String getMessagetime() {
            return messagetime;
        }

        public void setMessagetime(String messagetime) {
            this.messagetime = messagetime;
        }
    }
}
