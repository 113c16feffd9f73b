package com.sydanex.tech.testbest.entity;

/**
 * The signed-in user as the server sends it (login, register, profile update) and as UserDb stores
 * it. passWord and account are not stored by UserDb.
 */
public class UserInfo extends BaseEntity {
    /**
     * Digits; the app parses it as an int where it needs the number.
     */
    private String id;
    private String first_name;
    private String last_name;
    private String email;
    /**
     * Held only so a profile update can send it. ModifyUserinfoInteractor sends it only when it is
     * not empty.
     */
    private String passWord;
    private String token;
    private String head_img_url;
    private String nickname;
    /**
     * 0 when the answer has no sex key.
     */
    private int sex;
    /**
     * Named links to match the JSON key, although the accessors say UserLinks. Renaming the field
     * stops it being parsed.
     */
    private UserLinks links;
    private BalanceEntity.UserBalanceAccount account;

    /**
     * The no-arg constructor lets Gson build the object with these field defaults.
     */
    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public UserLinks getUserLinks() {
        return links;
    }

    public void setUserLinks(UserLinks links) {
        this.links = links;
    }

    public BalanceEntity.UserBalanceAccount getAccount() {
        return account;
    }

    public void setAccount(BalanceEntity.UserBalanceAccount account) {
        this.account = account;
    }

    /**
     * The "links" object of the user; stored as JSON by UserDb. No field of it is read.
     */
    public static class UserLinks extends BaseEntity {

    }
}
