// Stand-in for android.support.v4.app.FragmentManager (Android Support Library v4): transactions
// run at once on commit; the host AppCompatActivity tells it when it is destroyed.
package android.support.v4.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentManager {

    private final Activity mHost;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<>();
    private boolean mDestroyed;

    public FragmentManager(Activity host) {
        mHost = host;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** Undoes the last transaction put on the back stack; false if there is none. */
    public boolean popBackStackImmediate() {
        if (mBackStack.isEmpty()) {
            return false;
        }
        mBackStack.remove(mBackStack.size() - 1).reverse();
        return true;
    }

    /** Called by the host activity's onDestroy: every fragment is destroyed and detached. */
    public void dispatchDestroy() {
        mDestroyed = true;
        for (Fragment f : new ArrayList<>(mAdded)) {
            removeFragment(f);
        }
        mBackStack.clear();
    }

    boolean isDestroyed() {
        return mDestroyed;
    }

    ViewGroup findContainer(int id) {
        View v = mHost.findViewById(id);
        if (!(v instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id));
        }
        return (ViewGroup) v;
    }

    ArrayList<Fragment> fragmentsIn(ViewGroup container) {
        ArrayList<Fragment> list = new ArrayList<>();
        for (Fragment f : mAdded) {
            if (f.mContainer == container) {
                list.add(f);
            }
        }
        return list;
    }

    void addFragment(Fragment f, ViewGroup container) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        mAdded.add(f);
        f.mAdded = true;
        f.mContainer = container;
        f.mHost = mHost;
        f.onAttach(mHost);
        // Only onAttach, onCreate with null state and onCreateView run here, whatever state the
        // host is in; the library also brings the fragment up through onActivityCreated, onStart
        // and onResume to match its host.
        f.onCreate(null);
        f.mView = f.onCreateView(LayoutInflater.from(mHost), container, null);
        if (f.mView != null) {
            container.addView(f.mView);
        }
    }

    void removeFragment(Fragment f) {
        if (!mAdded.remove(f)) {
            return;
        }
        f.mAdded = false;
        if (f.mView != null && f.mContainer != null) {
            f.mContainer.removeView(f.mView);
        }
        f.mView = null;
        // The fragment goes straight to onDestroy here; the library first calls onPause, onStop
        // and onDestroyView on a fragment that has reached those states.
        f.onDestroy();
        f.onDetach();
        f.mHost = null;
        f.mContainer = null;
    }
}
