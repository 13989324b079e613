/*
 * Singleton helper that opens the web module screen and shows a contact dialog. startModuleWeb
 * sends a user who is not logged in to the login screen; otherwise it may hand an action to the
 * plugin bean and then starts the web activity with "from" and "identifier" extras.
 * showContactDialog builds a dialog around a plain text view and places a call when confirmed.
 * Because showContactDialog is marked to run on the UI thread with REUSE propagation, a caller
 * already on that thread runs it directly.
 */
package com.branoro.annto.bean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.activity.LoginActivity_;
import com.branoro.annto.activity.ModuleWebActivity_;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.BaseBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class H5Bean extends BaseBean {

    /**
     * Injected application; only its isLogin result is read here.
     */
    @App
    AnntoApplication mApplication;

    @Bean
    ApplicationBean mApplicationBean;

    @Bean
    PluginBean mPluginBean;

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
    }

    /**
     * 开启网页
     * @param activity
     * @param identifier
     */
    public void startModuleWeb(Activity activity, String identifier, String action){
        // A null or finishing activity cannot start another screen, so the call does nothing.
        if(activity == null || activity.isFinishing()){
            return;
        }
        // When the user is not logged in, a toast is shown and the login screen opens; this method
        // does not open the web page afterwards.
        if(!mApplication.isLogin()) {
            mApplicationBean.showToast(R.string.shipper_login_first);
            Intent intent = new Intent(activity, LoginActivity_.class);
            activity.startActivity(intent);
        }else{
            // The plugin bean gets an extra only when the action is non-empty. With a null or ""
            // action, createExtra is not called from here.
            if(!TextUtils.isEmpty(action)){
                Map<String, String> pluginExtra = new HashMap<String, String>();
                pluginExtra.put("action", action);
                mPluginBean.createExtra(pluginExtra);
            }
            // The "from" extra is always "main" for this path, and identifier is passed through
            // unchanged, even if it is null.
            ModuleWebActivity_.intent(activity).extra("from","main").extra("identifier",identifier).start();
        }
    }

    /**
     * 显示联系电话
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showContactDialog(final Activity activity){
        if(activity == null || activity.isFinishing()){
            return;
        }
        TextView tv = new TextView(activity);
        // 20 dp is converted to pixels so the padding scales with screen density.
        int padding = ScreenUtil.dip2px(activity,20);
        final String tel = "4000-123-456";
        tv.setText(tel);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(padding,padding,padding,padding);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        // A non-cancelable dialog can be dismissed only through its two buttons.
        b.setCancelable(false);
        b.setTitle(null);
        b.setView(tv);
        b.setPositiveButton(R.string.shipper_call, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dashes are stripped before the tel: URI is built, e.g. "12-34" becomes
                // "tel:1234". ACTION_CALL dials directly instead of only opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel.replaceAll("-", "")));
                activity.startActivity(intent);
            }});
        // The null listener means the negative button only dismisses the dialog.
        b.setNegativeButton(R.string.shipper_cancel, null);
        b.create().show();
    }
}
