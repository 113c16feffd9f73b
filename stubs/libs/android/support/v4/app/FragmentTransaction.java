// Stand-in for android.support.v4.app.FragmentTransaction (Android Support Library v4): commit
// executes the operations at once; addToBackStack lets the host's back press undo them.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentTransaction {

    private static final int ADD = 1, REPLACE = 2, REMOVE = 3;

    private static class Op {
        int cmd;
        int containerId;
        ViewGroup container;
        Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<>();
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private boolean mAddToBackStack;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return op(ADD, containerViewId, fragment);
    }

    /** Removes the fragments in the container, then adds this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, containerViewId, fragment);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, 0, fragment);
    }

    /**
     * The name is ignored here; the library keeps it so that popBackStack(String, int) can find
     * the entry.
     */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * No check stops a second commit of the same transaction, unlike the library, which throws
     * IllegalStateException.
     */
    public int commit() {
        if (mManager.isDestroyed()) {
            return -1;
        }
        for (Op op : mOps) {
            switch (op.cmd) {
                case ADD:
                    op.container = mManager.findContainer(op.containerId);
                    mManager.addFragment(op.fragment, op.container);
                    break;
                case REPLACE:
                    op.container = mManager.findContainer(op.containerId);
                    for (Fragment old : mManager.fragmentsIn(op.container)) {
                        if (old != op.fragment) {
                            op.removed.add(old);
                            mManager.removeFragment(old);
                        }
                    }
                    if (!op.fragment.mAdded) {
                        mManager.addFragment(op.fragment, op.container);
                    }
                    break;
                default:
                    op.container = op.fragment.mContainer;
                    mManager.removeFragment(op.fragment);
                    break;
            }
        }
        if (mAddToBackStack) {
            mManager.mBackStack.add(this);
            return mManager.mBackStack.size() - 1;
        }
        return -1;
    }

    /**
     * Same as commit, because commit here never checks for saved state; the library's commit
     * throws after the host's onSaveInstanceState, which only this method tolerates.
     */
    public int commitAllowingStateLoss() {
        return commit();
    }

    /** Back-stack pop: the operations undone in reverse order. */
    void reverse() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            if (op.cmd == REMOVE) {
                if (op.container != null) {
                    mManager.addFragment(op.fragment, op.container);
                }
            } else {
                mManager.removeFragment(op.fragment);
                for (Fragment f : op.removed) {
                    mManager.addFragment(f, op.container);
                }
            }
        }
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment) {
        Op op = new Op();
        op.cmd = cmd;
        op.containerId = containerId;
        op.fragment = fragment;
        mOps.add(op);
        return this;
    }
}
