/*
 * Subclass of CertificationDriverActivity that fills in the fields the parent declares and moves
 * the parent's methods onto the right threads. onCreate injects resource strings, singleton DAOs
 * and beans, and the "annto_from_h5" extra before the parent's onCreate runs. Setting the layout
 * then triggers onViewChanged, which binds the form's views, attaches click listeners that call
 * the parent's handlers, and ends by calling afterViews. UI-refresh and dialog methods run
 * directly on the main thread and are otherwise posted to a main-looper handler, while
 * queryCacheData, getProvinceCities and cerDriver go to BackgroundExecutor; IntentBuilder_ builds
 * intents that start this activity.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.bean.CerDriverBean_;
import com.branoro.annto.database.CerDriverDao_;
import com.branoro.annto.database.DriverCarDao_;
import com.branoro.annto.database.DriverCarTypeDao_;
import com.branoro.annto.database.DriverGoodsTypeDao_;
import com.branoro.annto.model.CerDriverInfo;
import com.branoro.annto.model.DriverCarInfo;
import com.branoro.annto.model.DriverCarTypeInfo;
import com.branoro.annto.model.DriverGoodsTypeInfo;
import com.branoro.bean.ApplicationBean_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificationDriverActivity_ extends CertificationDriverActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier with this activity registered as its listener; each setContentView
     * override fires it, so onViewChanged runs once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; it serves both the
     * thread hops below and the delayed finish.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // The notifier is swapped in before init_ so registerOnViewChangedListener attaches this
        // activity to onViewChangedNotifier_, and the previous one is put back right after
        // super.onCreate so later activities are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the resource
        // strings, DAOs, beans and mFromH5.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the previous notifier is restored; the override below still
        // notifies onViewChangedNotifier_ directly, so view binding happens here.
        setContentView(R.layout.activity_certification_driver);
    }

    /**
     * Loads four select-hint strings, the upload action array and the input text colour from
     * resources, then takes the single instances of the car, car type, goods type and driver DAOs
     * and of the login, application and driver beans, and reads the intent extras last.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getResources();
        mBankNameStr = resources_.getString(R.string.driver_cer_bank_select);
        mCargoTypeStr = resources_.getString(R.string.driver_cer_select_cargo_type);
        mCarSizeStr = resources_.getString(R.string.driver_cer_car_size);
        mCarTypeStr = resources_.getString(R.string.driver_cer_select_car_type);
        mUploadActionArray = resources_.getStringArray(R.array.upload_action);
        mInputTextColor = resources_.getColor(R.color.shipper_input_text);
        mDriverCarDao = DriverCarDao_.getInstance_(this);
        mApplicationBean = ApplicationBean_.getInstance_(this);
        mCerDriverDao = CerDriverDao_.getInstance_(this);
        mAnntoLoginBean = AnntoLoginBean_.getInstance_(this);
        mDriverGoodsTypeDao = DriverGoodsTypeDao_.getInstance_(this);
        mDriverCarTypeDao = DriverCarTypeDao_.getInstance_(this);
        mCerDriverBean = CerDriverBean_.getInstance_(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify after the view is in place, so views are bound
     * whichever overload the parent uses.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use: intent(context).mFromH5(true).startForResult(1) starts this activity with the
     * H5 flag set.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    /**
     * Keeps the fragment so that startForResult delivers the result to the fragment rather than to
     * its activity.
     */
    public static IntentBuilder_ intent(Fragment supportFragment)
    {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Below SDK level 5 the back key is routed by hand to onBackPressed on its first, non-repeated
     * press; the event is still passed to super afterwards.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the parent's fields by id; an id missing from the layout yields null and that row's
     * listener is skipped. Each listener only forwards to a parent handler, and afterViews runs
     * last so it sees every bound field and listener.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mDriveLicenseHintTV = (TextView)hasViews.findViewById(R.id.cer_drive_license_pic_hint);
        mBankCardNumET = (EditText)hasViews.findViewById(R.id.cer_driver_cer_bank_card_num);
        mDriveLicenseTakeIV = (ImageView)hasViews.findViewById(R.id.cer_drive_license_take);
        mAddDriverLineLL = (LinearLayout)hasViews.findViewById(R.id.driver_cer_add_driver_line_ll);
        mHumanCarPhotoHintTV = (TextView)hasViews.findViewById(R.id.cer_human_car_photo_hint);
        mCarSizeLL = (LinearLayout)hasViews.findViewById(R.id.cer_car_size_ll);
        mCarTypeLL = (LinearLayout)hasViews.findViewById(R.id.cer_car_type_ll);
        mCarSizeTV = (TextView)hasViews.findViewById(R.id.cer_car_size_hint);
        mNameET = (EditText)hasViews.findViewById(R.id.cer_driver_name);
        mHumanCardPhotoTakeIV = (ImageView)hasViews.findViewById(R.id.cer_human_card_photo_take);
        mDrivingLicenseTakeIV = (ImageView)hasViews.findViewById(R.id.cer_driving_license_take);
        mLicenseNumET = (EditText)hasViews.findViewById(R.id.cer_input_license_number);
        mCarTypeTV = (TextView)hasViews.findViewById(R.id.cer_car_type_hint);
        mCargoTypeLL = (LinearLayout)hasViews.findViewById(R.id.cer_cargo_typ_ll);
        mBankNameTV = (TextView)hasViews.findViewById(R.id.cer_bank_name);
        mIdCardNumET = (EditText)hasViews.findViewById(R.id.cer_driver_idcard_num);
        mDrivingLicenseHintTV = (TextView)hasViews.findViewById(R.id.cer_driving_license_hint);
        mCargoTypeTV = (TextView)hasViews.findViewById(R.id.cer_cargo_typ_hint);
        mIdcardNumTakeIV = (ImageView)hasViews.findViewById(R.id.cer_idcard_num_take);
        View view = hasViews.findViewById(R.id.cer_person_pic_ll);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCerPersonPicture();
                }

            });
        }
        view = hasViews.findViewById(R.id.cer_human_card_photo_ll);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickHumanCardPhoto();
                }

            });
        }
        view = hasViews.findViewById(R.id.add_common_driver_line_ll);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickAddCommonDriverLineLayout();
                }

            });
        }
        view = hasViews.findViewById(R.id.cer_drive_license_ll);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickDriveLicensePicture();
                }

            });
        }
        // The car size, cargo type and car type rows reuse the field bound above instead of a
        // second lookup, so a null field means no listener.
        if(mCarSizeLL != null) {
            mCarSizeLL.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCarSizeLayout();
                }

            });
        }
        view = hasViews.findViewById(R.id.cer_driving_license_ll);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickDrivingLicense();
                }

            });
        }
        view = hasViews.findViewById(R.id.cer_bank_name_ll);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCerBankNameList();
                }

            });
        }
        if(mCargoTypeLL != null) {
            mCargoTypeLL.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCargoTypeLayout();
                }

            });
        }
        if(mCarTypeLL != null) {
            mCarTypeLL.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCarTypeLayout();
                }

            });
        }
        view = hasViews.findViewById(R.id.cer_commit);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCommit();
                }

            });
        }
        // Runs only after every view and listener above is in place.
        afterViews();
    }

    /**
     * mFromH5 is overwritten only when the key is present, so without it the field keeps its
     * previous value; the stored value has to be a Boolean for the cast to succeed.
     */
    private void injectExtras_()
    {
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null && extras_.containsKey("annto_from_h5")) {
            mFromH5 = (Boolean)extras_.getSerializable("annto_from_h5");
        }
    }

    /**
     * Re-reading the extras keeps mFromH5 in step with a replacing intent that carries the key.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Always defers the parent's finishWhenCommitSuccess by 1000 ms on the main thread, whichever
     * thread calls it.
     */
    public void finishWhenCommitSuccess()
    {
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                CertificationDriverActivity_.super.finishWhenCommitSuccess();
            }

        }
        , 1000L);
    }

    /**
     * On the main thread the parent method runs at once; from any other thread it is posted to
     * handler_, so it runs later and the caller does not wait. The methods below through
     * addDriverLineView follow the same rule.
     */
    public void showCarSelectedDialog(final String items[], final com.branoro.annto.activity.CertificationDriverActivity.CarSelectedDialogCallback callback)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showCarSelectedDialog(items, callback);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.showCarSelectedDialog(items, callback);
                }

            });
        }
    }

    public void showEnterpriseSuccessDialog()
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEnterpriseSuccessDialog();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.showEnterpriseSuccessDialog();
                }

            });
        }
    }

    /**
     * Its three selection arguments are captured unchanged by the posted Runnable, so the UI shows
     * the values passed at call time.
     */
    public void refreshSelectUI(final DriverCarInfo driverCarInfo, final DriverCarTypeInfo driverCarTypeInfo, final DriverGoodsTypeInfo driverGoodsTypeInfo)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshSelectUI(driverCarInfo, driverCarTypeInfo, driverGoodsTypeInfo);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.refreshSelectUI(driverCarInfo, driverCarTypeInfo, driverGoodsTypeInfo);
                }

            });
        }
    }

    /**
     * The bitmap and target views are captured by reference; the refresh uses whatever state they
     * hold when the posted task runs.
     */
    public void refreshBitmapTextUI(final Bitmap bitmap, final ImageView takeIV, final TextView hintTV)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshBitmapTextUI(bitmap, takeIV, hintTV);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.refreshBitmapTextUI(bitmap, takeIV, hintTV);
                }

            });
        }
    }

    public void refreshTextUI(final CerDriverInfo info)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshTextUI(info);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.refreshTextUI(info);
                }

            });
        }
    }

    public void showProvinceCityDialog()
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProvinceCityDialog();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.showProvinceCityDialog();
                }

            });
        }
    }

    public void refreshIdcardUI(final Bitmap bitmap, final ImageView takeIV)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.refreshIdcardUI(bitmap, takeIV);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.refreshIdcardUI(bitmap, takeIV);
                }

            });
        }
    }

    public void addDriverLineView(final String name, final String codeStr)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addDriverLineView(name, codeStr);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationDriverActivity_.super.addDriverLineView(name, codeStr);
                }

            });
        }
    }

    /**
     * Returns at once and runs the parent's queryCacheData on BackgroundExecutor with a 0 ms
     * delay, so that code must not touch views directly and instead goes through the main-thread
     * methods above.
     */
    public void queryCacheData()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationDriverActivity_.super.queryCacheData();
                }
                catch(Throwable e) {
                    // Any Throwable is handed to the default uncaught exception handler, so a
                    // failure is treated like an uncaught crash rather than dropped inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background pattern as queryCacheData; the parent's result reaches the UI only through
     * main-thread methods such as showProvinceCityDialog.
     */
    public void getProvinceCities()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationDriverActivity_.super.getProvinceCities();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Submits the parent's certification work in the background; the call returns before it
     * finishes, and completion is reported through methods such as finishWhenCommitSuccess.
     */
    public void cerDriver()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationDriverActivity_.super.cerDriver();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }
    /**
     * Same key that injectExtras_ reads and that IntentBuilder_.mFromH5 writes.
     */
    public static final String M_FROM_H5_EXTRA = "annto_from_h5";

    /**
     * Intent builder whose target class is fixed to this activity.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * A fragment receives the result first; otherwise an Activity context starts it through
         * ActivityCompat with lastOptions; any other context cannot receive a result, so it falls
         * back to startActivity and requestCode is ignored.
         */
        public void startForResult(int requestCode)
        {
            if(fragmentSupport_ != null)
                fragmentSupport_.startActivityForResult(intent, requestCode);
            else
            if(context instanceof Activity)
            {
                Activity activity = (Activity)context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent);
            }
        }

        /**
         * Stores the flag under the same key injectExtras_ reads and returns the builder for
         * chaining.
         */
        public IntentBuilder_ mFromH5(Boolean mFromH5)
        {
            return super.extra("annto_from_h5", mFromH5);
        }

        /**
         * Set only by the fragment constructor; when null, startForResult takes the context path.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, com.branoro.annto.activity.CertificationDriverActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // Uses the fragment's host activity as the context, so the fragment has to be attached
            // when the builder is created.
            super(fragment.getActivity(), com.branoro.annto.activity.CertificationDriverActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}
