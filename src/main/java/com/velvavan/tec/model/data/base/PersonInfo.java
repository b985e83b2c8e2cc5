package com.velvavan.tec.model.data.base;

import org.litepal.crud.LitePalSupport;

/** The user's profile, row 1 of its LitePal table. */
public class PersonInfo extends LitePalSupport {
    private long id;
    private String nickName;
    private String homePlace;
    private String sex;
    private String profile;
    private String birthday;

    public String getNickName() {
        return nickName;
    }

    public String getHomePlace() {
        return homePlace;
    }

    public String getSex() {
        return sex;
    }

    public String getProfile() {
        return profile;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHomePlace(String homePlace) {
        this.homePlace = homePlace;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
