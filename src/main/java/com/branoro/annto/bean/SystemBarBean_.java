/*
 * Wires SystemBarBean as one shared instance on the application context. The first getInstance_
 * resolves the three colors from resources and then runs afterInject. Later calls return the same
 * instance, so the colors are read only once.
 */
package com.branoro.annto.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.annto.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SystemBarBean_
    extends SystemBarBean
{

    private Context context_;

    private SystemBarBean_(Context context) {
        context_ = context;
    }

    private static SystemBarBean_ instance_;

    public static SystemBarBean_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared during construction and restored afterwards, so creating the
            // bean does not report to it.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new SystemBarBean_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // Colors are resolved to ARGB ints here, so initSystemBar can pass them straight to the
        // tint manager.
        mTransparentColor = resources_.getColor(R.color.transparent);
        mAboutColor = resources_.getColor(R.color.about_bg);
        mBlueColor = resources_.getColor(R.color.blue);
        context = context_;
        afterInject();
    }

}
