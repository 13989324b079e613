/*
 * Sets up an activity's shared title bar. setTitleView finds common_title_layout. It shows the
 * back button and the right message area only when their callbacks are given, and sets the title
 * from titleId or the app name. setTitleRightTextView separately shows a right text button with
 * its own callback. Each NavBarCallback receives the view that was clicked.
 */
package com.branoro.annto.bean;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.bean.BaseBean;
import com.branoro.common.log.FxLog;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;

/**
 * 描述：标题栏
 */
@EBean
public class TitleViewBean extends BaseBean {

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
    }

    /**
     * 设置标题栏
     * @param backCallback 返回
     * @param titleId 标题
     * @param navBarCallback 消息
     */
    public void setTitleView(Activity activity, final NavBarCallback backCallback,
                             Integer titleId, final NavBarCallback navBarCallback) {
        // Without an activity there is no layout to look up.
        if (activity == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.common_title_layout);
        // Activities whose layout lacks the title bar are left alone.
        if (layout != null) {
            String title = "";
            final Button backBtn = (Button) layout.findViewById(R.id.common_back);
            final TextView titleTV = (TextView) layout.findViewById(R.id.common_title_tv);
            final LinearLayout msgLL = (LinearLayout) layout.findViewById(R.id.common_right_msg_ll);

            // The back button is visible only when a callback exists; a click passes the button
            // itself to the callback.
            if (backCallback != null) {
                backBtn.setVisibility(View.VISIBLE);
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backCallback.onClick(backBtn);
                    }
                });
            } else {
                backBtn.setVisibility(View.GONE);
            }

            // If getString fails, e.g. for an unknown resource id, the error is logged and the
            // title view is not updated.
            try {
                if(titleId != null){
                    title = activity.getString(titleId);
                }else{
                    // A null titleId falls back to the app name.
                    title = activity.getString(R.string.app_name);
                }
                titleTV.setText(title);
                titleTV.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                FxLog.d(e.getMessage());
            }
            // The message area follows the same rule as the back button: it is shown only with a
            // callback, and a click passes that area to the callback.
            if (navBarCallback != null) {
                msgLL.setVisibility(View.VISIBLE);
                msgLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navBarCallback.onClick(msgLL);
                    }
                });
            } else {
                msgLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 右侧文本按钮
     * @param activity
     * @param rightTextId 文本资源id
     * @param rightNavBarCallback
     */
    public void setTitleRightTextView(Activity activity, Integer rightTextId, final NavBarCallback rightNavBarCallback){
        // Both the activity and the text id are required; if either is missing, the right button
        // stays as it was.
        if(activity == null || rightTextId == null){
            return;
        }
        String text = activity.getString(rightTextId);
        final LinearLayout rightLL = (LinearLayout) activity.findViewById(R.id.common_right_text_ll);
        if(rightLL != null){
            rightLL.setVisibility(View.VISIBLE);
            TextView rightTV = (TextView) activity.findViewById(R.id.common_right_text);
            rightTV.setText(text);
            rightLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null callback the right area is still shown, but clicks do nothing.
                    if(rightNavBarCallback != null){
                        rightNavBarCallback.onClick(rightLL);
                    }
                }
            });
        }
    }
    public interface NavBarCallback {
        void onClick(View v);
    }
}
