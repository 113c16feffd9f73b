/*
 * Runs a three-page introduction slideshow and then moves on to the main screen. Images and texts
 * come from two parallel static arrays, and each page is a GuidePageFragment built from the same
 * index in both. initData fills the text array from string resources just before the pager adapter
 * is attached. The button reads next on the first two pages and done on the last. A click on the
 * last page starts the main activity with an optional ADEntity taken from the intent extras, then
 * finishes this activity.
 */
package com.sydanex.tech.testbest.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.sydanex.tech.testbest.R;
import com.sydanex.tech.testbest.entity.ADEntity;
import com.sydanex.tech.testbest.fragment.GuidePageFragment;
import com.sydanex.tech.testbest.helper.ActivityHelper;
import com.sydanex.tech.testbest.widget.CircleIndicator;

public class GuidePageActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mGuidePage;
    private Button mNextButton;

    private int mCurrentItem = 0;

    @Override
    protected void onCreated() {
        super.onCreated();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_guide_page;
    }

    @Override
    protected void initView() {
        mGuidePage = (ViewPager) findViewById(R.id.guide_view_page);
        mNextButton = (Button) findViewById(R.id.activity_guide_page_next_button);
        mNextButton.setOnClickListener(this);
    }

    /**
     * The page count comes from this array, so mGuideTextReses must have an entry for each of its
     * indexes.
     */
    private static final int[] mGuideImageReses = new int[] {
            R.mipmap.app_slideshow_001,
            R.mipmap.app_slideshow_002,
            R.mipmap.app_slideshow_003 };
    /**
     * Static and null until initData fills it. getItem reads it, so the adapter must be attached
     * only after it is set, as initData does.
     */
    private static String[] mGuideTextReses = null;

    @Override
    protected void initData() {
        Resources res = getResources();
        mGuideTextReses = new String[] {
                res.getString(R.string.guide_tip_001),
                res.getString(R.string.guide_tip_002),
                res.getString(R.string.guide_tip_003) };
        mGuidePage.setAdapter(new GuidePageAdapter(getSupportFragmentManager()));

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        mNextButton.setText(getResources().getText(R.string.guide_next));
        indicator.setViewPager(mGuidePage);

        mGuidePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the button label in step when the user swipes; index 2, the last page,
                // shows done.
                if (arg0 == 0 || arg0 == 1) {
                    mNextButton.setText(getText(R.string.guide_next));
                } else {
                    mNextButton.setText(getText(R.string.guide_done));

                }
            }
        });
    }

    @Override
    protected void initListener() {
    }

    /**
     * Static nested class, so it reaches no activity fields, only the two static arrays.
     */
    private static class GuidePageAdapter extends FragmentPagerAdapter {

        public GuidePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // arg0 indexes both arrays and runs from 0 to getCount()-1, that is 0 to 2.
            return GuidePageFragment.getInstance(mGuideImageReses[arg0],
                    mGuideTextReses[arg0]);
        }

        @Override
        public int getCount() {
            return mGuideImageReses.length;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_guide_page_next_button:
                // The button moves one page at a time; on page 2, the last page, it leaves the
                // guide.
                if (mGuidePage.getCurrentItem() == 0) {
                    mGuidePage.setCurrentItem(1);
                    mNextButton.setText(getText(R.string.guide_next));
                } else if (mGuidePage.getCurrentItem() == 1) {
                    mGuidePage.setCurrentItem(2);
                    mNextButton.setText(getText(R.string.guide_done));
                } else if (mGuidePage.getCurrentItem() == 2) {
                    Intent intent = getIntent();
                    ADEntity ad = null;
                    if (intent != null) {
                        Bundle b = intent.getExtras();
                        if (b != null) {
                            // The ad extra is optional; with no intent, no extras or no such key,
                            // null is passed to startMainActivity.
                            ad = (ADEntity) b.getSerializable("ad");
                        }
                    }
                    ActivityHelper.startMainActivity(this, ad);
                    // finish removes the guide from the back stack, so pressing back on the main
                    // screen does not return here.
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
