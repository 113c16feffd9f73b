/*
 * Sends a finished study session's answers to the server, with one method for each exam section.
 * Reading and listening answers are posted straight to QUESTION_SETS_URL from the fixed thread
 * pool, and listening also deletes the local audio file once the server accepts them. Speaking and
 * writing run on a background runnable and make blocking calls in a fixed order. Each recorded
 * file is hashed, an upload URL is requested from QUESTION_REQUEST_URL and stripped of its query,
 * the file is uploaded through S3Manager, and only then is the answer set posted. Local files are
 * deleted only after that final post succeeds.
 */
package com.sydanex.tech.testbest.interactor;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.entity.Question;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.net.RawRequestTask;
import com.sydanex.tech.testbest.s3.S3Manager;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.util.LogUtil;
import com.sydanex.tech.testbest.util.StringUtils;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.net.UrlConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerCompleteInteractor implements IBaseInteractor {

    /**
     * The packaged body gets -1 as its first argument plus the study id. The server's result and
     * tag are passed through unchanged.
     */
    public void submitReading(
            final StudyEntity studyEntity,
            StudyReadingEntity studyReadingEntity,
            final RequestListener<String> requestListener) {
        try {
            JSONObject postData = JsonUtil.packageReadingQuestion(
                    -1, studyEntity.getId(), studyReadingEntity);
            MyApplication.getApplication().getFixedThreadPool().submit(new RawRequestTask
                    (UrlConstant.QUESTION_SETS_URL,
                            postData, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String result, Object tag) {
                            requestListener.onSuccess(result, tag);
                        }

                        @Override
                        public void onError(TestBestException e, Object tag) {
                            requestListener.onError(e, tag);
                        }
                    }, RawRequestTask.METHOD_POST, false));
        } catch (JSONException e) {
            e.printStackTrace();
            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
        }
    }

    public void submitListening(
            final StudyEntity studyEntity,
            StudyListeningEntity studyListeningEntity,
            final RequestListener<String> requestListener) {
        try {
            JSONObject postData = JsonUtil.packageListeningQuestion(
                    -1, studyEntity.getId(), studyListeningEntity);
            MyApplication.getApplication().getFixedThreadPool().submit(new RawRequestTask
                    (UrlConstant.QUESTION_SETS_URL,
                            postData,
                            new RequestListener<String>() {
                                @Override
                                public void onSuccess(String result, Object tag) {
                                    // Only the first resource's local file is removed, and it is
                                    // removed before the caller hears of success. getResources
                                    // must not return null here.
                                    List<StudyEntity.StudyTestResource> studyFile = studyEntity.getResources();
                                    if (!studyFile.isEmpty()) {
                                        StudyEntity.StudyTestResource studyResource = studyFile.get(0);
                                        String audioLocalPath = studyResource.getLocaPath();
                                        File file = new File(audioLocalPath);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    requestListener.onSuccess(result, tag);
                                }

                                @Override
                                public void onError(TestBestException e, Object tag) {
                                    requestListener.onError(e, tag);
                                }
                            }, RawRequestTask.METHOD_POST, false));
        } catch (JSONException e) {
            e.printStackTrace();
            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
        }
    }

    /**
     * Set by the speaking loop whenever a question fails, and read once the loop ends. Each
     * submitSpeaking call resets it, so overlapping calls on one instance share and overwrite it.
     */
    private TestBestException errorMessage;
    private boolean isUploaderror = false;

    /**
     * Returns at once; all work runs in a runnable on the application's executor. getLocaFilePath
     * must hold at least one entry per question in getQuestion1s, in the same order, and getUrl
     * must be a non-null list.
     */
    public void submitSpeaking(
            final StudyEntity studyEntity,
            final StudySpeakingEntity speakingEntity,
            final RequestListener<String> requestListener) {
        errorMessage = null;
        MyApplication.getApplication().submitRunnable(new Runnable() {
            @Override
            public void run() {
                // Captured once so that the success callback deletes exactly as many local files
                // as were uploaded.
                final int speakingSize = speakingEntity.getQuestionEntity().getQuestion1s().size();
                for (int i = 0; i < speakingSize; i++) {
                    try {
                        final int postion = i;
                        // If the user id does not parse as an int, the catch below records the
                        // error for this question and the loop moves to the next one.
                        int uid = Integer.parseInt(MyApplication.getApplication().getCurrentUser().getId());
                        String file_md5 = "";
                        File file = new File(speakingEntity.getLocaFilePath().get(i));
                        // If the file cannot be opened, the exception is only printed. file_md5
                        // keeps its initial value and the steps below still run.
                        try {
                            file_md5 = Utils.getMd5ByFile(file);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }

                        // The plain digest goes into the upload-URL request. The value re-encoded
                        // by S3Manager.md5Encode is stored on the question and the entity, and the
                        // entity-level value ends up holding the last file's digest.
                        final String realmd5 = file_md5;
                        file_md5 = S3Manager.md5Encode(file_md5);
                        speakingEntity.getQuestionEntity().getQuestion1s().get(i).setContent_md5(file_md5);
                        speakingEntity.setContent_md5(file_md5);
                        // A one-element array lets the callback hand the URL back. run() is called
                        // directly, so the request executes on this thread before url[0] is read
                        // below.
                        final String[] url = new String[1];
                        // The item name joins contentItemName and the question id with a dot. For
                        // example, "part1" and id 3 give "part1.3".
                        JSONObject postdata1 = JsonUtil.packageSpeakingQuestionRequestUrl(
                                -1,
                                studyEntity.getId(),
                                speakingEntity.getContentItemName()
                                        + "." +
                                        speakingEntity.getQuestionEntity().getQuestion1s().get(i).getQuestionid(),
                                realmd5);
                        new RawRequestTask
                                (UrlConstant.QUESTION_REQUEST_URL,
                                        postdata1, new RequestListener<String>() {
                            @Override
                            public void onSuccess(String result, Object tag) {
                                String urlstr = JsonUtil.presenterQequestUrl(result);
                                // Drops the query string. For "path/file?sig=x", queryStart is 9
                                // and the kept URL is "path/file". If there is no '?', url[0]
                                // stays null and no posturl is set.
                                int queryStart = urlstr.indexOf("?");
                                if (queryStart > 0) {
                                    url[0] = urlstr.substring(0, queryStart);
                                    speakingEntity.getQuestionEntity().getQuestion1s().get(postion).setPosturl(url[0]);
                                }
                            }

                            @Override
                            public void onError(TestBestException e, Object tag) {
                                // Only printed. url[0] stays null, and the steps below still run
                                // with it.
                                e.printStackTrace();
                            }
                        }, RawRequestTask.METHOD_POST, true).run();

                        // URLs are appended in question order, including null ones.
                        speakingEntity.getUrl().add(url[0]);
                        // A null or empty response from putS3Object counts as a successful upload,
                        // and any other text is recorded as an error. The loop goes on to the next
                        // question regardless.
                        String response = S3Manager.putS3Object(url[0], uid, file.getName(), file, requestListener);
                        if (!StringUtils.isNull(response)) {
                            errorMessage = new TestBestException("upload response error", TestBestException.ERROR_DEFAULT);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Wraps e.getCause(), which is null for exceptions that have no cause.
                        // Only the last failure survives in errorMessage.
                        errorMessage = new TestBestException(e.getCause(), TestBestException.ERROR_DEFAULT);
                    }
                }
                // The answer set is posted only if every question uploaded without error.
                // Otherwise the caller gets the last recorded error and the recordings are kept.
                if (errorMessage != null) {
                    requestListener.onError(errorMessage, null);
                } else {
                    try {
                        JSONObject postData = JsonUtil.packageSpeakingQuestion(-1,
                                studyEntity.getId(), speakingEntity);
                        new RawRequestTask(UrlConstant.QUESTION_SETS_URL, postData,
                                new RequestListener<String>() {
                                    @Override
                                    public void onSuccess(String result, Object tag) {
                                        // Success is reported with an empty result and an empty
                                        // tag before the local recordings are deleted.
                                        requestListener.onSuccess("", "");
                                        for (int i = 0; i < speakingSize; i++) {
                                            File file = new File(speakingEntity.getLocaFilePath().get(i));
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(TestBestException e, Object tag) {
                                        requestListener.onError(e, tag);

                                    }
                                }, RawRequestTask.METHOD_POST, true).run();


                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure to package the answer set, or an exception from the request,
                        // becomes a generic empty-message error.
                        requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                    }

                }
            }
        });
    }


    /**
     * Follows the same steps as submitSpeaking, but for a single file. Each failure goes straight
     * to the listener instead of through a shared field.
     */
    public void submitWriting(
            final StudyEntity studyEntity,
            final StudyWritingEntity writingEntity,
            final RequestListener<String> requestListener) {
        MyApplication.getApplication().submitRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    int uid = Integer.parseInt(MyApplication.getApplication().getCurrentUser().getId());
                    String file_md5 = "";
                    final File file = new File(writingEntity.getLocaFilePath());
                    try {
                        file_md5 = Utils.getMd5ByFile(file);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }

                    final String realmd5 = file_md5;
                    // As with speaking, the encoded digest is stored on the entity and the plain
                    // digest is sent in the URL request.
                    file_md5 = S3Manager.md5Encode(file_md5);
                    writingEntity.setContent_md5(file_md5);

                    LogUtil.d("hh", file_md5);
                    final String[] url = new String[1];

                    JSONObject postdata1 = JsonUtil.packageWritingQuestionRequestUrl(
                            -1,
                            studyEntity.getId(),
                            writingEntity,
                            realmd5);
                    // Keeps only the part of the returned URL before '?'. On error url[0] stays
                    // null, which leads to the empty-URL branch below.
                    new RawRequestTask
                            (UrlConstant.QUESTION_REQUEST_URL,
                                    postdata1, new RequestListener<String>() {
                        @Override
                        public void onSuccess(String result, Object tag) {
                            String urlstr = JsonUtil.presenterQequestUrl(result);
                            int queryStart = urlstr.indexOf("?");
                            if (queryStart > 0) {
                                url[0] = urlstr.substring(0, queryStart);
                            }

                        }

                        @Override
                        public void onError(TestBestException e, Object tag) {
                            String error = e.getMessage();
                        }
                    }, RawRequestTask.METHOD_POST, true).run();

                    S3Manager.getAnswerPresignedUrl(url[0], file_md5);
                    LogUtil.d("hh", url[0]);
                    // With no upload URL, the caller gets a generic error and nothing is uploaded.
                    if (TextUtils.isEmpty(url[0])) {
                        requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                    } else {
                        writingEntity.setUrl(url[0]);
                        // The upload body is the entity's text content, while the file supplies
                        // only its name.
                        String response = S3Manager.putS3Object(url[0], uid, file.getName(),
                                writingEntity.getContent(), requestListener);
                        // A null or empty response means the upload succeeded, so the answer set
                        // is posted. The local file is deleted after the caller is told of
                        // success.
                        if (StringUtils.isNull(response)) {
                            JSONObject postData = JsonUtil.packageWritingQuestion(-1,
                                    studyEntity.getId(), writingEntity);
                            new RawRequestTask(UrlConstant.QUESTION_SETS_URL, postData,
                                    new RequestListener<String>() {
                                        @Override
                                        public void onSuccess(String result, Object tag) {
                                            requestListener.onSuccess(result, tag);
                                            File file = new File(writingEntity.getLocaFilePath());
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }

                                        @Override
                                        public void onError(TestBestException e, Object tag) {
                                            requestListener.onError(e, tag);
                                        }
                                    }, RawRequestTask.METHOD_POST, true).run();
                        } else {
                            requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception in the sequence, including a bad user id, a JSON packaging
                    // failure or an exception thrown by a listener callback, becomes a generic
                    // error.
                    requestListener.onError(new TestBestException("", TestBestException.ERROR_DEFAULT), null);
                }
            }
        });
    }

    /**
     * Does nothing, so work already queued runs to completion.
     */
    @Override
    public void cancelRequest(Context context) {

    }
}
