/*
 * Shows one guide page made of an image and a caption. getInstance stores the image resource id
 * and the caption in the fragment's arguments Bundle, and onCreate reads them back into fields.
 * initView finds the two views in fragment_guide_page, and initData puts the stored values into
 * them.
 */
package com.sydanex.tech.testbest.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.tech.testbest.R;

public class GuidePageFragment extends BaseFragment {

    private ImageView mImageView;
    private TextView mGuideText;

    private int mGuideImageRes;
    private String mGuildeText;

    /**
     * The values go through setArguments rather than a constructor, so Android can rebuild the
     * fragment with the same page after recreation. The keys "image" and "text" must match the
     * ones read in onCreate.
     */
    public static GuidePageFragment getInstance(int imageRes, String text) {
        GuidePageFragment fragment = new GuidePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("image", imageRes);
        bundle.putString("text", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGuideImageRes = getArguments().getInt("image");
            mGuildeText = getArguments().getString("text");
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_guide_page;
    }

    @Override
    protected void initView(View v) {
        mImageView = (ImageView) v.findViewById(R.id.guide_image);
        mGuideText = (TextView) v.findViewById(R.id.fragemtn_guide_page_text);
    }

    @Override
    protected void initData() {

        mImageView.setImageResource(mGuideImageRes);
        mGuideText.setText(mGuildeText);
    }

    @Override
    protected void initListener() {

    }
}
