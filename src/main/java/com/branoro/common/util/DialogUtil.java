/*
 * Both methods build a title-less Dialog whose content is made in code rather than inflated from a
 * layout. Each returns its dialog without showing it.
 */
package com.branoro.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branoro.core.R;
import com.branoro.widget.RadialProgressWidget;

/**
 * Builds the app's dialogs; the caller shows them.
 */
public class DialogUtil {

    /**
     * The loading dialog: a spinning progress bar.
     */
    public static Dialog showDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature has to come before setContentView; once content is added,
        // requesting a feature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }

    /**
     * The download dialog: the version being fetched above a RadialProgressWidget (id
     * radial_view) that shows the percentage.
     */
    public static Dialog showRadialProgressDialog(Context context, String version) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = ScreenUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The title and the progress widget sit centred one above the other in a vertical column.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(version);
        layout.addView(title);
        RadialProgressWidget progress = new RadialProgressWidget(context);
        // The fixed id lets the caller find the widget with findViewById and update the percentage
        // during the download.
        progress.setId(R.id.radial_view);
        int size = ScreenUtil.dip2px(context, 120);
        // A square size keeps the radial widget round; the 120 dp goes through ScreenUtil, the
        // same way as the padding.
        layout.addView(progress, new LinearLayout.LayoutParams(size, size));
        dialog.setContentView(layout);
        return dialog;
    }
}
