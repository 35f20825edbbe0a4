/*
 * Gathers one member's profile for the skill page: names and text, age, birthday, location,
 * avatar, four counters, an iszan flag and two lists of SkillDetailSkills. Every scalar is a
 * String, including the counters, so callers must parse beviewdcnt, zancnt, impresscnt and
 * tozancnt before doing any arithmetic. The skills and wants lists start as empty ArrayLists, so a
 * freshly built instance can be iterated without a null check.
 */
package cn.drarivio.yiqixue.eitity;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's skill page; skills and wants start as empty lists.
 */
public class SkillDetail {
    private String nickname;
    private String gender;
    private String message;
    /**
     * Age and birthday are stored independently, and nothing keeps them consistent with each
     * other.
     */
    private String age;
    /**
     * Used as the name stands; stored and returned unchanged.
     */
    private String xingzuo;
    private String location;
    private String avatar;
    private String birthday;
    private String beviewdcnt;
    /**
     * Counter kept as text; incrementing it locally means parsing it, adding one and storing the
     * String back.
     */
    private String zancnt;
    private String impresscnt;
    private String tozancnt;
    /**
     * A String here, while SkillsListBean keeps its iszan as an int, so the two are compared
     * differently.
     */
    private String iszan;
    /**
     * The empty-list default holds only until a setter runs: setSkills or setWants with null
     * brings back the need for null checks.
     */
    private List<SkillDetailSkills> skills = new ArrayList<SkillDetailSkills>();
    private List<SkillDetailSkills> wants = new ArrayList<SkillDetailSkills>();

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getXingzuo() {
        return xingzuo;
    }

    public void setXingzuo(String xingzuo) {
        this.xingzuo = xingzuo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBeviewdcnt() {
        return beviewdcnt;
    }

    public void setBeviewdcnt(String beviewdcnt) {
        this.beviewdcnt = beviewdcnt;
    }

    public String getZancnt() {
        return zancnt;
    }

    public void setZancnt(String zancnt) {
        this.zancnt = zancnt;
    }

    public String getImpresscnt() {
        return impresscnt;
    }

    public void setImpresscnt(String impresscnt) {
        this.impresscnt = impresscnt;
    }

    public String getTozancnt() {
        return tozancnt;
    }

    public void setTozancnt(String tozancnt) {
        this.tozancnt = tozancnt;
    }

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public List<SkillDetailSkills> getSkills() {
        return skills;
    }

    /**
     * Replaces the list reference itself and does not copy it, so the caller and this bean share
     * the list afterwards.
     */
    public void setSkills(List<SkillDetailSkills> skills) {
        this.skills = skills;
    }

    public List<SkillDetailSkills> getWants() {
        return wants;
    }

    public void setWants(List<SkillDetailSkills> wants) {
        this.wants = wants;
    }
}
