/*
 * Wraps chat lines in the code/msg envelope; each JiNengLiaoTianInfo gives a time, the other
 * member's id, an avatar and the text, all as strings.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds chat lines.
 */
public class JiNengLiaoTianBean extends BaseBean {
    /**
     * Null until setData is called.
     */
    private List<JiNengLiaoTianInfo> data;

    public List<JiNengLiaoTianInfo> getData() {
        return data;
    }

    public void setData(List<JiNengLiaoTianInfo> data) {
        this.data = data;
    }

    /**
     * A chat line; addtime is the paging cursor.
     */
    public class JiNengLiaoTianInfo {
        /**
         * Kept as text, without parsing, so the cursor value stays exactly as received.
         */
        private String addtime;
        /**
         * Member on the other side; compare it as text.
         */
        private String othermemberid;
        private String avatar;
        /**
         * Body text, stored as is.
         */
        private String message;

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getOthermemberid() {
            return othermemberid;
        }

        public void setOthermemberid(String othermemberid) {
            this.othermemberid = othermemberid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
