package com.velvavan.tec.model.data.base;

/** The user's profile, row 1 of its LitePal table. */
public class PersonInfo {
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
}
