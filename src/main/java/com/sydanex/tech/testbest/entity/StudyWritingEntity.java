package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;

/**
 * A writing task parsed from its question XML, and the user's answer to it.
 */
public class StudyWritingEntity extends BaseEntity {
    /**
     * Name of the task's own content item; the answer is keyed by questionContentItemName instead.
     */
    private String contentItemName;
    private String difficulty;
    private String categoryName;
    /**
     * contentItemName of the question-set-member; sent as the uuid of the answer.
     */
    private String questionContentItemName;
    /**
     * Difficulty of the question-set member, kept apart from the difficulty of the task itself.
     */
    private String questionDifficulty;
    private String question;
    /**
     * Local file the answer text is written to before the upload.
     */
    private String locaFilePath;
    /**
     * The typed answer.
     */
    private String content;
    /**
     * Where the answer was uploaded.
     */
    private String url;
    /**
     * Base64 MD5 of the answer file.
     */
    private String content_md5;
    /**
     * Starts empty and has no setter, so it is never null.
     */
    private ArrayList<Media> mediaList = new ArrayList<>();

    public String getContentItemName() {
        return contentItemName;
    }

    public void setContentItemName(String contentItemName) {
        this.contentItemName = contentItemName;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getQuestionContentItemName() {
        return questionContentItemName;
    }

    public void setQuestionContentItemName(String questionContentItemName) {
        this.questionContentItemName = questionContentItemName;
    }

    public void setQuestionDifficulty(String questionDifficulty) {
        this.questionDifficulty = questionDifficulty;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getLocaFilePath() {
        return locaFilePath;
    }

    public void setLocaFilePath(String locaFilePath) {
        this.locaFilePath = locaFilePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent_md5() {
        return content_md5;
    }

    public void setContent_md5(String content_md5) {
        this.content_md5 = content_md5;
    }

    /**
     * Returns this list itself, not a copy, so media added by the caller end up in this entity.
     */
    public ArrayList<Media> getMediaList() {
        return mediaList;
    }

    /**
     * A picture or other media shown with the task.
     */
    public static class Media extends BaseEntity {
        /**
         * Both fields are plain strings as read from the question XML; nothing here checks or
         * converts them.
         */
        private String frameType;
        private String mediaRef;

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
    }
}
