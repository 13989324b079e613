/*
 * Splash fragment whose layout, views and version string are injected by AndroidAnnotations. Once
 * the views are bound, afterViews writes the app version into the version text and sizes the logo
 * from the screen width.
 */
package com.branoro.annto.fragment;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.common.config.URL;
import com.branoro.common.util.ScreenUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

/**
 * Splash界面
 */
@EFragment(R.layout.fragment_splash_annto)
public class SplashFragment extends MdBaseFragment
{
    @ViewById(R.id.splash_version)
    TextView mVersionTV;
    
    @ViewById(R.id.splash_logo)
    ImageView mLogoIV;
    
    @StringRes(R.string.annto_splash_version)
    String mVersionStr;

    /**
     * 初始化
     */
    @AfterViews
    void afterViews()
    {
        //显示当前App的版本号
        String version = String.format(mVersionStr, URL.APP_VERSION);
        mVersionTV.setText(version);
        
        //获取当前手机分辨率宽度，作为参考，以此来设置logo的大小和边沿距离
        Context context = getActivity().getBaseContext();
        int displayWidth = ScreenUtil.getDisplayWidth(context);
        // The logo is a square four units wide, which is half the screen. For example, at 1080px
        // width unit is 135 and the logo is 540px square.
        int unit = displayWidth/8;
        int mode = ScreenUtil.dip2px(context, 10.0F);
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(unit*4, unit*4);
        logoParam.addRule(RelativeLayout.ABOVE, R.id.splash_name);
        logoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Either branch gives a bottom margin of minus the gap between unit and the 10dp value, so
        // it is never positive. With unit 135 and 10dp at 30px it is -105, which pulls the logo
        // down toward splash_name.
        if(unit > mode){
            logoParam.setMargins(0, 0, 0, mode - unit);
        }else{
            logoParam.setMargins(0, 0, 0, unit - mode);
        }
        mLogoIV.setLayoutParams(logoParam);
    } 
}
