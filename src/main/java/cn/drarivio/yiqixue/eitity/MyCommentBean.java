/*
 * Holds the list of comment records that a response carries in its data field, alongside whatever
 * BaseBean declares. Each MyCommnet record keeps branch details, the comment's time and content,
 * three flags and the reply's name, time and content, all as Strings. The bean only stores what it
 * is given: nothing is parsed, validated or defaulted, so readers must convert values such as
 * distance themselves and check every field for null.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the member's comments or replies.
 */
public class MyCommentBean extends BaseBean {
    /**
     * Null until setData runs or a parser fills it, so callers must check it before iterating.
     */
    private List<MyCommnet> data;

    public List<MyCommnet> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list show up
     * through getData.
     */
    public void setData(List<MyCommnet> data) {
        this.data = data;
    }

    /**
     * A comment or reply; flags are "1" to show, score is text.
     */
    public class MyCommnet {
        private String record_id;
        private String branch_id;
        private String branchname;
        private String time;
        private String content;
        /**
         * Stored as text, so sorting or comparing by distance needs parsing plus handling for null
         * or non-numeric values.
         */
        private String distance;
        private String score;
        private String havesales;
        private String havetuan;
        private String havevip;
        /**
         * Nothing here ties the three reply fields together, so any one of them may be set while
         * the others stay null.
         */
        private String replyname;
        private String replytime;
        private String replycontent;

        public String getRecord_id() {
            return record_id;
        }

        public void setRecord_id(String record_id) {
            this.record_id = record_id;
        }

        public String getBranch_id() {
            return branch_id;
        }

        public void setBranch_id(String branch_id) {
            this.branch_id = branch_id;
        }

        public String getBranchname() {
            return branchname;
        }

        public void setBranchname(String branchname) {
            this.branchname = branchname;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getHavesales() {
            return havesales;
        }

        public void setHavesales(String havesales) {
            this.havesales = havesales;
        }

        public String getHavetuan() {
            return havetuan;
        }

        public void setHavetuan(String havetuan) {
            this.havetuan = havetuan;
        }

        public String getHavevip() {
            return havevip;
        }

        public void setHavevip(String havevip) {
            this.havevip = havevip;
        }

        public String getReplyname() {
            return replyname;
        }

        public void setReplyname(String replyname) {
            this.replyname = replyname;
        }

        public String getReplytime() {
            return replytime;
        }

        public void setReplytime(String replytime) {
            this.replytime = replytime;
        }

        public String getReplycontent() {
            return replycontent;
        }

        public void setReplycontent(String replycontent) {
            this.replycontent = replycontent;
        }
    }
}
