/*
 * Plain course row that keeps two names for several values: the short fields (id, name, price,
 * oldprice) and the course-prefixed ones (courseid, coursename, courseprice, courseoldprice).
 * Which set is filled depends on the answer the row came from, and the other set stays null, so
 * readers choose by source. All values, prices included, are strings.
 */
package cn.drarivio.yiqixue.eitity;

/**
 * Course row; the course-prefixed fields come nested in organisation search results.
 */
public class CoursesInfo {
    private String id;
    /**
     * Twin of id; the two are never linked, so setting one leaves the other unchanged.
     */
    private String courseid;
    private String name;
    private String coursename;
    /**
     * Price as text; parse it before comparing, since "9" sorts after "10" as a string.
     */
    private String price;
    private String courseprice;
    /**
     * Older price kept beside price; nothing here checks that it is the higher one.
     */
    private String oldprice;
    private String courseoldprice;
    /**
     * Category text of the prefixed form, paired with category_name of the plain form.
     */
    private String coursecat;
    private String category_name;
    private String subcategory_name;
    private String content;
    /**
     * Favourite flag as a string, not a boolean.
     */
    private String isfav;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCourseprice() {
        return courseprice;
    }

    public void setCourseprice(String courseprice) {
        this.courseprice = courseprice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getCourseoldprice() {
        return courseoldprice;
    }

    public void setCourseoldprice(String courseoldprice) {
        this.courseoldprice = courseoldprice;
    }

    public String getCoursecat() {
        return coursecat;
    }

    public void setCoursecat(String coursecat) {
        this.coursecat = coursecat;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getSubcategory_name() {
        return subcategory_name;
    }

    public void setSubcategory_name(String subcategory_name) {
        this.subcategory_name = subcategory_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsfav() {
        return isfav;
    }

    public void setIsfav(String isfav) {
        this.isfav = isfav;
    }
}
