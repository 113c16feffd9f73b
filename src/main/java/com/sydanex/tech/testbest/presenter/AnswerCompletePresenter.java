/*
 * Presenter that uploads a finished section's answers and reports the outcome to
 * IAnswerCompleteView. submitAnswer shows loading, then dispatches on the section type to one of
 * four submit methods, each passing the answers to AnswerCompleteInteractor with a listener.
 * Speaking and writing uploads also report progress and hand every callback to MyApplication.post,
 * while reading and listening callbacks touch the view directly. Failures end in onReceiveError,
 * which dismisses loading and shows a dialog unless onDestroy has cleared the view.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.BaseEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.entity.StudyReadingEntity;
import com.sydanex.tech.testbest.entity.StudySpeakingEntity;
import com.sydanex.tech.testbest.entity.StudyWritingEntity;
import com.sydanex.tech.testbest.interactor.AnswerCompleteInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.view.IAnswerCompleteView;

import org.json.JSONException;

public class AnswerCompletePresenter implements IBasePresenter {

    private Context mContext;

    private IAnswerCompleteView mView;

    private AnswerCompleteInteractor mInteractor;

    public AnswerCompletePresenter(Context context, IAnswerCompleteView view) {
        mContext = context;
        mView = view;
        mInteractor = new AnswerCompleteInteractor();
    }

    /**
     * The cache key is studyExaminationId followed by Order, so "abc" with order "2" reads the
     * entry "abc2".
     */
    public StudyEntity getStudyEntityFromCache(Context context, String studyExaminationId, String Order, int sectionId) {
        return (StudyEntity) FileUtil.readStudy(context, studyExaminationId + Order);
    }


    /**
     * type must match one of the four Constant values; any other value starts no request. A wrong
     * answer subclass throws ClassCastException and a JSONException can come from speaking or
     * writing; both are caught below and shown.
     */
    public void submitAnswer(int type, StudyEntity studyEntity, BaseEntity answer) {
        try {
            mView.showLoading("");
            switch (type) {
                case Constant.TYPE_READING:
                    StudyReadingEntity readingAnswer = (StudyReadingEntity) answer;
                    submitReadingAnswers(studyEntity, readingAnswer);
                    break;

                case Constant.TYPE_LISTENING:
                    StudyListeningEntity listeningAnswer = (StudyListeningEntity) answer;
                    submitListeningAnswers(studyEntity, listeningAnswer);
                    break;

                case Constant.TYPE_SPEAKING:
                    StudySpeakingEntity speakingAnswer = (StudySpeakingEntity) answer;
                    submitSpeaking(studyEntity, speakingAnswer);
                    break;

                case Constant.TYPE_WRITING:
                    StudyWritingEntity writingAnswer = (StudyWritingEntity) answer;
                    submitWriting(studyEntity, writingAnswer);
                    break;
            }
        } catch (Exception e) {
            // A null or empty message shows the network error text.
            onReceiveError(e.getMessage());
        }
    }

    private void submitSpeaking(StudyEntity studyEntity, StudySpeakingEntity speakingEntity) throws JSONException {
        mInteractor.submitSpeaking(studyEntity, speakingEntity, new RequestListener<String>() {
            @Override
            public void onSuccess(String data, Object tag) {
                // Each speaking callback runs its view work inside a Runnable given to
                // MyApplication.post rather than inside the listener call itself.
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.uploadAnswerSuccess();
                        }
                    }
                });

            }

            @Override
            public void inProgress(final long progress, final long total, Object tag) {
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.onUploadProgress(progress, total);
                            if (progress == total) {
                                mView.showLoading("");
                            }
                        }
                    }
                });

            }

            // The exception's message is dropped; passing "" makes onReceiveError show the generic
            // network error text.
            @Override
            public void onError(TestBestException e, Object tag) {
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        onReceiveError("");
                    }
                });

            }
        });
    }

    /**
     * Mirrors submitSpeaking: posted callbacks, progress reporting and a generic message on error.
     */
    private void submitWriting(StudyEntity studyEntity, StudyWritingEntity writingEntity) throws JSONException {
        mInteractor.submitWriting(studyEntity, writingEntity, new RequestListener<String>() {
            @Override
            public void onSuccess(String data, Object tag) {
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.uploadAnswerSuccess();
                        }
                    }
                });
            }

            @Override
            public void inProgress(final long progress, final long total, Object tag) {
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null) {
                            mView.dismissLoading();
                            mView.onUploadProgress(progress, total);
                            if (progress == total) {
                                mView.showLoading("");
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                MyApplication.getApplication().post(new Runnable() {
                    @Override
                    public void run() {
                        onReceiveError("");
                    }
                });
            }
        });
    }

    /**
     * Unlike speaking and writing, reading shows the error's own message, falling back to the
     * generic text only when it is empty.
     */
    private void submitReadingAnswers(StudyEntity studyEntity, StudyReadingEntity answer) {
        mInteractor.submitReading(studyEntity, answer, new RequestListener<String>() {
            @Override
            public void onSuccess(String data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.uploadAnswerSuccess();
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                onReceiveError(e.getMessage());
            }
        });
    }

    /**
     * mContext is used here even after onDestroy, but the mView check returns first once the view
     * is cleared.
     */
    private void onReceiveError(String error) {
        if (mView != null) {
            mView.dismissLoading();
            if (TextUtils.isEmpty(error)) {
                error = mContext.getString(R.string.net_work_error);
            }
            mView.showDialog(null, error, mContext.getString(R.string.dialog_btn_ok), null);
        }
    }

    /**
     * Same flow as reading, with answers sent through submitListening.
     */
    private void submitListeningAnswers(StudyEntity studyEntity, StudyListeningEntity answer) {
        mInteractor.submitListening(studyEntity, answer, new RequestListener<String>() {
            @Override
            public void onSuccess(String data, Object tag) {
                if (mView != null) {
                    mView.dismissLoading();
                    mView.uploadAnswerSuccess();
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                onReceiveError(e.getMessage());
            }
        });
    }

    /**
     * Only the view is cleared; every callback reaches the view through a null check, so late
     * results after this do nothing visible.
     */
    @Override
    public void onDestroy() {
        mView = null;
    }

}
