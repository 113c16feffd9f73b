/*
 * Runs on the IntentService worker thread, so every network call below blocks in order and one
 * intent is handled at a time. For each answer file the flow is: hash the local file, ask the
 * server for an upload URL with that hash, cut the URL's query, then push the content through
 * S3Manager while mProgressListener broadcasts byte progress. The score POST comes only after
 * every file upload has passed. Any exception from any step ends the run with a single failure
 * broadcast. Files uploaded before the failure stay uploaded, and the entities keep the URLs and
 * hashes already set on them.
 */
package com.sydanex.tech.testbest.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.RawRequestTask;
import com.sydanex.tech.testbest.net.UrlConstant;
import com.sydanex.tech.testbest.s3.S3Manager;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.util.StringUtils;
import com.sydanex.tech.testbest.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the answers of a whole practice test (the PRACTICE_TEST extra): first each speaking
 * recording and writing text to its upload URL, then the scores of all four sections in one
 * POST to /api/tests/{id}/scores. Progress goes out as local broadcasts of
 * Constant.BROADCAST_ACTION_UPLOAD carrying EXTENDED_DATA_STATUS (Constant.STATE_ACTION_UPLOAD_*).
 */
public class UpLoadAnswerService extends IntentService {

    /**
     * The name passed to IntentService names its worker thread.
     */
    public UpLoadAnswerService() {
        super("UpLoadAnswerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra returns without any broadcast, so listeners never see
        // STARTED for it.
        PracticeTestEntity practiceTest = intent == null ? null
                : (PracticeTestEntity) intent.getSerializableExtra(Constant.PRACTICE_TEST);
        if (practiceTest == null) {
            return;
        }
        sendStatus(Constant.STATE_ACTION_UPLOAD_STARTED);
        try {
            int testId = practiceTest.getId();
            // The user id is stored as text; a non-numeric id throws NumberFormatException, which
            // the catch below turns into STATE_ACTION_UPLOAD_FAILURE.
            int uid = Integer.parseInt(MyApplication.getApplication().getCurrentUser().getId());
            // Sets whose speaking entity was never parsed are skipped here and also left out of
            // the scores in packageScores.
            for (StudyEntity studyEntity : practiceTest.getStudySpeakings()) {
                if (studyEntity.getSpeakingEntity() != null) {
                    uploadSpeaking(testId, uid, studyEntity, studyEntity.getSpeakingEntity());
                }
            }
            for (StudyEntity studyEntity : practiceTest.getStudyWritings()) {
                if (studyEntity.getWritingEntity() != null) {
                    uploadWriting(testId, uid, studyEntity, studyEntity.getWritingEntity());
                }
            }

            // Reached only when every file upload succeeded, since any failure throws out of the
            // loops above.
            sendStatus(Constant.STATE_ACTION_UPLOAD_R_L_W_S_STARTED);
            // testId fills the placeholder in TEST_SUBMIT_URL; the response body is not read, and
            // only an error from postRequest counts as failure.
            postRequest(String.format(UrlConstant.TEST_SUBMIT_URL, testId), packageScores(practiceTest));
            // SUCCESS and COMPLETE go out back to back, so a receiver may act on either one.
            sendStatus(Constant.STATE_ACTION_UPLOAD_R_L_W_S_SUCCESS);
            sendStatus(Constant.STATE_ACTION_UPLOAD_COMPLETE);
        } catch (Exception e) {
            e.printStackTrace();
            sendStatus(Constant.STATE_ACTION_UPLOAD_FAILURE);
        }
    }

    /**
     * Uploads each recording of a speaking set, as AnswerCompleteInteractor.submitSpeaking does.
     */
    private void uploadSpeaking(int testId, int uid, StudyEntity studyEntity, StudySpeakingEntity speakingEntity)
            throws JSONException, TestBestException {
        // The i-th question is paired with the i-th local file path, so the path list must be at
        // least as long as the question list, or get(i) throws and the whole upload fails.
        List<Question> questions = speakingEntity.getQuestionEntity().getQuestion1s();
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            File file = new File(speakingEntity.getLocaFilePath().get(i));
            // A missing file gives an empty hash here instead of an exception; the failure shows
            // up later, when the upload is attempted.
            String realmd5 = getMd5(file);
            // The question keeps the encoded form of the hash, while the plain hex hash goes into
            // the URL request.
            question.setContent_md5(S3Manager.md5Encode(realmd5));
            JSONObject postData = JsonUtil.packageSpeakingQuestionRequestUrl(testId, studyEntity.getId(),
                    speakingEntity.getContentItemName() + "." + question.getQuestionid(), realmd5);
            String url = requestUploadUrl(postData);
            // The question keeps the URL without its query.
            question.setPosturl(url);
            sendStatus(Constant.STATE_ACTION_UPLOAD_W_S_FILE_STARTED);
            // Any non-blank string returned by putS3Object is taken as an error message and aborts
            // the run.
            checkUpload(S3Manager.putS3Object(url, uid, file.getName(), file, mProgressListener));
            sendStatus(Constant.STATE_ACTION_UPLOAD_W_S_FILE_SUCCESS);
        }
    }

