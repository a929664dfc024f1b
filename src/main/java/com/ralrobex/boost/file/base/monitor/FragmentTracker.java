/*
 * Fragment lifecycle callbacks that ActivityTracker registers on each AppCompatActivity's support
 * FragmentManager; on resume and pause, each call first passes the event to the superclass, then
 * resolves the fragment's class name.
 */
package com.ralrobex.boost.file.base.monitor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentTracker extends FragmentManager.FragmentLifecycleCallbacks {

    private static final String TAG = "c";

    public FragmentTracker() {
    }

    /**
     * @param fm       Manager
     * @param fragment Fragment
     */
    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        super.onFragmentResumed(fm, fragment);
        getFragmentName(fragment);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment fragment) {
        super.onFragmentPaused(fm, fragment);
        getFragmentName(fragment);
    }

    /**
     * 获取Fragment名
     *
     * @param fragment
     * @return
     */
    public String getFragmentName(Fragment fragment) {
        // getClass gives the runtime subclass, so the fully qualified name of the concrete
        // fragment is returned.
        return fragment.getClass().getName();
    }
}
