// Stand-in for android.support.v4.app.Fragment (Android Support Library v4). Its FragmentManager
// runs the lifecycle synchronously: on add onAttach, onCreate, onCreateView (the view goes into the
// container); on removal or when the host activity is destroyed onDestroy, onDetach.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    Activity mHost;
    boolean mAdded;
    ViewGroup mContainer;
    View mView;
    private Bundle mArguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final Activity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    /** True from the add until the removal starts. */
    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public View getView() {
        return mView;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
