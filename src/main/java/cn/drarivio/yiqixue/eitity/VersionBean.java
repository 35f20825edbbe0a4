/*
 * Serializable wrapper extending BaseBean whose data holds one VersionInfo. VersionInfo is an
 * inner class with three String fields for the Android version, download and message text, plus
 * getters, setters and toString.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;

public class VersionBean extends BaseBean implements Serializable {
    private VersionInfo data;

    public VersionInfo getData() {
        return data;
    }

    public void setData(VersionInfo data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each VersionInfo is tied to an enclosing VersionBean, and
     * serializing it writes that bean too, which is also Serializable.
     */
    public class VersionInfo implements Serializable {
        private String androidversion;
        private String androiddownload;
        private String androidmsg;

        public String getAndroidversion() {
            return androidversion;
        }

        public void setAndroidversion(String androidversion) {
            this.androidversion = androidversion;
        }

        public String getAndroiddownload() {
            return androiddownload;
        }

        public void setAndroiddownload(String androiddownload) {
            this.androiddownload = androiddownload;
        }

        public String getAndroidmsg() {
            return androidmsg;
        }

        public void setAndroidmsg(String androidmsg) {
            this.androidmsg = androidmsg;
        }

        @Override
        public String toString() {
            // Unset fields print as 'null' inside their quotes.
            return "VersionInfo{" +
                    "androidversion='" + androidversion + '\'' +
                    ", androiddownload='" + androiddownload + '\'' +
                    ", androidmsg='" + androidmsg + '\'' +
                    '}';
        }
    }
}
