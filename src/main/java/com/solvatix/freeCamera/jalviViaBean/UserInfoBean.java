/*
 * Plain data holder for a user's names, picture, id, avatar time and sex, with one check on the
 * sex value and a field-by-field toString.
 */
package com.solvatix.freeCamera.jalviViaBean;

public class UserInfoBean {
    public  String nick_name;
    public String nice_name;
    public  String  pic;
    public   String  user_id;
    public   long  avatar_time;
    public int  sex;

    /**
     * Returns true only when sex is exactly -1. Any other value gives false, including the int
     * default 0 of a field that was never set.
     */
    public boolean checkUser(){
        return sex==-1;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
            "nick_name='" + nick_name + '\'' +
            ", nice_name='" + nice_name + '\'' +
            ", pic='" + pic + '\'' +
            ", user_id='" + user_id + '\'' +
            ", avatar_time=" + avatar_time +
            ", sex=" + sex +
            '}';
    }
}
