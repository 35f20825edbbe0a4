/*
 * Describes one organisation row: identity, image, name, address and phone, a distance and
 * score_all, three flags, text coordinates and an optional list of courses. It is a plain holder
 * with no logic, so every value arrives and leaves as the String the setter received. Readers must
 * parse distance, score_all, latitude and longitude themselves. They must also guard against null
 * or malformed text, because the class checks nothing.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * Organisation (branch) row; flags are "0"/"1", score and coordinates are text.
 */
public class OrganizationInfo {
    private String id;
    private String image;
    private String name;
    private String address;
    /**
     * Text only, so ordering rows by distance compares strings unless the value is parsed first;
     * as strings, "10" sorts before "9".
     */
    private String distance;
    private String score_all;
    private String havevip;
    private String havesales;
    private String havetuan;
    private String phone;
    /**
     * Latitude and longitude are separate Strings, and both must be parsed and present before a
     * map position can be built.
     */
    private String latitude;
    private String longitude;
    /**
     * Unlike the lists in SkillDetail, this one is not initialised, so it stays null unless the
     * parser or setCourses supplies it.
     */
    private List<CoursesInfo> courses;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getScore_all() {
        return score_all;
    }

    public void setScore_all(String score_all) {
        this.score_all = score_all;
    }

    public String getHavevip() {
        return havevip;
    }

    public void setHavevip(String havevip) {
        this.havevip = havevip;
    }

    public String getHavesales() {
        return havesales;
    }

    public void setHavesales(String havesales) {
        this.havesales = havesales;
    }

    public String getHavetuan() {
        return havetuan;
    }

    public void setHavetuan(String havetuan) {
        this.havetuan = havetuan;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public List<CoursesInfo> getCourses() {
        return courses;
    }

    public void setCourses(List<CoursesInfo> courses) {
        this.courses = courses;
    }
}
