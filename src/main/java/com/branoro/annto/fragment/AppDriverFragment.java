package com.branoro.annto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.bean.H5Bean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_driver_app)
public class AppDriverFragment extends MdBaseFragment {

    private Activity mActivity;
    @App
    AnntoApplication mApplication;
    @Bean
    H5Bean mH5Bean;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        this.mActivity = getActivity();
    }

    @Click(R.id.app_driver_ship)
    void onClickShip() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.msd.logisticsDriver", "Delivery");
    }

    @Click(R.id.app_driver_person_center)
    void onClickPersonCenter() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.msd.logisticsDriver", "Member");
    }

    @Click(R.id.app_driver_center)
    void onClickOrderCenter() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.msd.logisticsDriver", "Order");
    }

    @Click(R.id.app_driver_common_driver)
    void onClickCommonDriver() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.mip.logisticsservice", null);
    }

    @Click(R.id.app_driver_custom_service)
    void onClickCustomService() {
        mH5Bean.showContactDialog(mActivity);
    }
}
