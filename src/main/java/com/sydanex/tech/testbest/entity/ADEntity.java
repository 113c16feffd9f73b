package com.sydanex.tech.testbest.entity;

/**
 * An advertisement handed to the dashboard as the "ad" extra: a picture and the page it links to.
 */
public class ADEntity extends BaseEntity {
    /**
     * Both fields are only read; there are no setters.
     */
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
