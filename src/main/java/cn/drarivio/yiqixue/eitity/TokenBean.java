/*
 * Wraps the upload token response: data holds a QiToken, whose only field is the token string,
 * stored as given.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Response wrapper whose data field holds an upload token.
 */
public class TokenBean extends BaseBean {
    private QiToken data;

    public QiToken getData() {
        return data;
    }

    public void setData(QiToken data) {
        this.data = data;
    }

    /**
     * Upload token.
     */
    public class QiToken {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
