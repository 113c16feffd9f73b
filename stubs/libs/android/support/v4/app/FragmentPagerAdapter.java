// Stand-in for android.support.v4.app.FragmentPagerAdapter (Android Support Library v4): each page
// is a fragment added into the ViewPager through the FragmentManager; getItem is asked once per
// position and the instance is kept for later pages.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = mFragments.get(position);
        if (f == null) {
            f = getItem(position);
            mFragments.put(position, f);
        }
        mFragmentManager.addFragment(f, container);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The library only detaches the fragment here; this stub destroys and detaches it.
        mFragmentManager.removeFragment((Fragment) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
