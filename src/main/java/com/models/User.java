/*
 * Plain holder for one account's e-mail user name, password, nickname and phone number; the tests
 * store one through Preferences and read the fields back one by one.
 */
package com.models;

public class User {

    private String userName;
    private String userPsw;
    private String nickName;
    private String phoneNumber;

    /**
     * Leaves all four fields null until the setters fill them.
     */
    public User(){}

    public User(String userName, String userPsw, String nickName, String phoneNumber) {
        this.userName = userName;
        this.userPsw = userPsw;
        this.nickName = nickName;
        this.phoneNumber = phoneNumber;
    }

    public String getUserName() {
        return userName;
    }
    public String getUserPsw() {
        return userPsw;
    }
    public String getNickName() {
        return nickName;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setUserName(String userName) { this.userName = userName; }
    /**
     * Writes the same field that getUserPsw returns, although the names differ.
     */
    public void setUserPassword(String psw) { this.userPsw = psw; }
    public void setNickName(String nick) { this.nickName = nick; }
    public void setPhoneNumber(String phone) { this.phoneNumber = phone; }

}
