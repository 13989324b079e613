package com.branoro.annto.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.activity.LoginActivity_;
import com.branoro.annto.activity.MainActivity;
import com.branoro.annto.activity.MessageActivity_;
import com.branoro.annto.bean.AnntoAppBean;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.database.MessageExDao;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.FragmentUtil;
import com.branoro.common.util.ScreenUtil;
import com.branoro.database.ModuleDao;
import com.branoro.model.MessageInfo;
import com.branoro.model.ModuleInfo;

import java.sql.SQLException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_annto_home)
public class HomeFragment extends MdBaseFragment {

    @App
    AnntoApplication mApplication;
    @Bean
    ApplicationBean mApplicationBean;
    @Bean
    ModuleDao mModuleDao;
    @Bean
    MessageExDao mMessageDao;
    @Bean
    TitleViewBean mTitleViewBean;
    @Bean
    AnntoAppBean mAnntoAppBean;

    @ViewById(R.id.fragment_app_annto_ll)
    LinearLayout mLayout;
    @ViewById(R.id.container_ad)
    FrameLayout mAdLayout;
    @ViewById(R.id.container_app)
    FrameLayout mAppLayout;
    @ViewById(R.id.pullToRefreshScrollView)
    PullToRefreshScrollView mScrollView;
    @ViewById(R.id.nav_menu_agency_tip)
    View agencyTipV;

    private Activity mActivity;
    private Context mContext;
    private AppShipperFragment mAppShipperFragment;
    private AppDriverFragment mAppDriverFragment;
    private ADFragment mADFragment;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        this.mActivity = getActivity();
        this.mContext = mActivity.getBaseContext();
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                onRefreshAllData();
                checkAppUpdate();
                onRefreshComplete();
            }
        });
        int width = ScreenUtil.getDisplayWidth(mContext);
        int height = width * 446 / 750;
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(width, height);
        mAdLayout.setLayoutParams(adParams);
        LinearLayout.LayoutParams appParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        mAppLayout.setLayoutParams(appParams);
        FragmentManager fm = getChildFragmentManager();
        mADFragment = ADFragment_.builder().build();
        FragmentUtil.replaceFragment(fm, mADFragment, R.id.container_ad);
        switch (mApplication.getPackType()) {
            case ANNTO_SHIPPER:
                mAppShipperFragment = AppShipperFragment_.builder().build();
                FragmentUtil.replaceFragment(fm, mAppShipperFragment, R.id.container_app);
                break;
            case ANNTO:
                mAppDriverFragment = AppDriverFragment_.builder().build();
                FragmentUtil.replaceFragment(fm, mAppDriverFragment, R.id.container_app);
                break;
            default:
                break;
        }
        mTitleViewBean.setTitleView(mActivity, null, null, new TitleViewBean.NavBarCallback() {

            @Override
            public void onClick(View view) {
                //打开消息列表
                if (mApplication.isLogin()) {
                    Intent intent = new Intent(mActivity, MessageActivity_.class);
                    startActivity(intent);
                } else {
                    mApplicationBean.showToast(R.string.shipper_login_first);
                    Intent intent = new Intent(mActivity, LoginActivity_.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 刷新应用区域的H5、图标配置
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void onRefreshAllData() {
        mAnntoAppBean.loadApp();
    }

    /**
     * 检查应用升级
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void checkAppUpdate() {
        try {
            MainActivity activity = (MainActivity) getActivity();
            if (null != activity) {
                //检查升级API
                activity.checkForUpgrade();
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    /**
     * 停止刷新状态
     */
    @UiThread(propagation = UiThread.Propagation.REUSE, delay = 1000)
    void onRefreshComplete() {
        mScrollView.onRefreshComplete();
    }

    //监听模块收到推送消息，识别更新类型
    public void onEventMainThread(MdEvent.PushMessageChangeEvent event) {
        handleCount();
        if (event == null || event.getMessageInfo() == null) {
            return;
        }
        MessageInfo messageInfo = event.getMessageInfo();
        handlePushMessageChangeEvent(messageInfo);
    }

    @Background
    void handlePushMessageChangeEvent(MessageInfo messageInfo) {
        try {
            ModuleInfo moduleInfo = mModuleDao.queryForIdentifier(messageInfo.getIdentifier());
            if (moduleInfo != null) {
                Gson gson = new Gson();
                Map<String, String> map = gson.fromJson(messageInfo.getExtrasString(), Map.class);
                if (map.get("appBuild") != null && Integer.parseInt(map.get("appBuild")) > URL.APP_BUILD) {
                    //检查app版本升级
                    checkAppUpdate();
                } else if (map.get("h5Build") != null
                        && Integer.parseInt(map.get("h5Build")) != moduleInfo.getBuild()) {
                    //刷新app应用区域
                    onRefreshAllData();
                } else if (map.get("h5BuildAll") != null) {
                    //刷新app应用区域
                    onRefreshAllData();
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getLocalizedMessage());
        }
    }

    public void onEventMainThread(MdEvent.LogoutEvent event) {
        refreshCount(0);
    }

    public void onEventMainThread(MdEvent.LoginEvent event) {
        switch (event.getState()) {
            case Success:
                handleCount();
                break;
            default:
                break;
        }
    }

    @Background
    void handleCount() {
        int localCount = 0;
        try {
            localCount = mMessageDao.queryForUnread().size();
            refreshCount(localCount);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshCount(int count) {
        if (count == 0) {
            agencyTipV.setVisibility(View.GONE);
        } else {
            agencyTipV.setVisibility(View.VISIBLE);
        }
    }

}
