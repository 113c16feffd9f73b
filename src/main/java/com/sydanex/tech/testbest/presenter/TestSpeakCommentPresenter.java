/*
 * Drives a speaking-test score screen: it gets one graded question, shows its sub-scores on a
 * radar chart, caches its audio files and plays them. The question comes either from the launching
 * Intent or from a fetch of all graded questions matched by id, and is then handed to the view.
 * initChartDatas and startDownloadMedia both read questionGrade, so they must run after it is set.
 * onAudioPlayClicked indexes mediaFiles, which only startDownloadMedia fills. onDestroy stops
 * playback and nulls view and context, and most async callbacks check view before using it.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.audio.MediaPlayerManager;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.entity.GradedQuestionsEntity;
import com.sydanex.tech.testbest.interactor.DownloadInteractor;
import com.sydanex.tech.testbest.interactor.GradedQuestionsInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.StringUtils;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.util.Utils;
import com.sydanex.tech.testbest.view.ITestSpeakCommentView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Speak score analyze
 */

public class TestSpeakCommentPresenter implements IBasePresenter {
    //Radar chart parties lable
    private String[] mParties = new String[4];


    private ITestSpeakCommentView view;

    private Context context;
    //Play original audio
    public static final int PLAY_ORIGINAL_AUDIO = 1;
    //Play answer audio
    public static final int PLAY_ANSWER_AUDIO = 2;
    //Play comment audio
    public static final int PLAY_COMMENT_AUDIO = 3;
    /**
     * Set only by onAudioPlayClicked, to PLAY_ORIGINAL_AUDIO or PLAY_COMMENT_AUDIO. The stop
     * listener in doPlayAudio reads it to decide whether to re-signal the view.
     */
    private int currentPlayType;
    /**
     * Passed, with mExamId, to the graded-questions request in loadGradedQuestions.
     */
    private int mQuestionType = -1;
    private String mExamId;
    private GradedQuestionsEntity.QuestionGrade questionGrade;
    /**
     * Read from the Intent and used to pick the matching grade from the fetched list when the
     * screen opens from history.
     */
    private int questionGradeId;
    private int type;

    /**
     * Interleaved media URLs: even indices hold sub-question audio and odd indices hold the
     * matching answer. With two sub-questions it reads q0, a0, q1, a1. Each startDownloadMedia
     * call appends to it.
     */
    public ArrayList<String> question_answer_list = new ArrayList<>();
    /**
     * Set by any failed item download and not reset here, so the list-done signal is suppressed
     * for this presenter afterwards.
     */
    private boolean downloaderror = false;

    public TestSpeakCommentPresenter(Context context, ITestSpeakCommentView view, int questionType, String mExamId) {
        this.context = context;
        this.view = view;
        mQuestionType = questionType;
        this.mExamId = mExamId;
    }


    /**
     * Only sets flags on the chart; no data is involved. The web is switched off, so the web
     * width, colour and alpha values are stored but not drawn while it stays off.
     */
    public void initChartConfing(RadarChart chart) {
        chart.getDescription().setEnabled(false);
        chart.setDrawWeb(false);
        chart.setWebLineWidth(1f);
        chart.setWebColor(Color.LTGRAY);
        chart.setWebLineWidthInner(1f);
        chart.setWebColorInner(Color.LTGRAY);
        chart.setWebAlpha(100);
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setRotationEnabled(false);
    }

    /**
     * The source type defaults to 0 when the extra is absent. Types other than graded or history
     * leave questionGrade null and the view uninitialised.
     */
    public void parserIntentAndRequest(Intent intent) {
        type = intent.getIntExtra("GRADED_QUESTION_FROM_TYPE", 0);
        questionGradeId = intent.getIntExtra("GRADED_QUESTION_GRADE_ID", 0);
        if (type == Constant.GRADED_QUESTION_FROM_TYPE_GRADED) {
            questionGrade = (GradedQuestionsEntity.QuestionGrade) intent.getSerializableExtra("QUESTION_GRADED");
            view.initializeDatas(questionGrade);
        } else if (type == Constant.GRADED_QUESTION_FROM_TYPE_HISTORY) {
            loadGradedQuestions();
        }
    }

