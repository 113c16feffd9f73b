package com.sydanex.tech.testbest.entity;

import java.util.List;

/**
 * Answer of WeChat's sns/userinfo. No field of it is read.
 */
public class WXUserInfoEntity extends BaseEntity {
    /**
     * Field names mirror WeChat's JSON keys. privilege is a JSON array of strings.
     */
    private String openid;
    private String nickname;
    private int sex;
    private String province;
    private String city;
    private String country;
    private String headimgurl;
    private List<String> privilege;
    private String unionid;
}
