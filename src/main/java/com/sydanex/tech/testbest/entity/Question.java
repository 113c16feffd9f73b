/*
 * Serializable bean for one question: its text, a list of Emphasis entries, a frame type, a media
 * reference, an id, a digest string and a post URL. It implements Serializable directly rather
 * than through BaseEntity, and its Emphasis entries are serializable through BaseEntity. Apart
 * from appending emphases, every member is a plain getter or setter.
 */
package com.sydanex.tech.testbest.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Question implements Serializable {

    /**
     * Starts as an empty string rather than null, unlike the other String fields, so getQuestion
     * returns non-null until it is set to null.
     */
    private String question = "";
    /**
     * addEmphasises appends to whatever list is current, so after setEmphasises(null) it throws
     * NullPointerException.
     */
    private List<Emphasis> emphasises = new ArrayList<>();
    private String frameType;
    private String class_1;
    private String mediaRef;
    private String questionid;
    /**
     * Stored as given; nothing in this class computes or compares it.
     */
    private String content_md5;
    private String posturl;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<Emphasis> getEmphasises() {
        return emphasises;
    }

    public void setEmphasises(List<Emphasis> emphasises) {
        this.emphasises = emphasises;
    }

    public void addEmphasises(Emphasis emphasis) {
        this.emphasises.add(emphasis);
    }

    public String getClass_1() {
        return class_1;
    }

    public void setClass_1(String class_1) {
        this.class_1 = class_1;
    }

    public String getFrameType() {
        return frameType;
    }

    public void setFrameType(String frameType) {
        this.frameType = frameType;
    }

    public String getMediaRef() {
        return mediaRef;
    }

    public void setMediaRef(String mediaRef) {
        this.mediaRef = mediaRef;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public String getContent_md5() {
        return content_md5;
    }

    public void setContent_md5(String content_md5) {
        this.content_md5 = content_md5;
    }

    public String getPosturl() {
        return posturl;
    }

    public void setPosturl(String posturl) {
        this.posturl = posturl;
    }
}
