/*
 * Final screen of a practice test, which uploads the answers and reports the upload's progress.
 * initData parses the intent and registers a local broadcast receiver for the upload status
 * action. About 500 ms later, on the main thread, it asks the presenter to submit the answers
 * once. The receiver maps broadcast status codes onto the loading indicator, the progress bar and
 * the messages. On completion it enables the two buttons, which start disabled, and clears cached
 * practice data. The isUploading flag is shared by the delayed submit and the receiver, and
 * onDestroy unregisters the receiver.
 */
package com.sydanex.tech.testbest.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.constant.Constant;
import com.sydanex.tech.testbest.db.AppDataCacheDb;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.presenter.TestCompletePresenter;
import com.sydanex.tech.testbest.util.TimeUtils;
import com.sydanex.tech.testbest.view.ITestCompleteView;
import com.sydanex.tech.testbest.widget.ExplanationResultView;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.widget.NumberProgressBar;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

public class PracticeTestCompleteActivity extends BaseActivity<TestCompletePresenter> implements ITestCompleteView,
		View.OnClickListener {

	private TextView mAlmostDoneMsg;
	private TextView mCompleteMsg;
	private NumberProgressBar mProgressBar;
	private TextView mUploadMsg;
	private TextView mFinishedTime;
	private TextView mTotalTime;
	private Button mHomeBtn;
	private Button mStartTestBtn;
	/**
	 * Set when submission starts or when the completion broadcast arrives; while it is true, the
	 * delayed task does not submit.
	 */
	private boolean isUploading;
	private ExplanationResultView mExplanationResultView;
	private ScrollView mScrollView;
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_test_complete;
	}
	@Override
	protected void initPresenter() {
		mPresenter = new TestCompletePresenter(this,this);
	}
	@Override
	protected void initView() {
		showTitleBar(true, false, false);
		mAlmostDoneMsg = (TextView)findViewById(R.id.test_complete_almost_done);
		mCompleteMsg = (TextView) findViewById(R.id.test_complete_msg);
		mProgressBar = (NumberProgressBar)findViewById(R.id.test_complete_upload_progress);
		mUploadMsg = (TextView)findViewById(R.id.test_complete_upload_msg);
		mFinishedTime = (TextView)findViewById(R.id.test_complete_finished);
		mTotalTime = (TextView)findViewById(R.id.test_complete_total_time);
		mHomeBtn = (Button)findViewById(R.id.test_complete_home_btn);
		mStartTestBtn = (Button)findViewById(R.id.test_complete_start_test_btn);
		// Both exits stay disabled until the receiver sees the complete status, so the user cannot
		// leave through them during the upload.
		mHomeBtn.setEnabled(false);
		mStartTestBtn.setEnabled(false);
		mExplanationResultView = (ExplanationResultView) findViewById(R.id.activity_test_complete_resultView);
		mScrollView = (ScrollView) findViewById(R.id.activity_test_complete_scroll);
	}

	@Override
	protected void initData() {
		mPresenter.parseIntentData(getIntent());
		IntentFilter statusIntentFilter = new IntentFilter(
				"com.sydanex.tech.testbest.BROADCAST_UPLOAD");
		statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		mUploadloadStateReceiver = new UploadStateReceiver();
		// Registered before the delayed submit runs, so status broadcasts sent during submission
		// reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mUploadloadStateReceiver, statusIntentFilter);
		// The Handler is created on the calling main thread, so the submission and the flag update
		// run there about 500 ms after initData.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the complete broadcast already arrived and set the flag, nothing is
				// submitted.
				if(!isUploading) {
					mPresenter.submitAnswers();
					isUploading = true;
				}
			}
		},500);

		// The result view is filled at once from the presenter's entity and does not wait for the
		// upload.
		mExplanationResultView.setResult(mPresenter.getmPracticeTestEntity());
		mScrollView.requestLayout();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initListener() {
		mHomeBtn.setOnClickListener(this);
		mStartTestBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.test_complete_home_btn :
				Map<String, String> map = new HashMap<String, String>();
				map.put("testid",String.valueOf(mPresenter.getmPracticeTestEntity().getId()));
				FlurryAgent.logEvent("click_page_practice_test_to_homepage",map);
				// Logs the test id to Flurry, then closes this screen by going back.
				onBackPressed();
				break;
			case R.id.test_complete_start_test_btn :
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("testid",String.valueOf(mPresenter.getmPracticeTestEntity().getId()));
				FlurryAgent.logEvent("click_page_practice_test_start_a_new_test",map1);
				// Opens the start practice test screen with a null entity, then closes this one so
				// it does not stay under the new test.
				ActivityHelper.startStartPracticeTestActivity(PracticeTestCompleteActivity.this,null);
				onBackPressed();
				break;
			default:
				break;
		}
	}
	@Override
	public void initViewText(PracticeTestEntity mPracticeTestEntity) {
		// Records the writing section's end time before getTotalTime is read for the elapsed-time
		// label.
		mPresenter.setEndWritingTime();
		try {
			String finishTime = TimeUtils.longToString(System.currentTimeMillis()
					,getString(R.string.data_format_yyyy_mm_dd_test_complete));
			mFinishedTime.setText(getString(R.string.test_complete_finished,finishTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mTotalTime.setText(getString(R.string.test_complete_total_time_elapsed
				,mPresenter.getTotalTime()));
	}

	@Override
	public void initializeDatas(Void data) {
	}

	/**
	 * Kept so that onDestroy can unregister it. It is set to null afterwards, so a repeat call
	 * skips unregistering.
	 */
	private UploadStateReceiver mUploadloadStateReceiver;
	@Override
	protected void onDestroy() {
		if (mUploadloadStateReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mUploadloadStateReceiver);
			mUploadloadStateReceiver = null;
		}
		super.onDestroy();
	}

	private class UploadStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// upload state codes; 7 (finished) is assumed when none is given
			switch (intent.getIntExtra(
					"EXTENDED_DATA_STATUS",
					Constant.STATE_ACTION_UPLOAD_COMPLETE)) {

				case Constant.STATE_ACTION_UPLOAD_STARTED:
					showLoading("");
					break;
				case Constant.STATE_ACTION_UPLOAD_R_L_W_S_STARTED:
					showLoading("");
					break;
				case Constant.STATE_ACTION_UPLOAD_W_S_FILE_STARTED:
					// start upload
					dismissLoading();
					mProgressBar.setVisibility(View.VISIBLE);
					mUploadMsg.setVisibility(View.VISIBLE);
					break;
				case Constant.STATE_ACTION_UPLOAD_W_S_FILE_PROGRESS:
					long progress, total;
					progress = intent.getLongExtra(
							"EXTENDED_DATA_PROGRESS", 0);
					total = intent.getLongExtra(
							"EXTENDED_DATA_TOTAL", 0);
					if (progress != 0 && total != 0) {
						// Percentage of bytes done in long arithmetic; for example, progress 512
						// of total 2048 gives 100*512/2048 = 25. If either extra is 0 or missing,
						// the bar is left as it is, which also avoids dividing by zero.
						progress = 100 * progress / total;
						mProgressBar.setMax(100);
						mProgressBar.setProgress((int) progress);
					}
					break;
				case Constant.STATE_ACTION_UPLOAD_COMPLETE:
					// Only this branch enables the buttons. It also hides the progress views and
					// deletes the cached practice data for the current user, as well as the cache
					// entry keyed by "0".
					dismissLoading();
					mAlmostDoneMsg.setText(R.string.test_complete_almost_done_2);
					mCompleteMsg.setText(R.string.test_complete_upload_done_msg);
					isUploading = true;
					mHomeBtn.setEnabled(true);
					mStartTestBtn.setEnabled(true);
					// clear cache data.
					new AppDataCacheDb().deleteAllCache("protice_test",
							MyApplication.getApplication().getCurrentUser().getId());
					new AppDataCacheDb().deleteCacheByUuid("0");
					mUploadMsg.setVisibility(View.INVISIBLE);
					mProgressBar.setVisibility(View.INVISIBLE);
					break;
				case Constant.STATE_ACTION_UPLOAD_FAILURE:
					// upload failed
					dismissLoading();
					String error = getString(R.string.net_work_error);
					// show dialog
					showDialog(null, error
							,getString(R.string.dialog_btn_ok)
							,null);
					break;
				default:
			}
		}

	}

	@Override
	public void showDialog(String title, String msg, String button1,
			String button2) {
		// Both buttons only dismiss the dialog, and touches outside it are ignored, so it closes
		// only through a button.
		final MaterialDialog materialDialog = new MaterialDialog(this);
		materialDialog
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(button1,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDialog.dismiss();
							}
						})
				.setNegativeButton(button2,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								materialDialog.dismiss();
							}
						})
				.setCanceledOnTouchOutside(false).show();
	}
}
