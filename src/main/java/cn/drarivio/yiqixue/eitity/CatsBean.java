/*
 * Holds the category tree in the code/msg envelope: each CatInfo has an id, a name and its
 * SubCatBean children. The wrapper, CatInfo and their lists must all be Serializable for the whole
 * tree to be cached in one piece.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Response wrapper whose data field holds the teaching categories; cached with them.
 */
public class CatsBean extends BaseBean implements Serializable {
    /**
     * Declared as ArrayList, which is Serializable, rather than as List.
     */
    private ArrayList<CatInfo> data;

    public ArrayList<CatInfo> getData() {
        return data;
    }

    public void setData(ArrayList<CatInfo> data) {
        this.data = data;
    }

    /**
     * A category and its sub-categories; cached, so Serializable.
     */
    public class CatInfo implements Serializable {
        private String catid;
        private String catname;
        /**
         * Null until setSubcat is called; SubCatBean must be Serializable too for caching to work.
         */
        private List<SubCatBean> subcat;

        public String getCatid() {
            return catid;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public String getCatname() {
            return catname;
        }

        public void setCatname(String catname) {
            this.catname = catname;
        }

        public List<SubCatBean> getSubcat() {
            return subcat;
        }

        public void setSubcat(List<SubCatBean> subcat) {
            this.subcat = subcat;
        }
    }
}
