/*
 * Mutable model of a tag whose user name, nickname, tag name and id are plain strings, read and
 * replaced through getters and setters.
 */
package com.models;

public class Tag {

    private String userName;
    private String id;
    private String nickName;
    private String tagName;

    public Tag(){}



    /**
     * Takes the id last, after the three names, unlike the field order.
     */
    public Tag(String nameU, String nick, String tagN, String uid) {
        this.userName = nameU;
        this.nickName = nick;
        this.tagName = tagN;
        this.id = uid;
    }


    public String getUserName() {
        return userName;
    }
    public String getNickName() {
        return nickName;
    }
    public String getTagName() {
        return tagName;
    }
    public String getid() {
        return id;
    }

    public void setUserName(String username) { this.userName = username; }
    public void setNickName(String nick) { this.nickName = nick; }
    public void setTagName(String tagName) { this.tagName = tagName; }
    public void setid(String id) { this.id = id; }

}
