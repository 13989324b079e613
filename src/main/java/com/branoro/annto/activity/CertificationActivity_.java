/*
 * Drives the certification screen. Before the base onCreate it wires shared bean and DAO instances
 * and reads the user-type and mFromH5 extras. Inflating the layout then binds the person and
 * enterprise form views plus three click handlers, and calls afterViews. Saving, querying, person
 * and enterprise submission and the ID-card Base64 step run the base methods on a background
 * executor. Rendering, the enterprise success dialog and finishing are brought back to the main
 * thread, so a background task can call those methods directly and the work still reaches the UI
 * thread.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean_;
import com.branoro.annto.bean.CascadeBean_;
import com.branoro.annto.database.CerShipperDao_;
import com.branoro.annto.model.CerShipperInfo;
import com.branoro.annto.type.UserType;
import com.branoro.bean.ApplicationBean_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CertificationActivity_ extends CertificationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that carries calls made from worker threads over to the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState)
    {
        // Makes the static registration in init_ attach to this instance's notifier, then restores
        // the previous one before setContentView fires the view callback.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_certification);
    }

    /**
     * Beans, DAO and extras are assigned before super.onCreate, so base code run there can already
     * use them.
     */
    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mCascadeBean = CascadeBean_.getInstance_(this);
        mAnntoLoginBean = AnntoLoginBean_.getInstance_(this);
        mApplicationBean = ApplicationBean_.getInstance_(this);
        mCerShipperDao = CerShipperDao_.getInstance_(this);
        injectExtras_();
    }

    /**
     * A content change rebinds all form fields and handlers and runs afterViews again.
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

    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment)
    {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Before SDK level 5 the framework does not route the back key to onBackPressed, so the first
     * press (repeat count 0) calls it here and key repeats from holding it are ignored.
     * super.onKeyDown still runs in every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null lookups leave fields null and skip listeners. The picture view and the address text are
     * each bound as a field and also given a click handler, so each is looked up twice.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mLayoutLL = (LinearLayout)hasViews.findViewById(R.id.certification_ll);
        mCerPersonPicHintTV = (TextView)hasViews.findViewById(R.id.cer_person_pic_hint);
        mPersonLL = (LinearLayout)hasViews.findViewById(R.id.cer_person_ll);
        mPerUsernameET = (EditText)hasViews.findViewById(R.id.cer_person_username);
        mPerIdCardET = (EditText)hasViews.findViewById(R.id.cer_person_idcard);
        mPerPicIV = (ImageView)hasViews.findViewById(R.id.cer_person_pic);
        mEnterpriseLL = (LinearLayout)hasViews.findViewById(R.id.cer_enterprise_ll);
        mCerLegalET = (EditText)hasViews.findViewById(R.id.cer_legal_person);
        mCerLegalIdCardET = (EditText)hasViews.findViewById(R.id.cer_legal_person_idcard);
        mCerEnAddrTV = (TextView)hasViews.findViewById(R.id.cer_en_address);
        mCerEnDetailAddrET = (EditText)hasViews.findViewById(R.id.cer_en_detail_address);
        View view = hasViews.findViewById(R.id.cer_commit_bt);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCommit();
                }

            });
        }
        view = hasViews.findViewById(R.id.cer_person_pic);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickCerPersonPicture();
                }

            });
        }
        view = hasViews.findViewById(R.id.cer_en_address);
        if(view != null) {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickAddressSelect();
                }

            });
        }
        afterViews();
    }

    /**
     * Each field changes only when its key is present. Values are read as Serializable and cast,
     * so the builder must have stored a UserType and a Boolean under these keys; another type
     * under either key makes the cast throw.
     */
    private void injectExtras_()
    {
        Bundle extras_ = getIntent().getExtras();
        if(extras_ != null) {
            if(extras_.containsKey("intent_shipper_type")) {
                mUserType = (UserType)extras_.getSerializable("intent_shipper_type");
            }
            if(extras_.containsKey("annto_from_h5")) {
                mFromH5 = (Boolean)extras_.getSerializable("annto_from_h5");
            }
        }
    }

    /**
     * Re-reads the extras, so a replacement intent updates mUserType and mFromH5; views already
     * rendered are not redrawn here.
     */
    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * On the main thread the base method runs at once and has finished when this returns; from any
     * other thread it is queued and runs later.
     */
    public void renderViews(final CerShipperInfo cerShipperInfo)
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.renderViews(cerShipperInfo);
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationActivity_.super.renderViews(cerShipperInfo);
                }

            });
        }
    }

    /**
     * Same thread rule as renderViews: inline on the main thread, queued on the main looper
     * otherwise.
     */
    public void showEnterpriseSuccessDialog()
    {
        if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showEnterpriseSuccessDialog();
        } else {
            handler_.post(new Runnable() {

                public void run()
                {
                    CertificationActivity_.super.showEnterpriseSuccessDialog();
                }

            });
        }
    }

    /**
     * Always deferred by 200 ms on the main looper, even from the main thread, so this returns
     * before the base method runs.
     */
    public void finishWhenCommitSuccess()
    {
        handler_.postDelayed(new Runnable() {

            public void run()
            {
                CertificationActivity_.super.finishWhenCommitSuccess();
            }

        }
        , 200L);
    }

    /**
     * Returns at once; the base save runs on a worker thread, and any Throwable goes to the
     * default uncaught-exception handler, so a failure is reported the way an uncaught thread
     * exception is.
     */
    public void saveCerShipperInfo(final CerShipperInfo cerShipperInfo)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationActivity_.super.saveCerShipperInfo(cerShipperInfo);
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background pattern as saveCerShipperInfo; the caller gets nothing back from this
     * method.
     */
    public void queryCerShipperInfo()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationActivity_.super.queryCerShipperInfo();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Returns at once; the base person submission runs on a worker thread, so any UI updates it
     * makes must go through the main-thread wrappers in this class.
     */
    public void cerPerson()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationActivity_.super.cerPerson();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Enterprise counterpart of cerPerson, with the same thread and error handling.
     */
    public void cerEnterprise()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationActivity_.super.cerEnterprise();
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The bitmap reference is handed to the worker thread as is, so the caller should not recycle
     * it before the task has used it.
     */
    public void getIdCardUriBase64Str(final Bitmap bitmap)
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute()
            {
                try {
                    CertificationActivity_.super.getIdCardUriBase64Str(bitmap);
                }
                catch(Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Keys shared by injectExtras_ and the builder's mUserType and mFromH5 methods.
     */
    public static final String M_USER_TYPE_EXTRA = "intent_shipper_type";
    public static final String M_FROM_H5_EXTRA = "annto_from_h5";

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context)
        {
            super(context, CertificationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            super(fragment.getActivity(), CertificationActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A fragment builder routes the result to that fragment, an activity context uses
         * ActivityCompat with the stored options, and any other context just starts the screen,
         * dropping requestCode.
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
         * Stores the value as a Serializable extra, which matches the getSerializable read in
         * injectExtras_.
         */
        public IntentBuilder_ mUserType(UserType mUserType)
        {
            return super.extra("intent_shipper_type", mUserType);
        }

        /**
         * A null Boolean can be stored; injectExtras_ then sets mFromH5 to null rather than false.
         */
        public IntentBuilder_ mFromH5(Boolean mFromH5)
        {
            return super.extra("annto_from_h5", mFromH5);
        }
    }

}
