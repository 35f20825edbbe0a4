/*
 * Serializable wrapper extending BaseBean whose data holds one ProfileInfo, the inner class
 * declared below with a member's profile fields, getters, setters and toString. The outer toString
 * nests the inner one, so both print together. Some numeric-looking fields are Strings and others
 * ints, so their unset values differ.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;

public class ProfileInfoBean extends BaseBean implements Serializable {

    private ProfileInfo data;

    public ProfileInfo getData() {
        return data;
    }

    public void setData(ProfileInfo data) {
        this.data = data;
    }


    /**
     * Embeds data through its own toString; an unset data prints as "ProfileInfoBean [data=null]".
     */
    @Override
    public String toString() {
        return "ProfileInfoBean [" +
                "data=" + data +
                "]";
    }

    /**
     * Non-static inner class, so every ProfileInfo belongs to an enclosing ProfileInfoBean. It
     * must be created through an outer instance, and serializing it also writes that outer bean,
     * which is Serializable as well.
     */
    public class ProfileInfo  implements Serializable {
        private String memberid;
        private String avatar;
        private String nickname;
        private String gender;
        private String address;
        private String mobile;
        /**
         * Rank, point and the three counts below are Strings, not numbers, so callers must parse
         * them before any arithmetic and may get null when unset.
         */
        private String rank_id;
        private String point;
        private String favcnt;
        private String followcnt;
        private String historycnt;
        /**
         * These four are ints, so a value that was never set reads as 0 rather than null.
         */
        private int leftpoint;
        private int startscore;
        private int endscore;
        private int  msgcnt;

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

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRank_id() {
            return rank_id;
        }

        public void setRank_id(String rank_id) {
            this.rank_id = rank_id;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getFavcnt() {
            return favcnt;
        }

        public void setFavcnt(String favcnt) {
            this.favcnt = favcnt;
        }

        public String getFollowcnt() {
            return followcnt;
        }

        public void setFollowcnt(String followcnt) {
            this.followcnt = followcnt;
        }

        public String getHistorycnt() {
            return historycnt;
        }

        public void setHistorycnt(String historycnt) {
            this.historycnt = historycnt;
        }

        public int getLeftpoint() {
            return leftpoint;
        }

        public void setLeftpoint(int leftpoint) {
            this.leftpoint = leftpoint;
        }

        public int getStartscore() {
            return startscore;
        }

        public void setStartscore(int startscore) {
            this.startscore = startscore;
        }

        public int getEndscore() {
            return endscore;
        }

        public void setEndscore(int endscore) {
            this.endscore = endscore;
        }

        public int getMsgcnt() {
            return msgcnt;
        }

        public void setMsgcnt(int msgcnt) {
            this.msgcnt = msgcnt;
        }

        @Override
        public String toString() {
            // Lists every field, with Strings quoted and ints bare; an unset nickname prints
            // nickname='null' and an unset msgcnt prints msgcnt=0.
            return "ProfileInfo{" +
                    "memberid='" + memberid + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", gender='" + gender + '\'' +
                    ", address='" + address + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", rank_id='" + rank_id + '\'' +
                    ", point='" + point + '\'' +
                    ", favcnt='" + favcnt + '\'' +
                    ", followcnt='" + followcnt + '\'' +
                    ", historycnt='" + historycnt + '\'' +
                    ", leftpoint=" + leftpoint +
                    ", startscore=" + startscore +
                    ", endscore=" + endscore +
                    ", msgcnt=" + msgcnt +
                    '}';
        }
    }
}