    /**
     * Builds two overlaid data sets: the student's scaled scores, filled, and a fixed outline at
     * 100 on every corner.
     */
    public void initChartDatas(RadarChart chart) {
        mParties[0] = context.getString(R.string.study_history_spking_detail_1pts);
        mParties[1] = context.getString(R.string.study_history_spking_detail_3pts);
        mParties[2] = context.getString(R.string.study_history_spking_detail_4pts);
        mParties[3] = context.getString(R.string.study_history_spking_detail_2pts);
        ArrayList<RadarEntry> entries = new ArrayList<>();

        // Each score string is scaled so 2.25 maps to 100; for example "1.8" becomes 1.8 × 100 /
        // 2.25 = 80. The four entries take score indices 0, 2, 3, 1 in that order, matching the
        // order the labels were loaded into mParties above. A null grade or score array gives 0 on
        // every corner.
        entries.add(new RadarEntry(questionGrade != null && questionGrade.getScores() != null ? Float.parseFloat(questionGrade.getScores()[0]) * 100 / 2.25f : 0));
        entries.add(new RadarEntry(questionGrade != null && questionGrade.getScores() != null ? Float.parseFloat(questionGrade.getScores()[2]) * 100 / 2.25f : 0));
        entries.add(new RadarEntry(questionGrade != null && questionGrade.getScores() != null ? Float.parseFloat(questionGrade.getScores()[3]) * 100 / 2.25f : 0));
        entries.add(new RadarEntry(questionGrade != null && questionGrade.getScores() != null ? Float.parseFloat(questionGrade.getScores()[1]) * 100 / 2.25f : 0));

        RadarDataSet set1 = new RadarDataSet(entries, "");
        set1.setColor(Color.rgb(80, 83, 91));
        set1.setFillColor(Color.rgb(80, 83, 91));
        set1.setDrawFilled(true);
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);
        // Reverses the scaling for the printed value, so 80 becomes 80 / 100 × 2.25 = 1.80, shown
        // with two decimals.
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                DecimalFormat df1 = new DecimalFormat("0.00");
                double point = value / 100 * 2.25f;
                String s = df1.format(point);
                return s;
            }
        });

        // Reference outline at the 100 mark, which the scaling above makes equal to a score of
        // 2.25. Its formatter returns an empty string so no numbers are printed on it.
        ArrayList<RadarEntry> entries2 = new ArrayList<>();
        entries2.add(new RadarEntry(100));
        entries2.add(new RadarEntry(100));
        entries2.add(new RadarEntry(100));
        entries2.add(new RadarEntry(100));
        RadarDataSet set2 = new RadarDataSet(entries2, "");
        set2.setColor(Color.rgb(255, 255, 255));
        set2.setFillColor(Color.rgb(121, 162, 175));
        set2.setDrawFilled(false);
        set2.setFillAlpha(180);
        set2.setLineWidth(1f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);
        set2.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });


        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);
        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(true);
        data.setValueTextColor(Color.WHITE);
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The modulo keeps the index inside the four labels for any axis value the chart
                // passes.
                return mParties[(int) value % mParties.length];
            }

        });
        xAxis.setTextColor(Color.WHITE);
        YAxis yAxis = chart.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // The axis range is fixed at 0–80 instead of being derived from the data.
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);
        chart.setData(data);
        chart.invalidate();
        chart.animateXY(1400, 1400, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);
    }

    /**
     * Local cache files parallel to question_answer_list, one per URL at the same index.
     */
    File[] mediaFiles;

    /**
     * Download audio and comment audio
     */
    public void startDownloadMedia() {
        String[] original = questionGrade.getSub_questions();
        String[] answer = questionGrade.getAnswers();
        if (original != null) {
            // The loop length comes from the answers array, so each answer is paired with the
            // sub-question at the same index.
            for (int i = 0; i < answer.length; i++) {
                question_answer_list.add(original[i]);
                question_answer_list.add(answer[i]);
            }
            mediaFiles = new File[question_answer_list.size()];
            // Downloads still running; the last one to end reports the list done.
            final int[] pending = {0};
            for (int i = 0; i < question_answer_list.size(); i++) {
                final int fileIndex = i;
                // The cache name is derived from the grade uuid and the list index, so a later
                // call for the same grade finds files that are already downloaded and skips them.
                mediaFiles[i] = FileUtil.generateCacheFile(context, "speaking_graded_media" + Utils.MD5(questionGrade.getUuid() + "original" + i));
                if (mediaFiles[i].exists()) {
                    view.downloadOriginalAudio(i, question_answer_list.size());
                } else {
                    // The download runs asynchronously. Progress for index i is reported right
                    // after it starts; the list is reported done when every download has ended.
                    pending[0]++;
                    new DownloadInteractor().downloadData(null, question_answer_list.get(i), "", mediaFiles[i], new RequestListener<File>() {
                        @Override
                        public void onSuccess(File data, Object tag) {
                            if (view == null) return;
                            if (--pending[0] == 0 && !downloaderror) {
                                view.downloadOriginalAudio(question_answer_list.size(), question_answer_list.size());
                            }
                        }

                        @Override
                        public void inProgress(long fraction, long total, Object tag) {

                        }

                        @Override
                        public void onError(TestBestException e, Object tag) {
                            downloaderror = true;
                            // Deleting the file means a partial download is not mistaken for a
                            // cached one by the exists check on the next run.
                            mediaFiles[fileIndex].delete();
                        }
                    }, false);
                }
                view.downloadOriginalAudio(i, question_answer_list.size());
            }
            // With every file cached the list is done now; else the last download reports it. A
            // failed download leaves it undone.
            if (!downloaderror && pending[0] == 0) {
                view.downloadOriginalAudio(question_answer_list.size(), question_answer_list.size());
            }
        }

        // Comment audio is handled separately from the list and reported through its own view
        // callback as a 0–100 progress value.
        String detailComment = questionGrade.getEva_audio();
        if (StringUtils.isNull(detailComment)) {
            return;
        }
        final File detailCommentFile = FileUtil.generateCacheFile(context, "speaking_graded_media" + Utils.MD5(questionGrade.getUuid() + "detailComment"));
        if (detailCommentFile.exists()) {
            view.downloadCommentAudio(100, 100);
        } else {
            // The grade's content MD5 is passed here, unlike the item downloads, which pass an
            // empty string.
            new DownloadInteractor().downloadData(null, detailComment, questionGrade.getContent_md5(), detailCommentFile, new RequestListener<File>() {
                @Override
                public void onSuccess(File data, Object tag) {
                    if (view != null) {
                        view.downloadCommentAudio(100, 100);
                    }
                }

                @Override
                public void inProgress(long fraction, long total, Object tag) {
                    if (view != null) {
                        // Progress is converted to a percentage; for example 512 of 2048 bytes
                        // gives 512 × 100 / 2048 = 25.
                        view.downloadCommentAudio((int) (fraction * 100 / total), 100);
                    }
                }

                @Override
                public void onError(TestBestException e, Object tag) {
                    detailCommentFile.delete();
                }
            }, false);
        }
    }

    /**
     * Answer and sub-question clicks share one path and are both recorded as PLAY_ORIGINAL_AUDIO;
     * index selects the entry in mediaFiles. An item that is not cached is not played, but the
     * view is still told the play type.
     */
    public void onAudioPlayClicked(int playType, int index) {
        switch (playType) {
            case PLAY_ANSWER_AUDIO:
            case PLAY_ORIGINAL_AUDIO:
                currentPlayType = PLAY_ORIGINAL_AUDIO;
                if (mediaFiles[index].exists()) {
                    doPlayAudio(mediaFiles[index].getAbsolutePath(), false);
                }
                view.playingWithType(currentPlayType);
                break;
            case PLAY_COMMENT_AUDIO:
                currentPlayType = PLAY_COMMENT_AUDIO;
                String detailComment = questionGrade.getEva_audio();
                if (StringUtils.isNull(detailComment)) {
                    return;
                }
                File detailCommentFile = FileUtil.generateCacheFile(context, "speaking_graded_media" + Utils.MD5(questionGrade.getUuid() + "detailComment"));
                if (detailCommentFile.exists()) {
                    doPlayAudio(detailCommentFile.getAbsolutePath(), false);
                } else {
                    // With no cached file, the remote URL is handed straight to the player.
                    doPlayAudio(detailComment, false);
                }
                view.playingWithType(currentPlayType);
                break;
        }
    }


    /**
     * Returns the time left, totalTime minus currentPosition, formatted with the "mm:ss" pattern.
     */
    public String getFormatePalyTime(int totalTime, int currentPosition) {
        int leftTime = totalTime - currentPosition;
        return TimeUtils.getStrTime("mm:ss", leftTime);
    }

    public int getCurrentPlayType() {
        return currentPlayType;
    }

    /**
     * Playback goes through the shared MediaPlayerManager instance, so any new call replaces
     * whatever that manager is playing.
     */
    public void doPlayAudio(String dataSource, boolean singlePlay) {
        MediaPlayerManager.getInstace().playerSound(dataSource, null, new MediaPlayerManager.OnStopListener() {
            @Override
            public void onStoped() {
                if (view != null) {
                    // Every stop resets the view with type 0. For item audio the play type is then
                    // sent again, so the item controls stay in their playing state while comment
                    // audio stays reset.
                    view.stopPlayWithType(0);
                    if (currentPlayType == PLAY_ANSWER_AUDIO || currentPlayType == PLAY_ORIGINAL_AUDIO)
                        view.playingWithType(currentPlayType);
                }
            }
        }, singlePlay);
    }

    public void doStopPlayAudio() {
        MediaPlayerManager.getInstace().stopPlaying();
    }


    /**
     * A loading indicator is shown before the request, and both callbacks dismiss it if the view
     * is still attached.
     */
    public void loadGradedQuestions() {
        view.showLoading("");
        new GradedQuestionsInteractor().getGradedQuestionsShowAll(new RequestListener<GradedQuestionsEntity>() {
            @Override
            public void onSuccess(GradedQuestionsEntity data, Object tag) {
                if (view != null) {
                    view.dismissLoading();
                    if (data == null) return;
                    List<GradedQuestionsEntity.QuestionGrade> grades = data.getGrades();
                    // Linear search by grade id that keeps the first match. If no grade matches,
                    // questionGrade keeps its old value and the view is not initialised.
                    for (GradedQuestionsEntity.QuestionGrade grade : grades) {
                        if (grade.getQuestion_grade_id() == questionGradeId) {
                            questionGrade = grade;
                            view.initializeDatas(questionGrade);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(TestBestException e, Object tag) {
                if (view != null) {
                    view.dismissLoading();
                    String message = e.getMessage();
                    // An error with no message falls back to the generic network-error string.
                    if (TextUtils.isEmpty(message)) {
                        message = context.getString(R.string.net_work_error);
                    }
                    view.showDialog(null, message, context.getString(R.string.dialog_btn_ok), null);
                }
            }
        }, mQuestionType, mExamId);
    }


    @Override
    public void onDestroy() {
        doStopPlayAudio();
        view = null;
        context = null;
    }

}
