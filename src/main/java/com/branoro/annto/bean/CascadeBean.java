/*
 * Loads a region tree once, at injection, and shows it as three linked wheels in a bottom popup.
 * afterInject starts init on a background thread to parse the asset into mProvinces. initAdapters
 * then builds the province adapter on the UI thread, and until both finish showCascadePopupWindow
 * does nothing. Each popup builds fresh city and district adapters from the tree as the wheels
 * turn. OK joins the chosen names with spaces and skips any level a region lacks.
 */
package com.branoro.annto.bean;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.annto.R;
import com.branoro.annto.tools.Utils;
import com.branoro.annto.widget.cascade.OnWheelChangedListener;
import com.branoro.annto.widget.cascade.WheelView;
import com.branoro.annto.widget.cascade.adapter.WheelViewAdapter;
import com.branoro.bean.BaseBean;
import com.branoro.common.util.ScreenUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * The region popup: province, city and district wheels over the regions of the asset
 * cascade_regions.json; OK hands back "province city district".
 */
@EBean(scope = EBean.Scope.Singleton)
public class CascadeBean extends BaseBean {

    private static final String REGIONS_FILE = "cascade_regions.json";

    public interface Callback {
        void onSelected(String address);
    }

    /**
     * A province, city or district of the file, with the regions under it.
     */
    static class Region {
        /**
         * Filled by Gson by field name; children may be null when the file gives none, which child
         * and RegionAdapter both treat as empty.
         */
        String name;
        Region[] children;
    }

    /**
     * Written on a background thread and read on the UI thread; the popup guard checks
     * mProvinceAdapter, which is set only after this is filled.
     */
    private Region[] mProvinces;
    private RegionAdapter mProvinceAdapter;

    @Override
    @AfterInject
    protected void afterInject() {
        super.afterInject();
        init();
    }

    /**
     * Reads the regions off the UI thread, then builds the adapters.
     */
    @Background
    public void init() {
        // Gson maps the JSON array to Region objects by field name, so the file's keys must be
        // name and children.
        mProvinces = new Gson().fromJson(Utils.getAssetsFile(context, REGIONS_FILE), Region[].class);
        initAdapters();
    }

    @UiThread
    public void initAdapters() {
        // Posted to the UI thread after the parse, so a non-null adapter means the tree is ready.
        mProvinceAdapter = new RegionAdapter(mProvinces);
    }

    /**
     * Shows the wheels at the bottom of parent's window; nothing shows before the regions are read.
     */
    public void showCascadePopupWindow(Activity activity, View parent, final Callback callback) {
        // Returns silently while the regions are still loading or when the file held none, so a
        // tap that early shows no popup.
        if (mProvinceAdapter == null || mProvinceAdapter.getItemsCount() == 0) {
            return;
        }
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // The last argument makes the popup focusable, so it takes key input such as back.
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        LinearLayout buttons = new LinearLayout(activity);
        LinearLayout wheels = new LinearLayout(activity);
        final WheelView provinceWheel = addWheel(wheels);
        final WheelView cityWheel = addWheel(wheels);
        final WheelView districtWheel = addWheel(wheels);
        addButton(buttons, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        addButton(buttons, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the wheel positions at tap time; for example, province 2, city 0 and
                // district 1 give mProvinces[2], its first city and that city's second district.
                Region province = mProvinces[provinceWheel.getCurrentItem()];
                Region city = child(province, cityWheel.getCurrentItem());
                Region district = child(city, districtWheel.getCurrentItem());
                StringBuilder address = new StringBuilder(province.name);
                // Null levels are skipped, so a province without cities gives just its name, with
                // no trailing spaces.
                for (Region region : new Region[]{city, district}) {
                    if (region != null) {
                        address.append(' ').append(region.name);
                    }
                }
                popup.dismiss();
                callback.onSelected(address.toString());
            }
        });
        content.addView(buttons);
        // The wheels get a fixed 200dp height, converted to pixels for the screen density, while
        // the button row wraps its content.
        content.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(activity, 200)));

        // A new province lists its cities, a new province or city its districts.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Read inside the listener because both wheels depend on it; on a province change
                // the city adapter is replaced before the city index is read.
                Region province = mProvinces[provinceWheel.getCurrentItem()];
                if (wheel == provinceWheel) {
                    cityWheel.setViewAdapter(new RegionAdapter(province.children));
                }
                // If the city index is past the end of a shorter new list, child returns null and
                // the district wheel goes empty instead of throwing.
                Region city = child(province, cityWheel.getCurrentItem());
                districtWheel.setViewAdapter(new RegionAdapter(city != null ? city.children : null));
            }
        };
        provinceWheel.setViewAdapter(mProvinceAdapter);
        provinceWheel.addChangingListener(listener);
        cityWheel.addChangingListener(listener);
        // Fired once by hand so the first popup already shows the first province's cities and
        // districts before any wheel turns.
        listener.onChanged(provinceWheel, 0, 0);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private static Region child(Region region, int index) {
        // Null for a missing parent, no children, or an index past the end; for example, index 3
        // on 3 children gives null.
        return region != null && region.children != null && index < region.children.length
                ? region.children[index] : null;
    }

    private static WheelView addWheel(LinearLayout wheels) {
        WheelView wheel = new WheelView(wheels.getContext());
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return wheel;
    }

    private static void addButton(LinearLayout buttons, int textId, View.OnClickListener listener) {
        TextView button = new TextView(buttons.getContext());
        button.setText(textId);
        button.setTextColor(Color.rgb(0x1e, 0x88, 0xe5));
        button.setGravity(Gravity.CENTER);
        // Padding is given in dp and converted to pixels so the buttons keep their size across
        // densities.
        int padding = ScreenUtil.dip2px(buttons.getContext(), 12);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * The names of some regions, one centred row each.
     */
    private static class RegionAdapter implements WheelViewAdapter {
        private final Region[] mRegions;

        RegionAdapter(Region[] regions) {
            // A null list becomes an empty array, so a region without children shows an empty
            // wheel instead of failing in getItemsCount.
            mRegions = regions != null ? regions : new Region[0];
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // A new TextView is built every time; cachedView is not reused.
            TextView item = new TextView(parent.getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.DKGRAY);
            item.setText(mRegions[index].name);
            return item;
        }

        @Override
        public View getEmptyItem(View cachedView, ViewGroup parent) {
            return null;
        }

        @Override
        public int getItemsCount() {
            return mRegions.length;
        }

        // The regions never change, so there is nothing to tell observers.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
