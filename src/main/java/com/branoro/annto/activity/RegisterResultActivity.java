/*
 * Shows the post-registration screen, where the user either certifies now or goes straight to the
 * home screen. After the views are bound, the title bar's back action closes the screen, and the
 * success message is picked by the application's package type. The "later" button opens
 * MainActivity_. The "now" button opens the shipper or driver certification screen, again picked
 * by package type. Both paths finish this activity after starting the next one.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.type.UserType;
import com.branoro.common.config.PackageType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_result)
public class RegisterResultActivity extends MdBaseActivity {
    @ViewById(R.id.register_result_after_success_msg)
    TextView mAfterSuccessMsgTV;
    @ViewById(R.id.register_result_after)
    Button mAfterBtn;
    @ViewById(R.id.register_result_now)
    Button mNowBtn;
    /**
     * Read from the "intent_shipper_type" extra; it is forwarded only when a shipper build opens
     * its certification screen.
     */
    @Extra("intent_shipper_type")
    UserType mUserType;
    @App
    AnntoApplication mApplication;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @AfterViews
    void afterViews() {
        // Runs after the injected views are bound, so the views are usable here; the back action
        // in the title bar just closes this screen.
        mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, R.string.shipper_login_register, null);
        // Only the shipper package gets the shipper certification text; every other package type
        // gets the driver message.
        if (mApplication.getPackType() == PackageType.ANNTO_SHIPPER){
            mAfterSuccessMsgTV.setText(R.string.shipper_certification_resource);
        }else {
            mAfterSuccessMsgTV.setText(R.string.driver_cer_after_success_msg);
        }
    }

    /**
     * 稍后认证，先进入首页
     */
    @Click(R.id.register_result_after)
    void onClickCertificationAfter() {
        goToHomePage();
    }

    /**
     * 立即去认证
     */
    @Click(R.id.register_result_now)
    void onClickCertificationNow() {
        goToCertificationPage();
    }

    /**
     * REUSE runs the body at once when already on the UI thread, as it is when called from a click
     * handler, and posts it otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void goToHomePage() {
        Intent intent = new Intent(this, MainActivity_.class);
        startActivity(intent);
        // Finishing after the start means Back on the home screen does not return to this result
        // page.
        finish();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void goToCertificationPage() {
        Intent intent = null;
        // A shipper build opens CertificationActivity_ with the user type received in the extra;
        // an ANNTO build opens CertificationDriverActivity_ and always passes UserType.DRIVER,
        // whatever type arrived.
        switch (mApplication.getPackType()){
            case ANNTO_SHIPPER:
                intent = new Intent(RegisterResultActivity.this, CertificationActivity_.class);
                intent.putExtra("intent_shipper_type", mUserType);
                break;
            case ANNTO:
                intent = new Intent(RegisterResultActivity.this, CertificationDriverActivity_.class);
                intent.putExtra("intent_shipper_type", UserType.DRIVER);
                break;
            default:
                break;
        }
        startActivity(intent);
        finish();
    }
}
