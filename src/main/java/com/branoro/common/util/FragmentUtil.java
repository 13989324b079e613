/*
 * Swaps one fragment into a container in a single transaction.
 */
package com.branoro.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class FragmentUtil {

    /**
     * Shows fragment in the container, in place of what it held.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        // Commits even after the activity has saved its state, so such a change can be lost on
        // restore.
        fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
