/*
 * Wraps the single result of a shake in data. The inner TreeResultInfo keeps only a type and a
 * value as Strings, so the caller must interpret value according to type. data stays null until it
 * is set.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Response wrapper whose data field holds one luck tree result.
 */
public class TreeResultBean extends BaseBean {
    private TreeResultInfo data;

    public TreeResultInfo getData() {
        return data;
    }

    public void setData(TreeResultInfo data) {
        this.data = data;
    }

    /**
     * What a shake won.
     */
    public class TreeResultInfo {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
