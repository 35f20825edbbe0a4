/*
 * One member row of the skill list: member id, avatar, message, nickname, gender, location and age
 * as Strings, an int iszan flag, and two lists of SkillsBean for skills and wants. It is a plain
 * holder, so nothing is validated and the lists stay null until they are set. Because iszan is a
 * primitive, a row whose flag was never set reads as 0, the same as an explicit "not liked".
 */
package cn.drarivio.yiqixue.eitity;

import java.util.List;

/**
 * A member row of the skill list; iszan is 0 or 1.
 */
public class SkillsListBean {
    private String memberid;
    private String avatar;
    private String message;
    private String nickname;
    private String gender;
    private String location;
    private String age;
    /**
     * Defaults to 0 when never assigned, because Java initialises int fields to zero.
     */
    private int iszan;
    /**
     * Not initialised, unlike SkillDetail's lists, so adapters must null-check both skills and
     * wants before iterating.
     */
    private List<SkillsBean> skills;
    private List<SkillsBean> wants;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getIszan() {
        return iszan;
    }

    /**
     * Any int is accepted; nothing here limits it to 0 or 1.
     */
    public void setIszan(int iszan) {
        this.iszan = iszan;
    }

    public List<SkillsBean> getSkills() {
        return skills;
    }

    public void setSkills(List<SkillsBean> skills) {
        this.skills = skills;
    }

    public List<SkillsBean> getWants() {
        return wants;
    }

    public void setWants(List<SkillsBean> wants) {
        this.wants = wants;
    }
}
