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

/**
 * 货主端应用区域
 */
@EFragment(R.layout.fragment_shipper_app)
public class AppShipperFragment extends MdBaseFragment {

    @App
    AnntoApplication mApplication;
    @Bean
    H5Bean mH5Bean;

    private Activity mActivity;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        this.mActivity = getActivity();
    }

    @Click(R.id.app_shipper_ship)
    void onClickShip() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.msd.logisticsOwner", "Delivery");
    }

    @Click(R.id.app_shipper_person_center)
    void onClickPersonCenter() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.msd.logisticsOwner", "Member");
    }

    @Click(R.id.app_shipper_center)
    void onClickOrderCenter() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.msd.logisticsOwner", "Order");
    }

    @Click(R.id.app_shipper_common_driver)
    void onClickCommonDriver() {
        mH5Bean.startModuleWeb(mActivity, "com.branoro.msd.logisticsOwner", "Driver");
    }

    @Click(R.id.app_shipper_custom_service)
    void onClickCustomService() {
        if (mApplication.isDemoDebugRun()) {
            mH5Bean.startModuleWeb(mActivity, "com.branoro.demo", "");
        } else {
            mH5Bean.showContactDialog(mActivity);
        }
    }
}
