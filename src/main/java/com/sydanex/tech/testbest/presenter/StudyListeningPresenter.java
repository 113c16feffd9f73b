/*
 * Drives a listening-practice screen: it obtains a listening question set from a practice test
 * passed in the Intent, a file cache or a network request, parses it into questions, downloads the
 * set's media files, plays them through the shared MediaPlayerManager, and reports every step to
 * the view. Data flows from parserIntentAndRequest or getStudyEntityFromCache through
 * loadListeningQuestions into parserListeningData, which fills questionEntities and calls
 * initializeDatas. startDownloadMedia then sets playerFile, which playOrPause and the video-cover
 * step rely on. getQuestion keeps mCurrentQuestion, which the skip queue, isDone and the cache
 * snapshot read. onDestroy nulls mView, and every asynchronous callback checks for that.
 */
package com.sydanex.tech.testbest.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.TestBestException;
import com.sydanex.tech.testbest.audio.MediaPlayerManager;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.QuestionAnswer;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyEntity.StudyTestResource;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity.QuestionEntity;
import com.sydanex.tech.testbest.event.ComputTestTimeEvent;
import com.sydanex.tech.testbest.interactor.DownloadInteractor;
import com.sydanex.tech.testbest.interactor.StudyListeningInteractor;
import com.sydanex.tech.testbest.listener.RequestListener;
import com.sydanex.tech.testbest.service.ComputTimeService;
import com.sydanex.tech.testbest.util.FileUtil;
import com.sydanex.tech.testbest.util.JsonUtil;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.IStudyListeningView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyListeningPresenter implements IBasePresenter {

	private Context mContext;
	private IStudyListeningView mView;
	private StudyListeningInteractor mInteractor;
	private StudyListeningEntity mListeningEntity;
	private StudyListeningEntity entity;
	private StudyEntity mStudyEntity;
	private PracticeTestEntity mPracticeTestEntity;
	private ComputTimeService mService;
	/**
	 * Local file of the set's playable media; when several non-image resources exist, the last one
	 * in the list wins.
	 */
	private File playerFile;
	/**
	 * isPause is true only between a pause and the next resume or restart; isPlayered marks that
	 * playback was started through playOrPause, so doStopPlayAudio only stops playback it began.
	 */
	private boolean isPause, isPlayered;
	private int mListeningIndex, mCompleteCount;
	/**
	 * Index of the question on screen, kept inside the list's bounds by getQuestion and copied
	 * into the practice test whenever the cache is written.
	 */
	private int mCurrentQuestion = 0;
	/**
	 * Stays empty until a listening entity is shown, so getQuestion returns null before that
	 * point.
	 */
	private List<QuestionEntity> questionEntities = new ArrayList<QuestionEntity>();

	public StudyListeningPresenter(Context context, IStudyListeningView view) {
		mContext = context;
		mView = view;
		mInteractor = new StudyListeningInteractor();
		mService = new ComputTimeService();
	}

	public StudyEntity getStudyEntity() {
		return mStudyEntity;
	}

	/**
	 * With a practice test in the Intent, the set at LISTENING_INDEX is used, progress is written
	 * into the test and cached, and the time counter starts. Without one, a fresh listening test
	 * is requested from the network instead.
	 */
	public void parserIntentAndRequest(Intent intent) {
		mPracticeTestEntity = (PracticeTestEntity) intent
				.getSerializableExtra("PRACTICE_TEST");
		mListeningIndex = intent.getIntExtra("LISTENING_INDEX", 0);
		mCurrentQuestion = intent.getIntExtra(
				"READING_CURRENTINDEX", 0);
		if (mPracticeTestEntity != null) {
			// Throws IndexOutOfBoundsException when LISTENING_INDEX is outside the test's
			// listening sets.
			mStudyEntity = mPracticeTestEntity.getStudyListenings().get(
					mListeningIndex);
			mListeningEntity = mStudyEntity.getListeningEntity();
			mPracticeTestEntity.setCurrentListeningIndex(mListeningIndex);
			mCompleteCount = mPracticeTestEntity.getListeningCompleteCount();
			mPracticeTestEntity
					.setCurrentListeningQuestionIndex(mCurrentQuestion);
			updataAppCache();
			registerComputTimeEvent();
			parserListeningData(mStudyEntity);
		} else {
			loadListeningQuestions(0, false);
		}
	}

	/**
	 * The cache key is id followed by CategoryName, matching what saveStudyEntity writes (id +
	 * category). A miss falls back to the history request by numeric id (once), so id must parse
	 * as an int.
	 */
	public void getStudyEntityFromCache(Context context, String id,
			String CategoryName, int index) {
		mStudyEntity = getStudyListeningEntity(context, id, CategoryName);
		mView.dismissLoading();
		if (mStudyEntity != null) {
			mListeningEntity = mStudyEntity.getListeningEntity();
		}
		if (mListeningEntity != null) {
			mView.dismissLoading();
			questionEntities=mListeningEntity.getQuestions();
			mView.initializeDatas(mListeningEntity);
		} else {
			loadListeningQuestions(Integer.parseInt(id), true);
		}
	}

	/**
	 * The key must be id followed by the category, exactly as saveStudyEntity builds it, or the
	 * lookup misses.
	 */
	public StudyEntity getStudyListeningEntity(Context context,
			String id, String CategoryName) {
		return (StudyEntity) FileUtil.readStudy(context, id
				+ CategoryName);
	}

	/**
	 * history false fetches a test by the "listening" category and ignores question_set_id;
	 * history true fetches that set's details by id. Both paths share the same success and error
	 * handling.
	 */
	public void loadListeningQuestions(int question_set_id, boolean history) {
		mView.showLoading("");
		if (!history) {
			mInteractor.getStudyTest(mContext, "listening",
					new RequestListener<StudyEntity>() {

						@Override
						public void onSuccess(StudyEntity data, Object tag) {
							if (mView != null) {
								// An existing entity only gets its resources and questions
								// replaced, so its other fields survive the reload; otherwise the
								// response becomes the entity.
								if (data != null && mStudyEntity != null) {
									mStudyEntity
											.setResources(data.getResources());
									mStudyEntity.setQuestions(data
											.getQuestions());
								} else {
									mStudyEntity = data;
								}

								parserListeningData(mStudyEntity);
							}
						}

						@Override
						public void onError(TestBestException e, Object tag) {
							if (mView != null) {
								mView.dismissLoading();
								String error = e.getMessage();
								if (TextUtils.isEmpty(error)) {
									error = mContext
											.getString(R.string.net_work_error);
								}
								mView.showDialog(
										null,
										error,
										mContext.getString(R.string.dialog_btn_ok),
										null);
							}
						}
					});
		} else {
			mInteractor.getQuestionDtail(question_set_id,
					new RequestListener<StudyEntity>() {

						@Override
						public void onSuccess(StudyEntity data, Object tag) {
							if (mView != null) {
								if (data != null && mStudyEntity != null) {
									mStudyEntity
											.setResources(data.getResources());
									mStudyEntity.setQuestions(data
											.getQuestions());
								} else {
									mStudyEntity = data;
								}

								parserListeningData(mStudyEntity);
							}
						}

						@Override
						public void onError(TestBestException e, Object tag) {
							if (mView != null) {
								mView.dismissLoading();
								String error = e.getMessage();
								if (TextUtils.isEmpty(error)) {
									error = mContext
											.getString(R.string.net_work_error);
								}
								mView.showDialog(
										null,
										error,
										mContext.getString(R.string.dialog_btn_ok),
										null);
							}
						}
					});
		}

	}

	/**
	 * An entity parsed earlier is shown at once without a request; otherwise the interactor parses
	 * the raw study entity and the result is attached to it.
	 */
	private void parserListeningData(StudyEntity studyEntity) {
		if (mListeningEntity != null) {
			mView.dismissLoading();
			questionEntities=mListeningEntity.getQuestions();
			mView.initializeDatas(mListeningEntity);
		} else {
			mInteractor.parserListeningData(studyEntity,
					new RequestListener<StudyListeningEntity>() {

						@Override
						public void onSuccess(StudyListeningEntity data,
								Object tag) {
							if (mView != null) {
								mView.dismissLoading();
								mListeningEntity = data;
								mStudyEntity.setListeningEntity(mListeningEntity);
								int size = mListeningEntity.getQuestions()
										.size();
								// Each question is worth 9 divided by the count, so a full set
								// totals 9; with 4 questions each scores 2.25.
								if (size > 0) {
									for (int i = 0; i < size; i++) {
										mListeningEntity.getQuestions()
												.get(i)
												.setScore(
														9 * 1.0F
																/ size);
									}
								}
								questionEntities=mListeningEntity.getQuestions();
								mView.initializeDatas(mListeningEntity);
								// Caches the practice test once parsing is done; updataAppCache
								// does nothing when no practice test is present.
								updataAppCache();
							}
						}

						@Override
						public void onError(TestBestException e, Object tag) {
							if (mView != null) {
								mView.dismissLoading();
								String error = e.getMessage();
								if (TextUtils.isEmpty(error)) {
									error = mContext
											.getString(R.string.net_work_error);
								}
								mView.showDialog(
										null,
										error,
										mContext.getString(R.string.dialog_btn_ok),
										null);
							}
						}
					});
		}

	}

	/**
	 * Does nothing until a study entity exists.
	 */
	public void startDownloadMedia() {
		if (mStudyEntity == null) {
			return;
		}
		List<StudyTestResource> resources = mStudyEntity.getResources();
		if (resources.isEmpty()) {
			return;
		}
		// A resource whose local file already exists is reported as fully downloaded; each
		// missing one starts its own download. playerFile is the set's media, never its image.
		for (final StudyTestResource resource : resources) {
			final File file = new File(resource.getLocaPath());
			if (!"image/png".equals(resource.getContent_type())) {
				playerFile = file;
			}
			if (file.exists()) {
				mView.onDownloadMediaProgress(100, 100, resource.getUrl());
				// Resources whose identifier contains "mp4" are reported as TYPE_VIDEO and get a
				// cover frame. All others are TYPE_AUDIO.
				if (resource.getIdentifier().contains("mp4")) {
					mView.onDownloadMediaSuccess(IStudyListeningView.TYPE_VIDEO, resource.getUrl());
					paserVideoFirstFrame();
				} else {
					mView.onDownloadMediaSuccess(IStudyListeningView.TYPE_AUDIO, resource.getUrl());
				}
				continue;
			}

			new DownloadInteractor().downloadData(null, resource.getUrl(), "",
					file, new RequestListener<File>() {

						@Override
						public void onSuccess(File data, Object tag) {
							if (mView != null) {
								if (resource.getIdentifier().contains("mp4")) {
									mView.onDownloadMediaSuccess(IStudyListeningView.TYPE_VIDEO,
											resource.getUrl());
									paserVideoFirstFrame();
								} else {
									mView.onDownloadMediaSuccess(IStudyListeningView.TYPE_AUDIO,
											resource.getUrl());
								}
							}
						}

						@Override
						public void inProgress(long progress, long total,
								Object tag) {
							if (mView != null) {
								mView.onDownloadMediaProgress((int) progress,
										(int) total, resource.getUrl());
							}
						}

						// The partial file is deleted so that a later call does not see it through
						// file.exists() and report it as fully downloaded.
						@Override
						public void onError(TestBestException e, Object tag) {
							if (file.exists()) {
								file.delete();
							}
							if (mView != null) {
								mView.dismissLoading();
								String error = e.getMessage();
								if (TextUtils.isEmpty(error)) {
									error = mContext
											.getString(R.string.net_work_error);
								}
								mView.showDialog(
										null,
										error,
										mContext.getString(R.string.dialog_btn_ok),
										null);
							}
						}
					}, false);
		}
	}

	/**
	 * Formats the remaining time, total minus current, with the "mm:ss" pattern.
	 */
	public String getFormatePalyTime(int total, int crurrent) {
		return TimeUtils.getStrTime("mm:ss", total - crurrent);
	}

	/**
	 * Has three branches: a playing player is paused; a paused one resumes from where it stopped;
	 * anything else starts playback of playerFile from the beginning.
	 */
	public void playOrPause(Surface surface) {
		if (MediaPlayerManager.getInstace().isPlaying()) {
			isPause = true;
			MediaPlayerManager.getInstace().pause();
			mView.onStopPlayAudio();
		} else if (isPause) {
			isPause = false;
			MediaPlayerManager.getInstace().start();
			mView.onPlayingAudio();
		} else {
			onAudioPlayClicked(surface);
			isPlayered = true;
		}
	}

	/**
	 * Needs playerFile to be set, which startDownloadMedia does before calling this.
	 */
	private void paserVideoFirstFrame() {
		if (mView != null) {
			// When no frame can be extracted, the bundled video cover is used instead.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
					playerFile.getAbsolutePath(),
					MediaStore.Images.Thumbnails.MINI_KIND);
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.video_cover);
			}
			mView.setVideoCover(bitmap);
		}
	}

	public StudyListeningEntity getStudyListeningEntity() {
		return mListeningEntity;
	}

	public PracticeTestEntity getPracticeTestEntity() {
		return mPracticeTestEntity;
	}

	public int getListeningIndex() {
		return mListeningIndex;
	}

	/**
	 * Appends the current set and question to the test's skip queue so that performSkip can return
	 * to it later.
	 */
	public void addSkipQuestion() {
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("listeningIndex", mListeningIndex);
		map.put("currentQuestionIndex", mCurrentQuestion);
		mPracticeTestEntity.getSkipListeningTestQueation().add(map);
	}

	public boolean isHasSkipQueation() {
		return !mPracticeTestEntity.getSkipListeningTestQueation().isEmpty();
	}

	/**
	 * The practice test is marked complete before the oldest skipped entry is taken off the front
	 * of the queue and reopened. Call isHasSkipQueation first, since remove(0) on an empty list
	 * throws.
	 */
	public void performSkip() {
		setCompleteListening();
		Map<String, Integer> skipMap = mPracticeTestEntity
				.getSkipListeningTestQueation().remove(0);
		int listenindIndex = skipMap.get("listeningIndex");
		int currentQuestionIndex = skipMap.get("currentQuestionIndex");
		startNewListeningActivity(mPracticeTestEntity, listenindIndex,
				currentQuestionIndex);
	}

	public void startNewListeningActivity(PracticeTestEntity entity,
			int ListeningIndex, int questionIndex) {
		mView.startNewListeningActivity(entity, ListeningIndex, questionIndex);
	}

	public void setCompleteListening() {
		mPracticeTestEntity.setCompleteListening(true);
	}

	/**
	 * True when the current set is the last one; with 3 sets that means mListeningIndex is 2.
	 */
	public boolean isPracticeDoen() {
		return mListeningIndex == mPracticeTestEntity.getStudyListenings()
				.size() - 1;
	}

	/**
	 * True on the set's last question; with 5 questions that means the current index is 4.
	 */
	public boolean isDone() {
		return getCurrentQuestion() + 1 == mStudyEntity
				.getNumber_of_questions();
	}

	/**
	 * The current question index is copied in first so that the stored JSON reflects it. The
	 * user's "protice_test" entries are deleted before the serialized test is added again under
	 * its id.
	 */
	public void updataAppCache() {
		if (mPracticeTestEntity != null) {
			mPracticeTestEntity
					.setCurrentListeningQuestionIndex(mCurrentQuestion);
			AppDataCacheDb dataCacheDb = new AppDataCacheDb();
			dataCacheDb.deleteAllCache("protice_test", MyApplication
					.getApplication().getCurrentUser().getId());
			dataCacheDb.addDataCache(mPracticeTestEntity.getId() + "",
					MyApplication.getApplication().getCurrentUser().getId(),
					"protice_test", mPracticeTestEntity.getName(),
					JsonUtil.objectTojson(mPracticeTestEntity));
		}
	}

	public int getCurrentQuestion() {
		return mCurrentQuestion;
	}

	/**
	 * Ignored when there is no practice test.
	 */
	public void setPracticeCompleteAdd() {
		if (mPracticeTestEntity != null) {
			mPracticeTestEntity.setListeningCompleteCount(mPracticeTestEntity
					.getListeningCompleteCount() + 1);
		}
	}

	public void startCategoryTestCompleteActivity(PracticeTestEntity entity) {
		mView.startCategoryTestCompleteActivity(entity);
	}

	public void startCategoryQuestionCompleteActivity() {
		mView.startCategoryQuestionCompleteActivity(mStudyEntity,
				mListeningEntity);
	}

	/**
	 * Out-of-range numbers are clamped and the clamped index becomes current: with 5 questions, 7
	 * gives index 4 and -1 gives index 0. An empty list returns null and leaves the index
	 * unchanged.
	 */
	public QuestionEntity getQuestion(int num) {
		int size = questionEntities.size();
		if (size == 0) {
			return null;
		} else if (num < 0) {
			mCurrentQuestion = 0;
			return questionEntities.get(mCurrentQuestion);
		} else if (num >=size) {
			mCurrentQuestion = size - 1;
			return questionEntities.get(mCurrentQuestion);
		} else {
			mCurrentQuestion = num;
			return questionEntities.get(num);
		}

	}

	/**
	 * Quietly does nothing while the media file is absent, for example before its download
	 * finishes.
	 */
	public void onAudioPlayClicked(Surface surface) {
		if (playerFile == null) {
			return;
		} else if (playerFile.exists()) {
			doPlayAudio(playerFile.getAbsolutePath(), surface, true);
		}
	}

	/**
	 * The stop listener tells the view playback ended and clears isPause, so the next playOrPause
	 * starts from the beginning instead of resuming.
	 */
	public void doPlayAudio(String localFilePath, Surface surface,
			boolean singlePlay) {
		isPause = false;
		MediaPlayerManager.getInstace().playerSound(localFilePath, surface,
				new MediaPlayerManager.OnStopListener() {

					@Override
					public void onStoped() {
						if (mView != null) {
							mView.onPlayAudioEnd();
							isPause = false;
						}
					}
				}, singlePlay);
		mView.onPlayingAudio();
	}

	/**
	 * The answer button is enabled when any answer of the current question has status 1. Questions
	 * must already be loaded, because getQuestion returns null for an empty list.
	 */
	public void checkIsSelecteAnswer() {
		QuestionEntity entity = getQuestion(mCurrentQuestion);
		List<QuestionAnswer> answers = entity.getAnswers();
		for (QuestionAnswer answer : answers) {
			if (answer.getStatus() == 1) {
				mView.setAnwerHandleBtnEable(true);
				return;
			}
		}
		mView.setAnwerHandleBtnEable(false);
		return;
	}

	/**
	 * Requires a practice test; it passes both the configured limit and the time used so far to
	 * TimeUtils.
	 */
	public String getListeningTimeLimit() {
		return TimeUtils.getTestTimeLimit(
				mPracticeTestEntity.getListeningTimeLimit(),
				mPracticeTestEntity.getListeningTime());
	}

	/**
	 * Each timer event adds its elapsed time to the test's listening total, saves it to the cache
	 * and refreshes the view's time label.
	 */
	@Subscribe
	public void onEventMainThread(ComputTestTimeEvent testTimeEvent) {
		testTimeEvent.getType();
		int time = testTimeEvent.getTime();
		if (mPracticeTestEntity != null) {
			mPracticeTestEntity.setListeningTime(mPracticeTestEntity
					.getListeningTime() + time);
			updataAppCache();
			mView.setTimeLabel();
		}
	}

	/**
	 * Registered only when a practice test is present.
	 */
	private void registerComputTimeEvent() {
		// Registration makes this object receive the ComputTestTimeEvent posts that the
		// listening-type timer produces.
		EventBus.getDefault().register(this);
		mService.startTimer(
				Constant.TYPE_LISTENING, mContext);

	}

	/**
	 * Reverses registerComputTimeEvent by removing this object from the bus and destroying the
	 * timer.
	 */
	private void unregisterComputTimeEvent() {
		EventBus.getDefault().unregister(this);
		mService.destoryTimer();
	}

	public void doStopPlayAudio() {
		if (isPlayered) {
			MediaPlayerManager.getInstace().stopPlaying();
			isPlayered = false;
		}

	}

	/**
	 * Playback is stopped and the timer released before mView is cleared; the null view then stops
	 * any pending callback from touching the screen.
	 */
	@Override
	public void onDestroy() {
		doStopPlayAudio();
		unregisterComputTimeEvent();
		mView = null;
	}

	/**
	 * Writes under id plus category, the same key that getStudyEntityFromCache reads.
	 */
	public void saveStudyEntity(Context context) {
		FileUtil.writeStudy(context, mStudyEntity, mStudyEntity.getId()
				+ mStudyEntity.getCategory());
	}

	/**
	 * Rebuilds the row with one numbered cell per question, marking each one correct or incorrect.
	 * removeAllViews runs first so that repeated calls do not duplicate cells.
	 */
	public void combineScrollerView(Context context,
			StudyListeningEntity entity, LinearLayout viewGroup) {
		List<QuestionEntity> listEntity = entity.getQuestions();
		LayoutInflater inflater = LayoutInflater.from(context);
		viewGroup.removeAllViews();
		int i = 0;

		for (QuestionEntity en : listEntity) {
			View v = inflater.inflate(
					R.layout.item_answer_explanation_gridview, null);

			final TextView textView = (TextView) v
					.findViewById(R.id.item_answer_explanation_gridview_text);
			boolean isCorrect = true;
			List<QuestionAnswer> answers = en.getAnswers();
			// A question counts as wrong when any correct answer has status -1 or 0.
			for (QuestionAnswer an : answers) {
				if ((an.getStatus() == -1 && an.isCorrect())
						|| (an.getStatus() == 0 && an.isCorrect()))
					isCorrect = false;
			}
			// When write-in answers are given, the entered text must equal one of them exactly, or
			// the question counts as wrong.
			if (en.getWriteIn_answers()!=null&&en.getWriteIn_answers().length > 0) {
				boolean cor = false;
				for (String s : en.getWriteIn_answers()) {
					if (s.equals(en.getWritein())) {
						cor = true;
						break;
					}
				}
				if (!cor) {
					isCorrect = false;
				}
			}

			if (!isCorrect) {
				textView.setBackgroundResource(R.drawable.incorrect_textview_bg);
				textView.setText(String.valueOf(i + 1));
			} else {
				textView.setBackgroundResource(R.drawable.correct_textview_bg);
				textView.setText(String.valueOf(i + 1));
			}
			// The label is 1-based while the tag holds the 0-based index passed back on click; the
			// third question shows "3" and reports 2.
			textView.setTag(String.valueOf(i));
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mView.onHoriScrollerChildClick(Integer.parseInt(textView
							.getTag().toString()));
				}
			});
			viewGroup.addView(v);
			i++;
		}
	}
}
