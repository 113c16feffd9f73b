/*
 * Bean carrying six values that are written and read as given with no checks: a uuid, test and
 * question-set ids as ints, a content type, a digest string and a URL.
 */
package com.sydanex.tech.testbest.entity;

public class ResultUrlEntity extends BaseEntity {
    private String uuid;
    /**
     * The int ids start at 0 while the strings start null, so an unset id cannot be told apart
     * from a real 0.
     */
    private int test_id;
    private int question_set_id;
    private String content_type;
    private String content_md5;
    private String url;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTest_id() {
        return test_id;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }

    public int getQuestion_set_id() {
        return question_set_id;
    }

    public void setQuestion_set_id(int question_set_id) {
        this.question_set_id = question_set_id;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getContent_md5() {
        return content_md5;
    }

    public void setContent_md5(String content_md5) {
        this.content_md5 = content_md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
