/*
 * Wraps the list of members who liked, one ZanmeItem per member, each with a nickname and an
 * avatar. setData stores the list reference without copying, and data is null until it is set.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds who liked the member.
 */
public class ZanmeBean extends BaseBean {
    private List<ZanmeItem> data;

    public List<ZanmeItem> getData() {
        return data;
    }

    public void setData(List<ZanmeItem> data) {
        this.data = data;
    }

    /**
     * A member who liked.
     */
    public class ZanmeItem {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
