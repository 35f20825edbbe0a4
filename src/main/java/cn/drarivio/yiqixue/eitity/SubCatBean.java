/*
 * Serializable pair of a subcategory id and name, both Strings, built either empty or from both
 * values.
 */
package cn.drarivio.yiqixue.eitity;

import java.io.Serializable;

public class SubCatBean implements Serializable{
    private String subcatname;
    private String subcatid;

    public SubCatBean() {

    }

    /**
     * Takes the id first and the name second, the reverse of the field order, so SubCatBean("3",
     * "Art") sets subcatid to "3".
     */
    public SubCatBean(String subcatid, String subcatname) {
        this.subcatid = subcatid;
        this.subcatname = subcatname;
    }

    public String getSubcatname() {
        return subcatname;
    }

    public void setSubcatname(String subcatname) {
        this.subcatname = subcatname;
    }

    public String getSubcatid() {
        return subcatid;
    }

    public void setSubcatid(String subcatid) {
        this.subcatid = subcatid;
    }
}
