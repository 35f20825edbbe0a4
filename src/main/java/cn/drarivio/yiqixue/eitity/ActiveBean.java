/*
 * Carries a list of vouchers inside the common code/msg envelope; each ActiveInfo keeps title,
 * type and value as raw strings, and value's meaning depends on type.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Response wrapper whose data field holds the activity vouchers.
 */
public class ActiveBean extends BaseBean {
    /**
     * Null until setData is called, so readers must handle a missing list.
     */
    private List<ActiveInfo> data;

    public List<ActiveInfo> getData() {
        return data;
    }

    public void setData(List<ActiveInfo> data) {
        this.data = data;
    }

    /**
     * A voucher; type "active" means value is an activity id.
     */
    public class ActiveInfo {
        private String title;
        private String type;
        private String value;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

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
