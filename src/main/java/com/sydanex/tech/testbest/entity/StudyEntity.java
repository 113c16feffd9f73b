package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One question set (a reading passage, a listening, a speaking or a writing task) as the server
 * sends it, plus the local file paths and the parsed content of the set.
 */
public class StudyEntity extends BaseEntity {
    private int id;
    /**
     * reading, listening, speaking or writing.
     */
    private String category;
    /**
     * As numberCompleteQuestion always reads 0, progress against this count, e.g. 0 of 13, shows
     * nothing done.
     */
    private int number_of_questions;
    /**
     * Questions already done; the server leaves it out, so it reads 0.
     */
    private int numberCompleteQuestion;
    /**
     * URL of the question XML.
     */
    private String filepath;
    /**
     * Both lists start empty, but setResources and setQuestions store the given list as is, null
     * included.
     */
    private List<StudyTestResource> resources = new ArrayList<>();
    private List<Questions> questions = new ArrayList<>();
    /**
     * Epoch milliseconds; only in a graded test.
     */
    private long completed_at;
    /**
     * 0 when the answer leaves it out.
     */
    private float overall;

    // local: where the question XML is saved
    private String xmlLocalFilePath;
    // local: the parsed content of the set, with the user's answers
    private StudyReadingEntity readingEntity;
    /**
     * Each parsed entity starts null and is filled only through its setter.
     */
    private StudyListeningEntity listeningEntity;
    private StudySpeakingEntity speakingEntity;
    private StudyWritingEntity writingEntity;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public int getNumber_of_questions() {
        return number_of_questions;
    }

    public int getNumberCompleteQuestion() {
        return numberCompleteQuestion;
    }

    public String getFilepath() {
        return filepath;
    }

    /**
     * Null until the question XML has been saved.
     */
    public String getXmlLocalFilePath() {
        return xmlLocalFilePath;
    }

    public void setXmlLocalFilePath(String xmlLocalFilePath) {
        this.xmlLocalFilePath = xmlLocalFilePath;
    }

    public List<StudyTestResource> getResources() {
        return resources;
    }

    public void setResources(List<StudyTestResource> resources) {
        this.resources = resources;
    }

    public List<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Questions> questions) {
        this.questions = questions;
    }

    /**
     * 0 for a set that is not part of a graded test.
     */
    public long getCompleted_at() {
        return completed_at;
    }

    public float getOverall() {
        return overall;
    }

    public StudyReadingEntity getReadingEntity() {
        return readingEntity;
    }

    public void setReadingEntity(StudyReadingEntity readingEntity) {
        this.readingEntity = readingEntity;
    }

    public StudyListeningEntity getListeningEntity() {
        return listeningEntity;
    }

    public void setListeningEntity(StudyListeningEntity listeningEntity) {
        this.listeningEntity = listeningEntity;
    }

    public StudySpeakingEntity getSpeakingEntity() {
        return speakingEntity;
    }

    public void setSpeakingEntity(StudySpeakingEntity speakingEntity) {
        this.speakingEntity = speakingEntity;
    }

    public StudyWritingEntity getWritingEntity() {
        return writingEntity;
    }

    public void setWritingEntity(StudyWritingEntity writingEntity) {
        this.writingEntity = writingEntity;
    }

    /**
     * A media file of the set. An identifier containing "mp4" marks a video.
     */
    public static class StudyTestResource extends BaseEntity {
        /**
         * id and uuid can be set but have no getter here.
         */
        private int id;
        private String uuid;
        private String identifier;
        private String url;
        private String content_type;
        // local: where the file is saved
        private String locaPath;

        public void setId(int id) {
            this.id = id;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent_type() {
            return content_type;
        }

        public void setContent_type(String content_type) {
            this.content_type = content_type;
        }

        /**
         * Null until the file has been saved and setLocaPath called.
         */
        public String getLocaPath() {
            return locaPath;
        }

        public void setLocaPath(String locaPath) {
            this.locaPath = locaPath;
        }
    }

    /**
     * A question of the set and its own files; read only, filled from the answer.
     */
    public static class Questions extends BaseEntity {
        private int id;
        private String uuid;
        private List<QuestionItemResource> resources = new ArrayList<>();

        public int getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public List<QuestionItemResource> getResources() {
            return resources;
        }
    }
}
