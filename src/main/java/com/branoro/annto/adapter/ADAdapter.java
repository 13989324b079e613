/*
 * Feeds a ViewPager with one centre-cropped ImageView per ADInfo, built fresh in instantiateItem
 * from the item's image resource and removed in destroyItem. setData copies the given list, so
 * later changes to the caller's list do not show. Callers still call notifyDataSetChanged, after
 * which POSITION_NONE rebuilds every page. The click listener is read at tap time, so it can be
 * set after the pages exist.
 */
package com.branoro.annto.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoro.annto.model.ADInfo;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * The banner pages: one image each, a tap reported with its position.
 */
@EBean
public class ADAdapter extends PagerAdapter {

    public interface OnBannerClickListener {
        void onItemClick(ImageView bannerIV, int position);
    }

    /**
     * Never null; setData(null) leaves it empty and the pager shows no pages.
     */
    private final List<ADInfo> mData = new ArrayList<ADInfo>();
    private OnBannerClickListener mOnBannerClickListener;

    public void setData(List<ADInfo> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mOnBannerClickListener = listener;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(mData.get(position).getImageId());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBannerClickListener != null) {
                    // position is the one captured at build time; since pages rebuild on every
                    // data change, it stays in step with mData.
                    mOnBannerClickListener.onItemClick(imageView, position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, so new data shows at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
