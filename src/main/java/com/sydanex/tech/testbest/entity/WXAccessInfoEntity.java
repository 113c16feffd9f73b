package com.sydanex.tech.testbest.entity;

/**
 * Answer of WeChat's sns/oauth2/refresh_token. No field of it is read.
 */
public class WXAccessInfoEntity extends BaseEntity {
    /**
     * Field names mirror WeChat's JSON keys, which Gson matches by name.
     */
    private String access_token;
    /**
     * Lifetime of access_token in seconds, as in OAuth 2.0.
     */
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
}
