/*
 * Holds one speaking study item as a mutable data object: descriptive strings, a content_md5
 * string, a passage paragraph, two string lists, and one nested QuestionEntity that describes the
 * task. QuestionEntity carries prep and record times, a type string and a list of Question items
 * filled through addQuestion1s. Both classes extend BaseEntity.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

public class StudySpeakingEntity extends BaseEntity {
    private String contentItemName;
    private String difficulty;
    private String categoryName;
    private String frameType;
    private String mediaRef;
    private String content_md5;
    private  String passagePara;
    /**
     * Both lists start empty; nothing here keeps url and locaFilePath the same length or pairs
     * their entries.
     */
    private ArrayList<String> url = new ArrayList<>();
    private ArrayList<String> locaFilePath = new ArrayList<>();

    public String getContentItemName() {
        return contentItemName;
    }

    public void setContentItemName(String contentItemName) {
        this.contentItemName = contentItemName;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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



    /**
     * Returns null until setQuestionEntity is called, since the field has no initializer.
     */
    public QuestionEntity getQuestionEntity() {
        return questionEntity;
    }

    public void setQuestionEntity(QuestionEntity questionEntity) {
        this.questionEntity = questionEntity;
    }

    public String getContent_md5() {
        return content_md5;
    }

    public void setContent_md5(String content_md5) {
        this.content_md5 = content_md5;
    }

    public ArrayList<String> getUrl() {
        return url;
    }

    public void setUrl(ArrayList<String> url) {
        this.url = url;
    }

    public ArrayList<String> getLocaFilePath() {
        return locaFilePath;
    }

    public void setLocaFilePath(ArrayList<String> locaFilePath) {
        this.locaFilePath = locaFilePath;
    }

    /**
     * Declared after its accessors, which Java allows; it starts null.
     */
    private  QuestionEntity questionEntity;

    public static class QuestionEntity extends BaseEntity{
        private String contentItemName;
        private String difficulty;
        /**
         * Both times are ints that default to 0 until set; this class fixes no unit for them.
         */
        private int prepTime;
        private int recordTime;
        private String type;
        private List<Question>   question1s = new ArrayList<>();

        public String getContentItemName() {
            return contentItemName;
        }

        public void setContentItemName(String contentItemName) {
            this.contentItemName = contentItemName;
        }

        public String getDifficulty() {
            return difficulty;
        }

        public void setDifficulty(String difficulty) {
            this.difficulty = difficulty;
        }

        public int getPrepTime() {
            return prepTime;
        }

        public void setPrepTime(int prepTime) {
            this.prepTime = prepTime;
        }

        public int getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(int recordTime) {
            this.recordTime = recordTime;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<Question> getQuestion1s() {
            return question1s;
        }

        public void setQuestion1s(List<Question> question1s) {
            this.question1s = question1s;
        }

        /**
         * Appends with no checks; this throws NullPointerException if setQuestion1s was given
         * null.
         */
        public void addQuestion1s(Question question1s) {
            this.question1s .add(question1s);
        }
    }

    public String getPassagePara() {
        return passagePara;
    }

    public void setPassagePara(String passagePara) {
        this.passagePara = passagePara;
    }
}
