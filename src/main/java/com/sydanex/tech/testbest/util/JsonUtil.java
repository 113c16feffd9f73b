/*
 * Builds the JSON bodies the app sends for study results and file uploads, and parses the reply to
 * an upload request. The package*Question methods put one score object per question into a
 * "scores" array, using getQuestion, getListeningQuestion, getWritQuestion or getSpeakQuestion for
 * each entry. The *RequestUrl methods put resource descriptions into a "resources" array, and
 * presenterQequestUrl takes the url from the first element of such an array in a reply. Score
 * entries leave out test_id when it is -1. objectTojson and jsonToObject are general Gson
 * converters.
 */
package com.sydanex.tech.testbest.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyTestQuestionEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Uses a fresh Gson with default settings, so null fields are left out of the output.
     */
    public static String objectTojson(Object data ) {

        Gson gson = new Gson();
        String result = gson.toJson(data);
        return result;
    }
    /**
     * Returns null on malformed JSON or JSON that doesn't fit the type; the error is only printed.
     */
    public static <T> T jsonToObject(String json,TypeToken<T> type) {
        T t = null;
        Gson gson = null;
        try {
            gson = new Gson();
            t = gson.fromJson(json,type.getType());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 封装reading 的 JsonObject
     */
    public static JSONObject packageReadingQuestion(int test_id, int id, StudyReadingEntity studyReadingEntity) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        List<StudyTestQuestionEntity> studyTestQuestionEntities = studyReadingEntity.getQuestionEntities();
        // Each question yields one entry, and a question with a category sub-question adds a
        // second entry right after it, so 3 questions of which one has a sub-question give 4
        // scores. possible is the question's count of correct answer choices.
        for (StudyTestQuestionEntity questionEntity : studyTestQuestionEntities) {
             JSONObject jsonObject = getQuestion(test_id, id, questionEntity, questionEntity.getCorrectAnswerChoiceCount());
            jsonArray.put(jsonObject);
            if (questionEntity.getCategoryStudyTestQuestion() != null) {
                JSONObject categoryQuestionEntity = getQuestion(test_id, id, questionEntity.getCategoryStudyTestQuestion(), questionEntity.getCategoryStudyTestQuestion().getCorrectAnswerChoiceCount());
                jsonArray.put(categoryQuestionEntity);
            }
        }
        object.put("scores", jsonArray);
        return object;
    }


    public static JSONObject packageWritingQuestion(int test_id, int id, StudyWritingEntity studyWritingEntity) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // A writing answer is sent as a single entry with possible fixed at 5.
        JSONObject jsonObject = getWritQuestion(test_id, id, studyWritingEntity, 5);
        jsonArray.put(jsonObject);
        object.put("scores", jsonArray);
        return object;
    }

    public static JSONObject packageSpeakingQuestion(int test_id, int id, StudySpeakingEntity studySpeakingEntity) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        int size = studySpeakingEntity.getQuestionEntity().getQuestion1s().size();
        // Adds one entry per question1 item, each with possible fixed at 4 and the item's own
        // uuid, md5 and post URL.
        for (int i = 0; i < size; i++) {
            String uuid = studySpeakingEntity.getQuestionEntity().getQuestion1s().get(i).getQuestionid();
            JSONObject jsonObject = getSpeakQuestion(test_id, id, uuid, 4, studySpeakingEntity.getQuestionEntity().getQuestion1s().get(i).getContent_md5(), studySpeakingEntity.getQuestionEntity().getQuestion1s().get(i).getPosturl());
            jsonArray.put(jsonObject);
        }
        object.put("scores", jsonArray);
        return object;
    }

    public static JSONObject packageListeningQuestion(int test_id, int id, StudyListeningEntity studyListeningEntity) throws JSONException {
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<StudyListeningEntity.QuestionEntity> listeningEntities = studyListeningEntity.getQuestions();
        for (StudyListeningEntity.QuestionEntity questionEntity :listeningEntities){
             // Adds one entry per listening question, with possible set to that question's count
             // of correct answer choices.
             JSONObject jsonObject = getListeningQuestion(test_id, id, questionEntity,questionEntity.getCorrectAnswerChoiceCount());

            jsonArray.put(jsonObject);
        }
        object.put("scores", jsonArray);
        return object;
    }

    /**
     * 听力的提交数据
     */
    public static JSONObject getListeningQuestion(int test_id, int id, StudyListeningEntity.QuestionEntity listeningEntity,int possible) throws JSONException {
        JSONObject score = new JSONObject();
        if (test_id != -1) {
            score.put("test_id", test_id);
        }
        score.put("question_set_id", id);
        score.put("uuid", listeningEntity.getContentItemName());
        // The score is rounded to one decimal with DecimalFormat's default half-even rounding, so
        // 2.46 becomes "2.5" and 0.46 becomes ".5", which parseDouble reads as 0.5. The US symbols
        // keep the separator a dot, so parseDouble doesn't fail under locales that use a comma.
        DecimalFormat decimalFormat = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
        double c = Double.parseDouble(decimalFormat.format(listeningEntity.getCurrentScore()));
        score.put("score", c);
        // Score-only entries carry an empty url, md5 and content type, unlike writing and speaking
        // entries, which point to an uploaded file.
        score.put("url", "");
        score.put("content_md5", "");
        score.put("content_type", "");
        score.put("possible", possible);
        return score;
    }
    /**
     * Uses the same layout and rounding as getListeningQuestion, but for reading questions and
     * their category sub-questions.
     */
    public static JSONObject getQuestion(int test_id, int id, StudyTestQuestionEntity questionEntity,int possible) throws JSONException {
        JSONObject score = new JSONObject();
        if (test_id != -1) {
            score.put("test_id", test_id);
        }
        score.put("question_set_id", id);
        score.put("uuid", questionEntity.getContentItemName());
        DecimalFormat decimalFormat = new DecimalFormat(".#", DecimalFormatSymbols.getInstance(Locale.US));
        double c = Double.parseDouble(decimalFormat.format(questionEntity.getCurrentScore()));
        score.put("score", c);
        score.put("url", "");
        score.put("content_md5", "");
        score.put("content_type", "");
        score.put("possible", possible);
        return score;
    }

    /**
     * No score is sent; the entry points to the uploaded text through url and content_md5.
     */
    public static JSONObject getWritQuestion(int test_id, int id, StudyWritingEntity writingEntity,int possible) throws JSONException {
        JSONObject score = new JSONObject();
        if (test_id != -1) {
            score.put("test_id", test_id);
        }
        score.put("question_set_id", id);
        score.put("uuid", writingEntity.getQuestionContentItemName());
        score.put("url", writingEntity.getUrl());
        score.put("content_md5", writingEntity.getContent_md5());
        score.put("content_type", "text/plain");
        score.put("possible", possible);
        return score;
    }

    /**
     * The entry points to an uploaded audio file through url and md5 and carries no score.
     */
    public static JSONObject getSpeakQuestion(int test_id, int id, String uuid,int possible,String md5,String url) throws JSONException {
        JSONObject score = new JSONObject();
        if (test_id != -1) {
            score.put("test_id", test_id);
        }

        score.put("question_set_id", id);
        score.put("uuid", uuid);
        score.put("url", url);
        score.put("content_md5", md5);
        score.put("content_type", "audio/mpeg");
        score.put("possible", possible);
        return score;
    }

    /**
     * 封装 Goal
     */
    public static JSONObject packageGoal(int score, String section, String expires) throws JSONException {
        // Produces {"goal": {"score", "section", "expires"}} with the values passed through
        // unchanged.
        JSONObject obj = new JSONObject();
        JSONObject goalJson = new JSONObject();
        goalJson.put("score", score);
        goalJson.put("section", section);
        goalJson.put("expires", expires);
        obj.put("goal", goalJson);
        return obj;
    }

    /**
     * test_id is always 0 here, and content_md5 stays empty if the local file isn't found.
     * question_set_id comes from the study entity.
     */
    public static JSONObject packageRequestUrl(StudyEntity entity, StudyWritingEntity writingEntity) throws JSONException {
        String uuid = writingEntity.getQuestionContentItemName();
        int question_set_id = entity.getId();
        String content_type = "text/plain";
        String content_md5 = "";
        try {
            content_md5 = Utils.getMd5ByFile(new File(writingEntity.getLocaFilePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        int test_id = 0;

        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        data.put("test_id", test_id);
        data.put("uuid", uuid);
        data.put("question_set_id", question_set_id);
        data.put("content_type", content_type);
        data.put("content_md5", content_md5);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(data);

        object.put("resources", jsonArray);

        return object;

    }

    public static JSONObject packageSpeakingQuestionRequestUrl(int test_id, int id, String audioMp3Name,String realmd5) throws JSONException{
        JSONObject object = new JSONObject();

        JSONArray jsonArray = new JSONArray();

            JSONObject jsonObject = getSpeakingRequestUrl(test_id, id, audioMp3Name,realmd5);
            jsonArray.put(jsonObject);

        object.put("resources", jsonArray);
        return object;
    }

    public static JSONObject getSpeakingRequestUrl(int test_id, int id, String audioMp3Name,String realmd5) throws JSONException{
        JSONObject data = new JSONObject();
        if (test_id != -1) {
            data.put("test_id", test_id);
        }
        // Unlike the score builders, a test_id of -1 is sent as 0 rather than left out, so the key
        // is always present.
        if (test_id == -1) {
            data.put("test_id", 0);
        }

        data.put("question_set_id", id);
        data.put("uuid", audioMp3Name);
        data.put("content_md5", realmd5);
        data.put("content_type", "audio/mp4");
        return data;
    }

    public static JSONObject packageWritingQuestionRequestUrl(int test_id, int id, StudyWritingEntity writingEntity,String realmd5) throws JSONException{
        JSONObject object = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = getWritingRequestUrl(test_id, id, writingEntity,realmd5);
        jsonArray.put(jsonObject);
        object.put("resources", jsonArray);
        return object;
    }

    /**
     * A test_id of -1 leaves the key out of this resource entry.
     */
    public static JSONObject getWritingRequestUrl(int test_id, int id, StudyWritingEntity writingEntity,String realmd5) throws JSONException {
        JSONObject data = new JSONObject();
        if (test_id != -1) {
            data.put("test_id", test_id);
        }
        data.put("question_set_id", id);
        data.put("uuid", writingEntity.getQuestionContentItemName());
        data.put("content_md5", realmd5);
        data.put("content_type", "text/plain");
        return data;
    }

    /**
     * Returns "" when the reply can't be parsed, has no resources array, the array is empty, or
     * the first element has no url. Only the first resource is read.
     */
    public static String presenterQequestUrl(String jsonStr){
        JSONObject jsonObj;
        String jsonResult ="";
        try {
            jsonObj = new JSONObject (jsonStr);
            JSONArray jsonArray = jsonObj.optJSONArray ("resources");
            if (jsonArray!=null&&jsonArray.length ()>0) {
                jsonResult = jsonArray.getJSONObject (0).optString ("url");
            }

        } catch (JSONException e) {
            e.printStackTrace ();
        }
        return jsonResult;
    }


}