    /**
     * Uploads the answer text of a writing task, as AnswerCompleteInteractor.submitWriting does.
     */
    private void uploadWriting(int testId, int uid, StudyEntity studyEntity, StudyWritingEntity writingEntity)
            throws JSONException, TestBestException {
        // The hash is taken from the file at the local path, but the body uploaded below is
        // writingEntity.getContent(), the text held in memory.
        File file = new File(writingEntity.getLocaFilePath());
        String realmd5 = getMd5(file);
        writingEntity.setContent_md5(S3Manager.md5Encode(realmd5));
        JSONObject postData = JsonUtil.packageWritingQuestionRequestUrl(testId, studyEntity.getId(),
                writingEntity, realmd5);
        String url = requestUploadUrl(postData);
        writingEntity.setUrl(url);
        sendStatus(Constant.STATE_ACTION_UPLOAD_W_S_FILE_STARTED);
        checkUpload(S3Manager.putS3Object(url, uid, file.getName(), writingEntity.getContent(), mProgressListener));
        sendStatus(Constant.STATE_ACTION_UPLOAD_W_S_FILE_SUCCESS);
    }

    /**
     * Turns a missing file into an empty hash; Utils.getMd5ByFile also returns an empty string on
     * read errors.
     */
    private String getMd5(File file) {
        try {
            return Utils.getMd5ByFile(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Asks the server where to upload one answer file (POST /api/question_sets/urls).
     *
     * @return the upload URL without its query
     */
    private String requestUploadUrl(JSONObject postData) throws TestBestException {
        // Blocks on the POST, then lets JsonUtil pull the URL out of the response body.
        String urlstr = JsonUtil.presenterQequestUrl(postRequest(UrlConstant.QUESTION_REQUEST_URL, postData));
        int queryStart = urlstr.indexOf("?");
        // Catches both a URL with no "?" (indexOf gives -1) and one that starts with "?" (0), so
        // "a/b?x=1" yields "a/b" and a bare "a/b" is an error.
        if (queryStart <= 0) {
            throw new TestBestException("no upload url", TestBestException.ERROR_DEFAULT);
        }
        return urlstr.substring(0, queryStart);
    }

    /**
     * An empty or blank response means the upload succeeded.
     */
    private void checkUpload(String response) throws TestBestException {
        if (!StringUtils.isNull(response)) {
            throw new TestBestException(response, TestBestException.ERROR_DEFAULT);
        }
    }

    /**
     * Posts the JSON on this thread.
     *
     * @return the answer body
     */
    private String postRequest(String url, JSONObject postData) throws TestBestException {
        // One-element arrays let the anonymous listener hand its result back out of the callback.
        final String[] result = new String[1];
        final TestBestException[] error = new TestBestException[1];
        // The arrays are read as soon as run() returns, so this method depends on the listener
        // being called from inside run() on this thread.
        new RawRequestTask(url, postData, new RequestListener<String>() {
            @Override
            public void onSuccess(String data, Object tag) {
                result[0] = data;
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                error[0] = e;
            }
        }, RawRequestTask.METHOD_POST, true).run();
        if (error[0] != null) {
            throw error[0];
        }
        // Null when neither callback ran.
        return result[0];
    }

    /**
     * The scores of every parsed set of the test, built with the JsonUtil builders, plus the time
     * spent per section in seconds.
     */
    private JSONObject packageScores(PracticeTestEntity practiceTest) throws JSONException {
        // Score order in the array is reading, listening, speaking, writing, each in the order its
        // sets appear in the test.
        int testId = practiceTest.getId();
        JSONArray scores = new JSONArray();
        for (StudyEntity studyEntity : practiceTest.getStudyReadings()) {
            if (studyEntity.getReadingEntity() != null) {
                addScores(scores, JsonUtil.packageReadingQuestion(testId, studyEntity.getId(),
                        studyEntity.getReadingEntity()));
            }
        }
        for (StudyEntity studyEntity : practiceTest.getStudyListenings()) {
            if (studyEntity.getListeningEntity() != null) {
                addScores(scores, JsonUtil.packageListeningQuestion(testId, studyEntity.getId(),
                        studyEntity.getListeningEntity()));
            }
        }
        for (StudyEntity studyEntity : practiceTest.getStudySpeakings()) {
            if (studyEntity.getSpeakingEntity() != null) {
                addScores(scores, JsonUtil.packageSpeakingQuestion(testId, studyEntity.getId(),
                        studyEntity.getSpeakingEntity()));
            }
        }
        for (StudyEntity studyEntity : practiceTest.getStudyWritings()) {
            if (studyEntity.getWritingEntity() != null) {
                addScores(scores, JsonUtil.packageWritingQuestion(testId, studyEntity.getId(),
                        studyEntity.getWritingEntity()));
            }
        }
        // Each section time is put in as the entity returns it, under the keys reading, listening,
        // speaking and writing.
        JSONObject times = new JSONObject();
        times.put("reading", practiceTest.getReadingTime());
        times.put("listening", practiceTest.getListeningTime());
        times.put("speaking", practiceTest.getSpeakingTime());
        times.put("writing", practiceTest.getWritingTime());

        JSONObject object = new JSONObject();
        object.put("scores", scores);
        object.put("times", times);
        return object;
    }

    /**
     * Flattens one section's own "scores" array into the shared array; a section object without
     * that key makes getJSONArray throw, which fails the whole upload.
     */
    private void addScores(JSONArray scores, JSONObject section) throws JSONException {
        JSONArray array = section.getJSONArray("scores");
        for (int i = 0; i < array.length(); i++) {
            scores.put(array.get(i));
        }
    }

    /**
     * One listener serves every file upload, so a receiver cannot tell which file a progress
     * broadcast is for except by the W_S_FILE_STARTED broadcast that came before it.
     */
    private RequestListener<String> mProgressListener = new RequestListener<String>() {
        @Override
        public void inProgress(long current, long total, Object tag) {
            Intent intent = new Intent(Constant.BROADCAST_ACTION_UPLOAD);
            intent.putExtra(Constant.EXTENDED_DATA_STATUS, Constant.STATE_ACTION_UPLOAD_W_S_FILE_PROGRESS);
            intent.putExtra(Constant.EXTENDED_DATA_PROGRESS, current);
            intent.putExtra(Constant.EXTENDED_DATA_TOTAL, total);
            LocalBroadcastManager.getInstance(UpLoadAnswerService.this).sendBroadcast(intent);
        }
    };

    /**
     * Local broadcasts reach only receivers registered in this app through LocalBroadcastManager.
     */
    private void sendStatus(int status) {
        Intent intent = new Intent(Constant.BROADCAST_ACTION_UPLOAD);
        intent.putExtra(Constant.EXTENDED_DATA_STATUS, status);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
