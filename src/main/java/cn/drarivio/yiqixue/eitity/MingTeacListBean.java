/*
 * Plain record of public String fields that are set and read directly, with no methods or
 * validation.
 */
package cn.drarivio.yiqixue.eitity;

public class MingTeacListBean {
    public String name;
    public String qualification;
    public String title;
    public String avater;
    public String description;
    public String course;
    public String onteach;
    public String id;
    public String branch_name;
}
