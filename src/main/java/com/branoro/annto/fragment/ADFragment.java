package com.branoro.annto.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.activity.ModuleWebActivity_;
import com.branoro.annto.adapter.ADAdapter;
import com.branoro.annto.model.ADInfo;
import com.branoro.annto.tools.AnntoEvent;
import com.branoro.bean.ApplicationBean;
import com.branoro.bean.PluginBean;
import com.branoro.common.config.PackageType;
import com.branoro.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_shipper_ad)
public class ADFragment extends MdBaseFragment {

    @App
    AnntoApplication mApplication;
    @Bean
    PluginBean mPluginBean;
    @Bean
    ADAdapter mADAdapter;
    @Bean
    ApplicationBean mApplicationBean;
    @SystemService
    LayoutInflater mInflater;

    @ViewById(R.id.ad_viewpager)
    ViewPager mViewPager;
    @ViewById(R.id.ad_page_point)
    LinearLayout mPointLayout;

    private Activity mActivity;
    private Context mContext;
    private List<ImageView> mPointViews;
    private boolean mIsStop;
    private int mSize;//banner的个数
    private String mIdentifier;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStop = true;
    }

    @AfterViews
    void afterViews() {
        this.mActivity = getActivity();
        this.mContext = mActivity.getBaseContext();
        switch (mApplication.getPackType()) {
            case ANNTO:
                mIdentifier = "com.branoro.msd.logisticsDriver";
                break;
            case ANNTO_SHIPPER:
                mIdentifier = "com.branoro.msd.logisticsOwner";
                break;
            default:
                break;
        }
        //注册事件轮播广告
        registerStickyEvent();

        mPointViews = new ArrayList<>();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mPointViews == null) {
                    return;
                }
                for (int i = 0; i < mPointViews.size(); i++) {
                    if (mPointViews.get(i) == null) {
                        continue;
                    }
                    if (i == position) {
                        mPointViews.get(i).setSelected(true);
                    } else {
                        mPointViews.get(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(mADAdapter);
        //适配广告资源
        boolean isShipperApp = (mApplication.getPackType() == PackageType.ANNTO_SHIPPER);
        if (isShipperApp) {
            List<ADInfo> list = new ArrayList<>();
            ADInfo ADInfo2 = new ADInfo();
            ADInfo2.setImageId(R.drawable.annto_ic_ad_shipper2);
            list.add(ADInfo2);
            ADInfo ADInfo1 = new ADInfo();
            ADInfo1.setImageId(R.drawable.annto_ic_ad_shipper1);
            list.add(ADInfo1);
            ADInfo ADInfo3 = new ADInfo();
            ADInfo3.setImageId(R.drawable.annto_ic_ad);
            list.add(ADInfo3);
            refreshUI(list);
        } else {
            List<ADInfo> list = new ArrayList<>();
            ADInfo ADInfo2 = new ADInfo();
            ADInfo2.setImageId(R.drawable.annto_ic_ad_driver2);
            list.add(ADInfo2);
            ADInfo ADInfo1 = new ADInfo();
            ADInfo1.setImageId(R.drawable.annto_ic_ad_driver1);
            list.add(ADInfo1);
            ADInfo ADInfo3 = new ADInfo();
            ADInfo3.setImageId(R.drawable.annto_ic_ad);
            list.add(ADInfo3);
            refreshUI(list);
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshUI(List<ADInfo> list) {
        //更新banner的适配器数据源并刷新
        mADAdapter.setData(list);
        mADAdapter.notifyDataSetChanged();
        generatePointView(list != null ? list.size() : 0);
        mSize = list != null ? list.size() : 0;
        //设置轮播中的点击事件
        mADAdapter.setOnBannerClickListener(new ADAdapter.OnBannerClickListener() {

            @Override
            public void onItemClick(ImageView bannerIV, int position) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("action", "Banner");
                paramMap.put("id", String.valueOf(position + 1));
                mPluginBean.createExtra(paramMap);
                Intent intent = new Intent(mActivity, ModuleWebActivity_.class);
                intent.putExtra("from", "main");
                intent.putExtra("identifier", mIdentifier);
                mActivity.startActivity(intent);
            }
        });
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void generatePointView(int size) {
        int width = ScreenUtil.dip2px(mContext, 7.0F);
        int margin = ScreenUtil.dip2px(mContext, 3.0F);
        for (int i = 0; i < size; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
            ImageView imageview = (ImageView) mInflater.inflate(R.layout.view_ad_point, null);
            params.setMargins(margin, 0, margin, 0);
            imageview.setLayoutParams(params);
            mPointLayout.addView(imageview);
            mPointViews.add(imageview);
            if (i == 0) {
                imageview.setSelected(true);
            } else {
                imageview.setSelected(false);
            }
        }
    }

    public void onEventMainThread(AnntoEvent.ADEvent event) {
        if (mSize <= 1 || mIsStop) {
            return;
        }
        if (event == null) {
            return;
        }
        int currentItem = mViewPager.getCurrentItem();
        int nextItem = 0;
        if (currentItem != mSize - 1 && currentItem < mSize && currentItem >= 0) {
            nextItem = currentItem + 1;
        }
        if (nextItem >= 0 && nextItem < mSize) {
            mViewPager.setCurrentItem(nextItem, true);
        }
    }
}
