/*
 * Shows the explanation screen for a listening question set. After a delayed cache read through
 * the presenter, initializeDatas hands the entity to two fragments, a pager adapter and an index
 * strip that the presenter builds. Page swipes and index taps both go through computScorller,
 * which keeps preSelectedPage, the second fragment, the pager and the index highlighting in step.
 * Media download and playback callbacks are forwarded to the first fragment, which in turn asks
 * the activity to scroll the outer ScrollView by a height it supplies.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydanex.tech.testbest.MyApplication;
import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.adapter.ListeningExplanationAdapter;
import com.sydanex.tech.testbest.entity.PracticeTestEntity;
import com.sydanex.tech.testbest.entity.StudyEntity;
import com.sydanex.tech.testbest.entity.StudyListeningEntity;
import com.sydanex.tech.testbest.fragment.ListeningExplanationOneFragment;
import com.sydanex.tech.testbest.fragment.ListeningExplanationTwoFragment;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.listener.OnStudyFragmenttListener;
import com.sydanex.tech.testbest.presenter.StudyListeningPresenter;
import com.sydanex.tech.testbest.view.IStudyListeningView;
import com.sydanex.tech.testbest.widget.MaterialDialog;
import com.sydanex.tech.testbest.net.UrlConstant;

public class ListeningExplanationActivity extends BaseActivity<StudyListeningPresenter> implements IStudyListeningView, OnStudyFragmenttListener, View.OnClickListener, ListeningExplanationOneFragment.OnMediaDownloadSucssfullLisenter {

    private ScrollView mScroller;

    private ViewPager mViewPager;

    /**
     * Both fragments are created when the activity object is built, so they already exist when
     * initPresenter gives them the presenter.
     */
    private ListeningExplanationOneFragment mListeningOneFragment = new ListeningExplanationOneFragment();

    private ListeningExplanationTwoFragment mListeningTwoFragment = new ListeningExplanationTwoFragment();

    private LinearLayout mIndexContainer;

    /**
     * Index of the selected page: seeded from the "index" extra in initData and replaced on every
     * call to computScorller.
     */
    private int preSelectedPage;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_listening_explanation;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StudyListeningPresenter(this, this);
        // Both fragments share the activity's presenter instance.
        mListeningOneFragment.setPresenter(mPresenter);
        mListeningTwoFragment.setPresenter(mPresenter);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The keep-screen-on flag is added before super.onCreate, so it is already set when the
        // base class builds the content view and the window is shown. initView adds both fragments
        // anew with the presenter, so saved fragment state is dropped, not restored beside them.
        if (arg0 != null) {
            arg0.remove("android:support:fragments");
        }
        super.onCreate(arg0);
    }

    @Override
    protected void initView() {
        showTitleBar(true, true, false);
        // Registers this activity so onMediaDownloadedAndComputRootViewHeight calls from the first
        // fragment reach it.
        mListeningOneFragment.setMediaListener(this);
        mCenterTitle.setText(Html.fromHtml(getString(R.string.listening_explanation_title)));
        mViewPager = (ViewPager) findViewById(R.id.activity_listening_explanation_viewpager);
        mIndexContainer = (LinearLayout) findViewById(R.id.activity_listening_explanation_answer_index_container);
        mScroller = (ScrollView) findViewById(R.id.activity_listening_scroller);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swipes use the same path as index taps, so both keep the fragment, the pager and
                // the highlighting consistent.
                computScorller(position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
        // Both fragments go into the same root container, each in its own transaction.
        // commitAllowingStateLoss lets the commit proceed even if state has already been saved.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_listening_explanation_root, mListeningOneFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.activity_listening_explanation_root, mListeningTwoFragment).commitAllowingStateLoss();

    }

    /**
     * Starts this screen with the extras that initData reads back: "id" for the cache lookup and
     * "index" for the starting page, which defaults to 0 if absent.
     */
    public static void invoke(Context context, String id, int index) {
        Intent i = new Intent();
        i.setClass(context, ListeningExplanationActivity.class);
        i.putExtra("id", id);
        i.putExtra("index", index);
        context.startActivity(i);
    }

    @Override
    protected void initData() {
        //延迟500毫秒后从缓存读取数据
        MyApplication.getApplication().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen destroyed within the delay reads nothing.
                if (isDestroyed()) {
                    return;
                }
                String id = getIntent().getStringExtra("id");
                int index = getIntent().getIntExtra("index", 0);
                // Set before the cache request so initializeDatas opens on this page.
                preSelectedPage = index;
                // The result comes back through initializeDatas.
                mPresenter.getStudyEntityFromCache(ListeningExplanationActivity.this, id, "listening", index);
            }
        }, 500);
    }


    /**
     * Selects a page and updates the index strip. With position 2 and five index children, child
     * 2's text becomes 22 and the other four become 14. Each child is expected to contain the
     * item_answer_explanation_gridview_text view.
     */
    private void computScorller(int position) {
        preSelectedPage = position;
        // The second fragment is told the new page before the pager moves to it.
        mListeningTwoFragment.performNext(preSelectedPage);
        mViewPager.setCurrentItem(preSelectedPage, true);

        int count = mIndexContainer.getChildCount();

        for (int i = 0; i < count; i++) {
            TextView v = (TextView) mIndexContainer.getChildAt(i).findViewById(R.id.item_answer_explanation_gridview_text);
            if (i == position) {
                v.setTextSize(22f);
            } else {
                v.setTextSize(14f);
            }
        }
    }

    @Override
    protected void initListener() {
        mRightBtn.setOnClickListener(this);
    }

    /**
     * A cover that arrives before the first fragment is attached is dropped.
     */
    @Override
    public void setVideoCover(Bitmap bitmap) {
        if(mListeningOneFragment.isAdded())
        mListeningOneFragment.setVideoCover(bitmap);
    }


    @Override
    public void startNewListeningActivity(PracticeTestEntity practiceTestEntity, int listenindIndex, int currentQuestionIndex) {
    }

    @Override
    public void showDialog(String title, String msg, String button1, String button2) {
        // Both buttons only dismiss the dialog, and touches outside it do not close it.
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setTitle(title).setMessage(msg).setPositiveButton(button1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        }).setNegativeButton(button2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialDialog.dismiss();
            }
        }).setCanceledOnTouchOutside(false).show();
    }

    @Override
    public void initializeDatas(final StudyListeningEntity data) {
        // Posted to the UI thread, so fragment and view updates happen there whichever thread
        // delivers the data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mListeningOneFragment.onReciveData(data);
                mListeningTwoFragment.readyToData(preSelectedPage);
                // Media download starts only after the first fragment has received the data.
                mPresenter.startDownloadMedia();
                ListeningExplanationAdapter explanationAdapter = new ListeningExplanationAdapter(ListeningExplanationActivity.this, data);
                mViewPager.setAdapter(explanationAdapter);
                mViewPager.setCurrentItem(preSelectedPage);
                // The presenter fills mIndexContainer. computScorller must run after this, because
                // it walks those children to set the highlight.
                mPresenter.combineScrollerView(ListeningExplanationActivity.this, data, mIndexContainer);
                computScorller(preSelectedPage);
            }
        });
    }

    @Override
    public void startCategoryTestCompleteActivity(PracticeTestEntity practiceTestEntity) {
    }

    @Override
    public void startCategoryQuestionCompleteActivity(StudyEntity mStudyEntity, StudyListeningEntity mListeningEntity) {
    }

    @Override
    public void setTimeLabel() {
    }

    @Override
    public void onPlayAudioEnd() {
        mListeningOneFragment.onPlayAudioEnd();
    }

    @Override
    public void onHoriScrollerChildClick(int position) {
        computScorller(position);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onSubmit() {

    }

    @Override
    public void onDownloadMediaSuccess(int type, String url) {
        // Only the type reaches the fragment; the url is not used here.
        mListeningOneFragment.onDownloadMediaSuccess(type);
    }

    @Override
    public void onDownloadMediaProgress(int progess, int max, String url) {
        mListeningOneFragment.onDownloadMediaProgress(progess, max);
    }

    @Override
    public void onStopPlayAudio() {
        mListeningOneFragment.onStopPlayAudio();
    }

    @Override
    public void onPlayingAudio() {
        mListeningOneFragment.onPlayingAudio();
    }

    @Override
    public void setAnwerHandleBtnEable(boolean eable) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_right_btn:
                // Opens the FAQ page in the common browser screen.
                ActivityHelper.startCommonBrowseActivity(this, UrlConstant.FAQ_HTML_URL, getString(R.string.faq_title));
                break;
        }
    }

    /**
     * Scrolls the outer ScrollView down by the given height. The scroll is posted so it runs after
     * pending layout. The return value is always 0.
     */
    @Override
    public int onMediaDownloadedAndComputRootViewHeight(final int height) {
        mScroller.post(new Runnable() {
            @Override
            public void run() {
                mScroller.smoothScrollBy(0, height);
            }
        });
        return 0;
    }
}
