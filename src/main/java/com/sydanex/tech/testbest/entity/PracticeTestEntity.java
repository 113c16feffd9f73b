/*
 * Holds the whole state of one practice test across its four skills, reading, listening, speaking
 * and writing, with the same set of fields repeated per skill. Each skill has a list of study
 * resources, a list of skipped entries, a time limit, an elapsed time, two completion flags,
 * answered and total counts, and a pair of position indexes. The only logic is getCompletePercent,
 * which sums the four answered counts against totalQueation; every other member is a plain getter
 * or setter. Callers own keeping these fields in step, since no setter here updates any other
 * field.
 */
package com.sydanex.tech.testbest.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PracticeTestEntity extends BaseEntity {


    private int id;
    private String name;
    /**
     * Each skipped list starts as an empty ArrayList of maps from String to Integer; this class
     * never reads the keys, and a setter replaces the list with the caller's own object.
     */
    private List<Map<String, Integer>> skipReadingTestQueation = new ArrayList<>();
    private List<Map<String, Integer>> skipListeningTestQueation = new ArrayList<>();
    private List<Map<String, Integer>> skipSpeakingTestQueation = new ArrayList<>();
    private List<Map<String, Integer>> skipWritingTestQueation = new ArrayList<>();
    /**
     * Kept as a raw string with no parsing or format check; null until set.
     */
    private String started_at;

    /**
     * Time limits are plain ints starting at 0; nothing here counts them down or compares them
     * with the elapsed times further on.
     */
    private int readingTimeLimit;// 阅读题答题时长
    private int listeningTimeLimit;// 听力题答题时长
    private int speakingTimeLimit;// 口语题答题时长
    private int writingTimeLimit;// 写作题答题时长

    // readin 资源
    private List<StudyEntity> studyReadings = new ArrayList<>();
    // listenings
    private List<StudyEntity> studyListenings = new ArrayList<>();
    // speakings
    private List<StudyEntity> studySpeakings = new ArrayList<>();
    // writings
    private List<StudyEntity> studyWritings = new ArrayList<>();
    // 是否完成做题
    private boolean isCompleteReading;// 阅读完成
    private boolean isCompleteListening;// 听力完成
    private boolean isCompleteSpeaking;// 口语完成
    private boolean isCompleteWriting;// 写作完成
    // 是否整套完成做题
    private boolean isCompleteOverReading;// 阅读完成
    /**
     * A second set of four flags, separate from the isComplete flags above; no method here sets
     * one set from the other, so callers must update both.
     */
    private boolean isCompleteOverListening;// 听力完成
    private boolean isCompleteOverSpeaking;// 口语完成
    private boolean isCompleteOverWriting;// 写作完成

    /**
     * volatile makes each write visible to later reads on other threads, but an update like
     * setReadingTime(getReadingTime() + n) is still two separate steps, so two threads doing it at
     * once can lose one write.
     */
    private volatile long readingTime;//  记录做题时长
    private volatile long listeningTime;//  记录做题时长
    private volatile long speakingTime;//  记录做题时长
    private volatile long writingTime;//  记录做题时长

    // 已答题数
    private int readingCompleteCount;
    /**
     * These four answered counts, with readingCompleteCount, are the numerators summed in
     * getCompletePercent; they are not checked against the per-skill totals.
     */
    private int listeningCompleteCount;
    private int speakingCompleteCount;
    private int writingCompleteCount;

    // 题总数
    private int readingQuestCount;
    /**
     * Per-skill totals start at 0, and no method here sums them into totalQueation;
     * getCompletePercent divides only by totalQueation.
     */
    private int listeningQuestCount;
    private int speakingQuestCount;
    private int writingQuestCount;

    /**
     * Denominator of getCompletePercent; it must be set by the caller, and while it is 0 the
     * percentage is 0.
     */
    private int totalQueation;
    private int completePercent;
    /**
     * Download and upload flags start false and downloadCount starts at 0; none of them is changed
     * by any other method here.
     */
    private boolean isDownLoadSuccess;
    private boolean isUploading;
    private int downloadCount;

    /**
     * Two positions per skill, an index and a question index, both starting at 0; nothing here
     * bounds them against the study lists, so callers must keep them in range before indexing.
     */
    private int currentReadingIndex;
    private int currentReadingQuestionIndex;
    private int currentListeningIndex;
    private int currentListeningQuestionIndex;
    private int currentSpeakingIndex;
    private int currentSpeakingQuestionIndex;
    private int currentWritingIndex;
    private int currentWritingQuestionIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStarted_at() {
        return started_at;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public int getReadingTimeLimit() {
        return readingTimeLimit;
    }

    public void setReadingTimeLimit(int readingTimeLimit) {
        this.readingTimeLimit = readingTimeLimit;
    }

    public int getListeningTimeLimit() {
        return listeningTimeLimit;
    }

    public void setListeningTimeLimit(int listeningTimeLimit) {
        this.listeningTimeLimit = listeningTimeLimit;
    }

    public int getSpeakingTimeLimit() {
        return speakingTimeLimit;
    }

    public void setSpeakingTimeLimit(int speakingTimeLimit) {
        this.speakingTimeLimit = speakingTimeLimit;
    }

    public int getWritingTimeLimit() {
        return writingTimeLimit;
    }

    public void setWritingTimeLimit(int writingTimeLimit) {
        this.writingTimeLimit = writingTimeLimit;
    }

    public List<StudyEntity> getStudyReadings() {
        return studyReadings;
    }

    /**
     * The getters return the live study lists, so adding to one changes this entity; each setter
     * stores the caller's list itself.
     */
    public void setStudyReadings(List<StudyEntity> studyReadings) {
        this.studyReadings = studyReadings;
    }

    public List<StudyEntity> getStudyListenings() {
        return studyListenings;
    }

    public void setStudyListenings(List<StudyEntity> studyListenings) {
        this.studyListenings = studyListenings;
    }

    public List<StudyEntity> getStudySpeakings() {
        return studySpeakings;
    }

    public void setStudySpeakings(List<StudyEntity> studySpeakings) {
        this.studySpeakings = studySpeakings;
    }

    public List<StudyEntity> getStudyWritings() {
        return studyWritings;
    }

    public void setStudyWritings(List<StudyEntity> studyWritings) {
        this.studyWritings = studyWritings;
    }

    public int getReadingQuestCount() {
        return readingQuestCount;
    }

    public void setReadingQuestCount(int readingQuestCount) {
        this.readingQuestCount = readingQuestCount;
    }

    public int getReadingCompleteCount() {
        return readingCompleteCount;
    }

    public void setReadingCompleteCount(int readingCompleteCount) {
        this.readingCompleteCount = readingCompleteCount;
    }

    public int getListeningQuestCount() {
        return listeningQuestCount;
    }

    public void setListeningQuestCount(int listeningQuestCount) {
        this.listeningQuestCount = listeningQuestCount;
    }

    public int getListeningCompleteCount() {
        return listeningCompleteCount;
    }

    public void setListeningCompleteCount(int listeningCompleteCount) {
        this.listeningCompleteCount = listeningCompleteCount;
    }

    public int getSpeakingQuestCount() {
        return speakingQuestCount;
    }

    public void setSpeakingQuestCount(int speakingQuestCount) {
        this.speakingQuestCount = speakingQuestCount;
    }

    public int getSpeakingCompleteCount() {
        return speakingCompleteCount;
    }

    public void setSpeakingCompleteCount(int speakingCompleteCount) {
        this.speakingCompleteCount = speakingCompleteCount;
    }

    public int getWritingQuestCount() {
        return writingQuestCount;
    }

    public void setWritingQuestCount(int writingQuestCount) {
        this.writingQuestCount = writingQuestCount;
    }

    public int getWritingCompleteCount() {
        return writingCompleteCount;
    }

    public void setWritingCompleteCount(int writingCompleteCount) {
        this.writingCompleteCount = writingCompleteCount;
    }

    public int getTotalQueation() {
        return totalQueation;
    }

    public void setTotalQueation(int totalQueation) {
        this.totalQueation = totalQueation;
    }

    /**
     * Computed on each call from the four answered counts and totalQueation with int math that
     * truncates: reading 3, listening 2, speaking 0 and writing 2 over a total of 9 gives 700 / 9
     * = 77. A total of 0 returns 0 before any division, so no ArithmeticException is thrown.
     */
    public int getCompletePercent() {
        if (getTotalQueation() == 0) {
            return 0;
        }
        // Nothing clamps the result, so answered counts above totalQueation give a value over 100,
        // and a negative total gives a negative value.
        int totalComplete = getReadingCompleteCount() + getListeningCompleteCount() + getSpeakingCompleteCount() + getWritingCompleteCount();
        // Multiplying before dividing keeps precision; dividing first would give 7 / 9 = 0 in int
        // math.
        return totalComplete * 100 / getTotalQueation();
    }

    public void setCompletePercent(int completePercent) {
        this.completePercent = completePercent;
    }

    public boolean isDownLoadSuccess() {
        return isDownLoadSuccess;
    }

    public void setDownLoadSuccess(boolean downLoadSuccess) {
        isDownLoadSuccess = downLoadSuccess;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getCurrentReadingIndex() {
        return currentReadingIndex;
    }

    public void setCurrentReadingIndex(int currentReadingIndex) {
        this.currentReadingIndex = currentReadingIndex;
    }

    public int getCurrentReadingQuestionIndex() {
        return currentReadingQuestionIndex;
    }

    public void setCurrentReadingQuestionIndex(int currentReadingQuestionIndex) {
        this.currentReadingQuestionIndex = currentReadingQuestionIndex;
    }

    public int getCurrentListeningIndex() {
        return currentListeningIndex;
    }

    public void setCurrentListeningIndex(int currentListeningIndex) {
        this.currentListeningIndex = currentListeningIndex;
    }

    public int getCurrentListeningQuestionIndex() {
        return currentListeningQuestionIndex;
    }

    public void setCurrentListeningQuestionIndex(int currentListeningQuestionIndex) {
        this.currentListeningQuestionIndex = currentListeningQuestionIndex;
    }

    public int getCurrentSpeakingIndex() {
        return currentSpeakingIndex;
    }

    public void setCurrentSpeakingIndex(int currentSpeakingIndex) {
        this.currentSpeakingIndex = currentSpeakingIndex;
    }

    public int getCurrentSpeakingQuestionIndex() {
        return currentSpeakingQuestionIndex;
    }

    public void setCurrentSpeakingQuestionIndex(int currentSpeakingQuestionIndex) {
        this.currentSpeakingQuestionIndex = currentSpeakingQuestionIndex;
    }

    public int getCurrentWritingIndex() {
        return currentWritingIndex;
    }

    public void setCurrentWritingIndex(int currentWritingIndex) {
        this.currentWritingIndex = currentWritingIndex;
    }

    public int getCurrentWritingQuestionIndex() {
        return currentWritingQuestionIndex;
    }

    public void setCurrentWritingQuestionIndex(int currentWritingQuestionIndex) {
        this.currentWritingQuestionIndex = currentWritingQuestionIndex;
    }

    public List<Map<String, Integer>> getSkipReadingTestQueation() {
        return skipReadingTestQueation;
    }

    public void setSkipReadingTestQueation(List<Map<String, Integer>> skipReadingTestQueation) {
        this.skipReadingTestQueation = skipReadingTestQueation;
    }

    public List<Map<String, Integer>> getSkipListeningTestQueation() {
        return skipListeningTestQueation;
    }

    public void setSkipListeningTestQueation(List<Map<String, Integer>> skipListeningTestQueation) {
        this.skipListeningTestQueation = skipListeningTestQueation;
    }

    public List<Map<String, Integer>> getSkipSpeakingTestQueation() {
        return skipSpeakingTestQueation;
    }

    public void setSkipSpeakingTestQueation(List<Map<String, Integer>> skipSpeakingTestQueation) {
        this.skipSpeakingTestQueation = skipSpeakingTestQueation;
    }

    public List<Map<String, Integer>> getSkipWritingTestQueation() {
        return skipWritingTestQueation;
    }

    public void setSkipWritingTestQueation(List<Map<String, Integer>> skipWritingTestQueation) {
        this.skipWritingTestQueation = skipWritingTestQueation;
    }

    public boolean isCompleteReading() {
        return isCompleteReading;
    }

    public void setCompleteReading(boolean completeReading) {
        isCompleteReading = completeReading;
    }

    public boolean isCompleteListening() {
        return isCompleteListening;
    }

    public void setCompleteListening(boolean completeListening) {
        isCompleteListening = completeListening;
    }

    public boolean isCompleteSpeaking() {
        return isCompleteSpeaking;
    }

    public void setCompleteSpeaking(boolean completeSpeaking) {
        isCompleteSpeaking = completeSpeaking;
    }

    public boolean isCompleteWriting() {
        return isCompleteWriting;
    }

    public void setCompleteWriting(boolean completeWriting) {
        isCompleteWriting = completeWriting;
    }

    public boolean isCompleteOverReading() {
        return isCompleteOverReading;
    }

    public void setCompleteOverReading(boolean completeOverReading) {
        isCompleteOverReading = completeOverReading;
    }

    public boolean isCompleteOverListening() {
        return isCompleteOverListening;
    }

    public void setCompleteOverListening(boolean completeOverListening) {
        isCompleteOverListening = completeOverListening;
    }

    public boolean isCompleteOverSpeaking() {
        return isCompleteOverSpeaking;
    }

    public void setCompleteOverSpeaking(boolean completeOverSpeaking) {
        isCompleteOverSpeaking = completeOverSpeaking;
    }

    public boolean isCompleteOverWriting() {
        return isCompleteOverWriting;
    }

    public void setCompleteOverWriting(boolean completeOverWriting) {
        isCompleteOverWriting = completeOverWriting;
    }

    public long getReadingTime() {
        return readingTime;
    }

    /**
     * Stores the given value as is, with no check for negatives or decreases; callers accumulate
     * elapsed time themselves.
     */
    public void setReadingTime(long readingTime) {
        this.readingTime = readingTime;
    }

    public long getListeningTime() {
        return listeningTime;
    }

    public void setListeningTime(long listeningTime) {
        this.listeningTime = listeningTime;
    }

    public long getSpeakingTime() {
        return speakingTime;
    }

    public void setSpeakingTime(long speakingTime) {
        this.speakingTime = speakingTime;
    }

    public long getWritingTime() {
        return writingTime;
    }

    public void setWritingTime(long writingTime) {
        this.writingTime = writingTime;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }
}
