/*
 * Collects a freight driver's identity, bank, vehicle and route details, plus four document
 * photos, and submits them as one multipart form. On start, a background query reloads a saved
 * draft from the local database into the fields, picture slots and route list. Photos come from
 * the camera or gallery into four parallel slots, chosen by the current DriverCerPicType. Car
 * size, car type and cargo type come from lists fetched through CerDriverBean, and routes come
 * from a province/city picker. Commit validates every field and posts the form in
 * PostCerMessageTask. A successful response, or leaving the screen, saves the draft through
 * CerDriverBean.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.CerDriverBean;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.database.CerDriverDao;
import com.branoro.annto.database.DriverCarDao;
import com.branoro.annto.database.DriverCarTypeDao;
import com.branoro.annto.database.DriverGoodsTypeDao;
import com.branoro.annto.model.CerDriverInfo;
import com.branoro.annto.model.DriverCarInfo;
import com.branoro.annto.model.DriverCarTypeInfo;
import com.branoro.annto.model.DriverGoodsTypeInfo;
import com.branoro.annto.rest.AnntoFormHttpMessageConverter;
import com.branoro.annto.rest.result.CerResult;
import com.branoro.annto.rest.result.ProvinceCityResult;
import com.branoro.annto.tools.ImageUtils;
import com.branoro.annto.tools.Utils;
import com.branoro.annto.type.DriverCerPicType;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.res.StringRes;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 货运司机认证
 */
@EActivity(R.layout.activity_certification_driver)
public class CertificationDriverActivity extends MdBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int OPEN_GALLERY_CODE = 1;
    /* 拍照后返回的requestCode */
    private static final int TAKE_PHOTO_CODE = 2;
    @Bean
    ApplicationBean mApplicationBean;
    //姓名
    @ViewById(R.id.cer_driver_name)
    EditText mNameET;
    //身份证号
    @ViewById(R.id.cer_driver_idcard_num)
    EditText mIdCardNumET;
    //身份证照片拍照／选择
    @ViewById(R.id.cer_idcard_num_take)
    ImageView mIdcardNumTakeIV;
    //行驶证照片拍照／选择
    @ViewById(R.id.cer_drive_license_take)
    ImageView mDriveLicenseTakeIV;
    //驾驶证照片拍照／选择
    @ViewById(R.id.cer_driving_license_take)
    ImageView mDrivingLicenseTakeIV;
    //人车合照拍照／选择
    @ViewById(R.id.cer_human_card_photo_take)
    ImageView mHumanCardPhotoTakeIV;
    //行驶证提示
    @ViewById(R.id.cer_drive_license_pic_hint)
    TextView mDriveLicenseHintTV;
    //驾驶证提示
    @ViewById(R.id.cer_driving_license_hint)
    TextView mDrivingLicenseHintTV;

    @ViewById(R.id.cer_human_car_photo_hint)
    TextView mHumanCarPhotoHintTV;

    /**
     * Bank card number field; its text is sent as the form's bankCode value.
     */
    @ViewById(R.id.cer_driver_cer_bank_card_num)
    EditText mBankCardNumET;
    @ViewById(R.id.cer_bank_name)
    TextView mBankNameTV;
    /**
     * Placeholder for the bank label, loaded from resources.
     */
    @StringRes(R.string.driver_cer_bank_select)
    String mBankNameStr;

    @ViewById(R.id.cer_input_license_number)
    EditText mLicenseNumET;


    //车长
    @ViewById(R.id.cer_car_size_hint)
    TextView mCarSizeTV;
    @ViewById(R.id.cer_car_size_ll)
    LinearLayout mCarSizeLL;
    @StringRes(R.string.driver_cer_car_size)
    String mCarSizeStr;
    /**
     * Server id of the chosen car length. It is set from the cached draft or from the car size
     * picker, and sent as carLengthId.
     */
    private String mCarLengthId;

    //车型
    @ViewById(R.id.cer_car_type_hint)
    TextView mCarTypeTV;

    @ViewById(R.id.cer_car_type_ll)
    LinearLayout mCarTypeLL;
    @StringRes(R.string.driver_cer_select_car_type)
    String mCarTypeStr;
    /**
     * Server id of the chosen car type, set from the cached draft or from the car type picker.
     */
    private String mCarTypeId;

    //货物类型
    @ViewById(R.id.cer_cargo_typ_hint)
    TextView mCargoTypeTV;
    @ViewById(R.id.cer_cargo_typ_ll)
    LinearLayout mCargoTypeLL;
    @StringRes(R.string.driver_cer_select_cargo_type)
    String mCargoTypeStr;
    /**
     * Server id of the chosen cargo type, set from the cached draft or from the cargo type picker.
     */
    private String mGoodsTypeId;
    //常用司机线路
    @ViewById(R.id.driver_cer_add_driver_line_ll)
    LinearLayout mAddDriverLineLL;

    @Bean
    AnntoLoginBean mAnntoLoginBean;

    //上传照片选择动作
    @StringArrayRes(R.array.upload_action)
    String[] mUploadActionArray;
    @ColorRes(R.color.shipper_input_text)
    int mInputTextColor;
    /**
     * Intent extra; when true, closing the screen reports RESULT_OK or RESULT_CANCELED to the
     * caller.
     */
    @Extra("annto_from_h5")
    Boolean mFromH5;
    @Bean
    CerDriverBean mCerDriverBean;
    @Bean
    DriverCarDao mDriverCarDao;
    @Bean
    DriverCarTypeDao mDriverCarTypeDao;
    @Bean
    DriverGoodsTypeDao mDriverGoodsTypeDao;
    @Bean
    CerDriverDao mCerDriverDao;
    /**
     * Number of photo slots. Index 0 is the ID card, 1 the drive license, 2 the person-and-car
     * photo and 3 the driving license. The bitmap, temp name and URI lists all share this
     * indexing.
     */
    private int size = 4;//图片数量
    /**
     * Thumbnail per slot, or null while the slot is empty. cerDriver treats a null entry as a
     * missing photo.
     */
    private List<Bitmap> mBitmapList = new ArrayList<Bitmap>(size);
    /**
     * Camera output file names, one per slot in slot order, filled in afterViews and resolved
     * under URL.DOWNLOAD_FILES_PATH.
     */
    private List<String> mPicTempList = new ArrayList<String>(size);
    /**
     * Source URI per slot. It is kept next to the thumbnail so the draft and the form can refer to
     * the full image.
     */
    private List<Uri> mImageUriList = new ArrayList<Uri>(size);
    //当前照片类型
    private DriverCerPicType mDriverCerPicType;
    /**
     * Target thumbnail width in pixels: the display width minus 65dp, computed in afterViews.
     */
    private int mIdCardNoPicWidth;
    private AnntoApplication mApplication;
    /**
     * Vertical margin in pixels around the preview image in showPictureDialog.
     */
    private int mViewPicPadding;
    //线路代码
    private List<String> mLineCodeList = new ArrayList<String>();
    //线路名称
    private List<String> mLineNameList = new ArrayList<String>();
    /**
     * Province names and the cities of the first province, rebuilt each time the route dialog
     * opens.
     */
    private String[] mCurrentProvince;
    private String[] mCurrentCity;
    /**
     * Last province index seen by each route spinner. The city adapter is rebuilt only when the
     * selection moves away from this value.
     */
    private int mProvinceStartPosition = 0;
    private int mProvinceEndPosition = 0;
    /**
     * Province/city data fetched once and then reused. It stays null after a failed request, so
     * the next tap retries.
     */
    private ProvinceCityResult mProvinceCityResult;
    /**
     * Bank names parsed lazily from the bank_list.json asset the first time the bank picker opens.
     */
    private String[] mBankNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The camera returns no URI, so onActivityResult rebuilds the file path from
        // mDriverCerPicType. Without this restore, a recreated activity would not know which slot
        // the captured photo belongs to.
        super.onCreate(savedInstanceState);
        // The slot being picked outlives a recreation while the camera or gallery is open.
        if (savedInstanceState != null) {
            mDriverCerPicType = (DriverCerPicType) savedInstanceState.getSerializable("picType");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the slot being picked so it survives if the activity is recreated while the camera
        // or gallery is open.
        outState.putSerializable("picType", mDriverCerPicType);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @AfterViews
    void afterViews() {
        mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View view) {
                onClickBackButton();
            }
        }, R.string.annto_cer, null);
        // Example: if dip2px(65) gives 195 px on a 1080 px wide display, thumbnails are scaled to
        // 885 px.
        mIdCardNoPicWidth = ScreenUtil.getDisplayWidth(this) - ScreenUtil.dip2px(this, 65);
        mViewPicPadding = ScreenUtil.dip2px(this, 20);
        mApplication = (AnntoApplication) getApplication();

        //图片拍照名字初始化
        mPicTempList.add("annto_driver_upload_idcardnum_temp.jpg");
        mPicTempList.add("annto_driver_upload_drive_license_temp.jpg");
        mPicTempList.add("annto_driver_upload_human_card_photo_temp.jpg");
        mPicTempList.add("annto_driver_upload_driving_license_temp.jpg");
        //输出外部图像URI初始化
        for (int i = 0; i < size; i++) {
            // The lists are pre-filled with nulls because List.set on an empty ArrayList throws;
            // every later write uses set(index, …).
            mBitmapList.add(null);
            mImageUriList.add(null);
        }
        // Cleared before the draft is read, because addDriverLineView appends restored routes to
        // this list.
        mLineCodeList.clear();
        try {
            // queryCacheData runs on a background thread, so it may finish after
            // mCerDriverBean.init() has returned.
            queryCacheData();
            mCerDriverBean.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background
    void queryCacheData() {
        try {
            // A null result means no draft is stored, and the form keeps its placeholders.
            CerDriverInfo info = mCerDriverBean.queryCerDriverInfoFromDB();
            if (info != null) {
                refreshTextUI(info);
                //更新认证选择信息
                DriverCarInfo driverCarInfo = null;
                // Each assignment also restores the id field, so a draft id is kept even when its
                // lookup in the local table returns null.
                if (!TextUtils.isEmpty(mCarLengthId = info.getCarLengthId())) {
                    driverCarInfo = mDriverCarDao.query(info.getCarLengthId());
                }
                DriverCarTypeInfo driverCarTypeInfo = null;
                if (!TextUtils.isEmpty(mCarTypeId = info.getCarTypeId())) {
                    driverCarTypeInfo = mDriverCarTypeDao.query(info.getCarTypeId());
                }
                DriverGoodsTypeInfo driverGoodsTypeInfo = null;
                if (!TextUtils.isEmpty(mGoodsTypeId = info.getGoodsTypeId())) {
                    driverGoodsTypeInfo = mDriverGoodsTypeDao.query(info.getGoodsTypeId());
                }
                refreshSelectUI(driverCarInfo, driverCarTypeInfo, driverGoodsTypeInfo);
                //更新图片信息
                if (info.getIdcardNoPicUriObj() != null) {
                    mBitmapList.set(0, ImageUtils.getThumbnail(this, info.getIdcardNoPicUriObj(), mIdCardNoPicWidth));
                    mImageUriList.set(0, info.getIdcardNoPicUriObj());
                }
                if (info.getDrivingLicensePicUriObj() != null) {
                    mBitmapList.set(1, ImageUtils.getThumbnail(this, info.getDrivingLicensePicUriObj(), mIdCardNoPicWidth));
                    mImageUriList.set(1, info.getDrivingLicensePicUriObj());
                }
                if (info.getDriverPicUriObj() != null) {
                    mBitmapList.set(2, ImageUtils.getThumbnail(this, info.getDriverPicUriObj(), mIdCardNoPicWidth));
                    mImageUriList.set(2, info.getDriverPicUriObj());
                }
                if (info.getCarLicencePicURIObj() != null) {
                    mBitmapList.set(3, ImageUtils.getThumbnail(this, info.getCarLicencePicURIObj(), mIdCardNoPicWidth));
                    mImageUriList.set(3, info.getCarLicencePicURIObj());
                }
                // Slot 0 uses refreshIdcardUI because the ID card row has no hint text to update.
                refreshIdcardUI(mBitmapList.get(0), mIdcardNumTakeIV);
                refreshBitmapTextUI(mBitmapList.get(1), mDriveLicenseTakeIV, mDriveLicenseHintTV);
                refreshBitmapTextUI(mBitmapList.get(2), mHumanCardPhotoTakeIV, mHumanCarPhotoHintTV);
                refreshBitmapTextUI(mBitmapList.get(3), mDrivingLicenseTakeIV, mDrivingLicenseHintTV);

                //更新常用线路
                if (!TextUtils.isEmpty(info.getStartRoute()) && !TextUtils.isEmpty(info.getStartRouteName())) {
                    // Codes are ';'-separated and names '&'-separated. For example, codes
                    // "a-b;c-d" with names "x&y" restore two rows; if the counts differ, no route
                    // is restored.
                    String[] codes = info.getStartRoute().split(";");
                    String[] names = info.getStartRouteName().split("&");
                    if (codes != null && codes.length > 0
                            && names != null && names.length > 0
                            && codes.length == names.length) {
                        for (int i = 0; i < codes.length; i++) {
                            addDriverLineView(names[i], codes[i]);
                        }
                    }

                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
    }

    /**
     * Copies the draft's text values into the input views; it runs inline when already on the UI
     * thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshTextUI(CerDriverInfo info) {
        mNameET.setText(info.getDriverName());
        mIdCardNumET.setText(info.getIdcardNo());
        mBankCardNumET.setText(info.getBankCode());
        mBankNameTV.setText(info.getBankName());
        mLicenseNumET.setText(info.getLicenceNo());
    }

    /**
     * Shows the looked-up selections. The car size label is built from length, width and height,
     * such as 长4.2M*宽2M*高2M. A null or nameless entry leaves that label at its placeholder.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshSelectUI(DriverCarInfo driverCarInfo,
                         DriverCarTypeInfo driverCarTypeInfo,
                         DriverGoodsTypeInfo driverGoodsTypeInfo) {
        if (driverCarInfo != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("长").append(driverCarInfo.getLength()).append("M*");
            sb.append("宽").append(driverCarInfo.getWidth()).append("M*");
            sb.append("高").append(driverCarInfo.getHeight()).append("M");
            mCarSizeTV.setText(sb.toString());
        }
        if (driverCarTypeInfo != null
                && !TextUtils.isEmpty(driverCarTypeInfo.getCarTypeName())) {
            mCarTypeTV.setText(driverCarTypeInfo.getCarTypeName());

        }
        if (driverGoodsTypeInfo != null
                && !TextUtils.isEmpty(driverGoodsTypeInfo.getGoodsTypeName())) {
            mCargoTypeTV.setText(driverGoodsTypeInfo.getGoodsTypeName());
        }
    }

    /**
     * Marks a photo row as filled by switching its icon and hint text. It does nothing when any
     * argument is null.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshBitmapTextUI(Bitmap bitmap,
                             ImageView takeIV,
                             TextView hintTV) {
        if (bitmap != null && takeIV != null && hintTV != null) {
            takeIV.setBackgroundResource(R.drawable.shipper_ic_person_cer_selected);
            hintTV.setText(R.string.driver_cer_has_selected_photo);
            hintTV.setTextColor(mInputTextColor);
        }
    }

    /**
     * ID-card version of refreshBitmapTextUI; it only swaps the icon.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void refreshIdcardUI(Bitmap bitmap, ImageView takeIV) {
        if (bitmap != null && takeIV != null) {
            takeIV.setBackgroundResource(R.drawable.shipper_ic_person_cer_selected);
        }
    }

    /** 提交认证 */
    @Click(R.id.cer_commit)
    void onClickCommit() {
        // Validation and submission happen in cerDriver on a background thread; this handler only
        // hides the keyboard first.
        SystemUtil.hideSoftInput(this);
        try {
            cerDriver();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }

    }

    /**
     * Checks the form in a fixed order and stops at the first problem with a toast: name, ID
     * number, the four photos, the three picker labels, then the login state. When all checks
     * pass, it shows loading, builds a CerDriverInfo through CerDriverBean and starts
     * PostCerMessageTask.
     */
    @Background
    void cerDriver() {
        String name = mNameET.getText().toString();
        String idcardNum = mIdCardNumET.getText().toString();
        String bankCardNum = mBankCardNumET.getText().toString();
        String bankName = mBankNameTV.getText().toString();
        String licenseNum = mLicenseNumET.getText().toString();

        String carSize = mCarSizeTV.getText().toString();
        String carType = mCarTypeTV.getText().toString();
        String cargoType = mCargoTypeTV.getText().toString();
        // For an empty field, the field's own hint text is used as the toast message.
        if (TextUtils.isEmpty(name)) {
            mApplicationBean.showToast(mNameET.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(idcardNum)) {
            mApplicationBean.showToast(mIdCardNumET.getHint().toString());
            return;
        }
        // The ID number must be 15 or 18 characters long; a 16-character entry stops here. No
        // other character check is made.
        if (idcardNum.length() != 15 && idcardNum.length() != 18) {
            mApplicationBean.showToast(R.string.annto_input_correct_idcard_num);
            return;
        }
        // Photo slots are checked in index order, so a missing ID card photo is reported before
        // any other missing photo.
        if (mBitmapList.get(0) == null) {//身份证照片
            mApplicationBean.showToast(R.string.driver_cer_upload_idcard_pic_msg);
            return;
        }

        if (mBitmapList.get(1) == null) {//行驶证照片
            mApplicationBean.showToast(R.string.driver_cer_upload_driver_license_pic_msg);
            return;
        }
        if (mBitmapList.get(2) == null) {//人车合照
            mApplicationBean.showToast(R.string.driver_cer_upload_human_car_pic_msg);
            return;
        }
        if (mBitmapList.get(3) == null) {//驾驶证照片
            mApplicationBean.showToast(R.string.driver_cer_upload_driving_license_pic_msg);
            return;
        }
        // A picker label that still equals its placeholder means nothing was chosen, and the
        // placeholder itself is shown as the toast.
        if (TextUtils.equals(carSize, mCarSizeStr)) {
            mApplicationBean.showToast(mCarSizeStr);
            return;
        }
        if (TextUtils.equals(carType, mCarTypeStr)) {
            mApplicationBean.showToast(mCarTypeStr);
            return;
        }
        if (TextUtils.equals(cargoType, mCargoTypeStr)) {
            mApplicationBean.showToast(mCargoTypeStr);
            return;
        }
        // Login is checked last, so a logged-out user still gets field errors first.
        if (!mApplication.isLogin()) {
            mApplicationBean.showToast(R.string.shipper_login_first);
            return;
        }
        // Loading is hidden in PostCerMessageTask.onPostExecute, or when a LoginEvent arrives.
        showLoading();
        CerDriverInfo info = mCerDriverBean.createCerDriverInfo(name,
                idcardNum,
                mBitmapList,
                mImageUriList,
                mCarLengthId,
                mCarTypeId,
                mGoodsTypeId,
                mLineCodeList,
                mLineNameList, bankCardNum, bankName, licenseNum);
        // The form data is copied from info in the task's constructor, before execute is called.
        PostCerMessageTask task = new PostCerMessageTask(info);
        task.execute();
    }

    @Click(R.id.cer_certificate_person_picture)
    void onClickCerPersonPicture() {
        // Each photo row records its slot before opening the dialog. takePicture and
        // onActivityResult read this field afterwards.
        mDriverCerPicType = DriverCerPicType.IDCARD_NUM;
        showPictureDialog();
    }

    @Click(R.id.cer_drive_license_take)
    void onClickDriveLicensePicture() {
        mDriverCerPicType = DriverCerPicType.DRIVE_LICENSE;
        showPictureDialog();
    }

    @Click(R.id.cer_human_card_photo_take)
    void onClickHumanCardPhoto() {
        mDriverCerPicType = DriverCerPicType.HUMAN_CARD_PHOTO;
        showPictureDialog();
    }

    @Click(R.id.cer_driving_license_take)
    void onClickDrivingLicense() {
        mDriverCerPicType = DriverCerPicType.DRIVING_LICENSE;
        showPictureDialog();
    }

    /**
     * Resolves the current slot's bitmap. When the slot already has a photo, it shows a preview
     * dialog with camera and gallery buttons. Otherwise it shows a plain list built from the same
     * upload_action array.
     */
    private void showPictureDialog() {
        SystemUtil.hideSoftInput(this);
        Bitmap bitmap = null;
        // A null type leaves bitmap null and falls through to the plain list dialog.
        if (mDriverCerPicType != null) {
            switch (mDriverCerPicType) {
                case IDCARD_NUM:
                    bitmap = mBitmapList.get(0);
                    break;
                case DRIVE_LICENSE:
                    bitmap = mBitmapList.get(1);
                    break;
                case HUMAN_CARD_PHOTO:
                    bitmap = mBitmapList.get(2);
                    break;
                case DRIVING_LICENSE:
                    bitmap = mBitmapList.get(3);
                    break;
                default:
                    break;
            }
        }
        // Preview mode: the image fills the width with mViewPicPadding above and below, and
        // tapping the image or outside the dialog cancels it.
        if (bitmap != null) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, mViewPicPadding, 0, mViewPicPadding);
            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(params);
            b.setView(imageView);
            // Entry 0 of upload_action is the camera action and entry 1 the gallery action,
            // matching positions 0 and 1 in the list dialog below.
            b.setPositiveButton(mUploadActionArray[0], new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    takePicture();
                }
            });
            b.setNegativeButton(mUploadActionArray[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openGallery();
                }
            });
            final AlertDialog d = b.create();
            d.setCanceledOnTouchOutside(true);
            // d is final and assigned before this listener is set, so the tap on the image always
            // has a dialog to cancel.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (d != null) {
                        d.cancel();
                    }
                }
            });
            d.show();
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            // Only positions 0 and 1 are handled; any other entry in the array does nothing.
            b.setItems(R.array.upload_action, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int position) {
                    switch (position) {
                        case 0:
                            takePicture();
                            break;
                        case 1:
                            openGallery();
                            break;
                        default:
                            break;
                    }
                }
            });
            b.create().show();
        }
    }


    //拍照
    private void takePicture() {
        // A null slot type means no row was tapped, so nothing is launched.
        if (mDriverCerPicType != null) {
            takePicture(getTakePictureTempPath(mDriverCerPicType));
        }
    }

    //获取拍照后暂存位置
    private String getTakePictureTempPath(DriverCerPicType type) {
        // An unmatched type returns the empty string, which would point the camera at the
        // directory itself.
        String temp = "";
        switch (type) {
            case IDCARD_NUM:
                temp = mPicTempList.get(0);
                break;
            case DRIVE_LICENSE:
                temp = mPicTempList.get(1);
                break;
            case HUMAN_CARD_PHOTO:
                temp = mPicTempList.get(2);
                break;
            case DRIVING_LICENSE:
                temp = mPicTempList.get(3);
                break;
            default:
                break;
        }
        return temp;
    }

    //拍照
    private void takePicture(String temp) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
        // The output file is fixed per slot, so a new capture overwrites that slot's previous temp
        // image.
        Uri imageUri = Uri.fromFile(new File(URL.DOWNLOAD_FILES_PATH, temp));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    //打开图库
    private void openGallery() {
        // ACTION_PICK on external image media returns the chosen image's content URI in the result
        // data.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, OPEN_GALLERY_CODE);
    }

    /**
     * Turns a camera or gallery result into a thumbnail for the current slot. Gallery results
     * carry the URI in data, while camera results are located again through the slot's temp file.
     * Cancelled results and null URIs are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri imageUri = null;
            switch (requestCode) {
                case OPEN_GALLERY_CODE:
                    if (data != null) {
                        imageUri = data.getData();
                    }
                    break;
                case TAKE_PHOTO_CODE:
                    // The camera writes to EXTRA_OUTPUT and returns no URI, so the path is rebuilt
                    // from the slot type saved before launch.
                    if (mDriverCerPicType != null) {
                        imageUri = Uri.fromFile(new File(URL.DOWNLOAD_FILES_PATH,
                                getTakePictureTempPath(mDriverCerPicType)));
                    }
                    break;
                default:
                    break;
            }
            if (imageUri != null) {
                boolean isSuccess = false;
                Bitmap bitmap = null;
                try {
                    // The thumbnail is decoded on the UI thread at mIdCardNoPicWidth. An
                    // IOException is printed, and the slot keeps its old content.
                    bitmap = ImageUtils.getThumbnail(this, imageUri, mIdCardNoPicWidth);
                    // A null decode returns early, so the slot's previous bitmap and URI stay in
                    // place.
                    if (bitmap == null) return;
                    // The icon is updated before the lists, and both the bitmap and its URI are
                    // written at the same index to keep the slots parallel.
                    switch (mDriverCerPicType) {
                        case IDCARD_NUM:
                            mIdcardNumTakeIV.setBackgroundResource(R.drawable.shipper_ic_person_cer_selected);
                            mBitmapList.set(0, bitmap);
                            mImageUriList.set(0, imageUri);
                            break;
                        case DRIVE_LICENSE:
                            refreshBitmapTextUI(bitmap, mDriveLicenseTakeIV, mDriveLicenseHintTV);
                            mBitmapList.set(1, bitmap);
                            mImageUriList.set(1, imageUri);
                            break;
                        case HUMAN_CARD_PHOTO:
                            refreshBitmapTextUI(bitmap, mHumanCardPhotoTakeIV, mHumanCarPhotoHintTV);
                            mBitmapList.set(2, bitmap);
                            mImageUriList.set(2, imageUri);
                            break;
                        case DRIVING_LICENSE:
                            refreshBitmapTextUI(bitmap, mDrivingLicenseTakeIV, mDrivingLicenseHintTV);
                            mBitmapList.set(3, bitmap);
                            mImageUriList.set(3, imageUri);
                            break;
                        default:
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (isSuccess) {
                        switch (mDriverCerPicType) {
                            case IDCARD_NUM:
                                mIdcardNumTakeIV.setBackgroundResource(R.drawable.shipper_ic_person_cer_selected);
                                mBitmapList.set(0, bitmap);
                                mImageUriList.set(0, imageUri);
                                break;
                            case DRIVE_LICENSE:
                                refreshBitmapTextUI(bitmap, mDriveLicenseTakeIV, mDriveLicenseHintTV);
                                mBitmapList.set(1, bitmap);
                                mImageUriList.set(1, imageUri);
                                break;
                            case HUMAN_CARD_PHOTO:
                                refreshBitmapTextUI(bitmap, mHumanCardPhotoTakeIV, mHumanCarPhotoHintTV);
                                mBitmapList.set(2, bitmap);
                                mImageUriList.set(2, imageUri);
                                break;
                            case DRIVING_LICENSE:
                                refreshBitmapTextUI(bitmap, mDrivingLicenseTakeIV, mDrivingLicenseHintTV);
                                mBitmapList.set(3, bitmap);
                                mImageUriList.set(3, imageUri);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Shows a non-cancellable dialog with an inflated message layout and a single confirm button
     * that only closes it.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showEnterpriseSuccessDialog() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.view_enterprise_cer_dialog, null);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle(null);
        b.setView(view);
        b.setPositiveButton(R.string.shipper_sure, null);
        b.create().show();
    }

    //提交认证信息成功后关闭界面
    @UiThread(propagation = UiThread.Propagation.REUSE, delay = 1000)
    void finishWhenCommitSuccess() {
        // Runs 1000 ms after it is called. An H5 caller receives RESULT_OK before the screen
        // finishes.
        if (isFromH5Plugin()) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }


    //车长选择
    @Click(R.id.cer_car_size_ll)
    void onClickCarSizeLayout() {
        //显示选项列表
        mCerDriverBean.getDriverCarInfoList(new CerDriverBean.CerDriverCallback() {
            // CerDriverBean calls onPreRequest before loading and onPostExecute with display
            // strings plus a parallel list of info objects. A null items array shows no dialog.
            @Override
            public void onPreRequest() {
                showLoading();
            }

            @Override
            public void onPostExecute(boolean isSuccess, final String[] items,
                                      List driverCarInfos) {
                hideLoading();
                if (items != null) {
                    // items and infoList share indexing, so the tapped position selects both the
                    // label and the id.
                    final List<DriverCarInfo> infoList = driverCarInfos;
                    showCarSelectedDialog(items, new CarSelectedDialogCallback() {
                        @Override
                        public void onSelectedItem(int position) {
                            // The try logs and skips the choice if infoList is shorter than items.
                            // In that case the label may already be set while the id is left
                            // unchanged.
                            try {
                                mCarSizeTV.setText(items[position]);
                                mCarLengthId = infoList.get(position).getCarInfoId();
                            } catch (Exception e) {
                                FxLog.e(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    //车型选择
    @Click(R.id.cer_car_type_ll)
    void onClickCarTypeLayout() {//显示选项列表
        // Same flow as the car size picker, but it fills the car type label and mCarTypeId.
        mCerDriverBean.getDriverCarTypeList(new CerDriverBean.CerDriverCallback() {
            @Override
            public void onPreRequest() {
                showLoading();
            }

            @Override
            public void onPostExecute(boolean isSuccess,
                                      final String[] items,
                                      List driverCarTypeInfos) {
                hideLoading();
                if (items != null) {
                    final List<DriverCarTypeInfo> infoList = driverCarTypeInfos;
                    showCarSelectedDialog(items, new CarSelectedDialogCallback() {
                        @Override
                        public void onSelectedItem(int position) {
                            try {
                                mCarTypeTV.setText(items[position]);
                                mCarTypeId = infoList.get(position).getCarTypeId();
                            } catch (Exception e) {
                                FxLog.e(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    //货物类型选择
    @Click(R.id.cer_cargo_typ_ll)
    void onClickCargoTypeLayout() {//显示选项列表
        // Same flow as the car size picker, but it fills the cargo type label and mGoodsTypeId.
        mCerDriverBean.getDriverCargoTypeList(new CerDriverBean.CerDriverCallback() {
            @Override
            public void onPreRequest() {
                showLoading();
            }

            @Override
            public void onPostExecute(boolean isSuccess, final String[] items, List driverGoodsTypeInfos) {
                hideLoading();
                if (items != null) {
                    final List<DriverGoodsTypeInfo> infoList = driverGoodsTypeInfos;
                    showCarSelectedDialog(items, new CarSelectedDialogCallback() {
                        @Override
                        public void onSelectedItem(int position) {
                            try {
                                mCargoTypeTV.setText(items[position]);
                                mGoodsTypeId = infoList.get(position).getGoodsTypeId();
                            } catch (Exception e) {
                                FxLog.e(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows a plain list of items and reports the tapped index to the callback. A null callback
     * just closes the dialog.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showCarSelectedDialog(final String[] items, final CarSelectedDialogCallback callback) {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int position) {
                if (callback != null) {
                    callback.onSelectedItem(position);
                }
            }
        });
        b.create().show();
    }

    /**
     * Receives the index tapped in showCarSelectedDialog.
     */
    interface CarSelectedDialogCallback {
        void onSelectedItem(int selectedPosition);
    }


    //添加常用司机路线
    @Click(R.id.add_common_cer_driver_line_ll)
    void onClickAddCommonDriverLineLayout() {
        // At most five routes can be added. Restored routes also count, because they go through
        // addDriverLineView.
        if (mLineCodeList.size() >= 5) {
            mApplicationBean.showToast(R.string.driver_cer_5more_lines_pic_msg);
        } else {
            getProvinceCities();
        }
    }

    /**
     * Fetches province and city data once on a background thread. If the server reports failure,
     * its message is shown; otherwise both name arrays are built and the picker opens. Because the
     * dialog logic sits in finally, a cached result reopens the dialog without a new request.
     */
    @Background
    void getProvinceCities() {
        try {
            // Loading is shown only when a request is actually made.
            if (mProvinceCityResult == null) {
                showLoading();
                mProvinceCityResult = mApplication.getAnntoRestClient().getProvinceCities();
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        } finally {
            hideLoading();
            // If the request threw, the result is still null and no dialog appears.
            if (mProvinceCityResult != null) {
                if (!mProvinceCityResult.isSuccess()) {
                    mApplicationBean.showToast(mProvinceCityResult.getMsg());
                    return;
                }
                // Both city spinners start with the cities of province 0, matching the provinces'
                // initial selection.
                mCurrentProvince = dealWithProvinceData();
                mCurrentCity = dealWithCityData(0);
                showProvinceCityDialog();
            }
        }
    }

    /**
     * Returns the province names in data order, or null when the data array is null or reading it
     * throws.
     */
    private String[] dealWithProvinceData() {
        String[] p = null;
        try {
            ProvinceCityResult.Data[] datas = mProvinceCityResult.getData();
            if (datas != null) {
                int length = datas.length;
                p = new String[length];
                for (int i = 0; i < length; i++) {
                    p[i] = datas[i].getName();
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
        return p;
    }

    /**
     * Returns the city names of the province at position, or null on a missing city array or a bad
     * index.
     */
    private String[] dealWithCityData(int position) {
        String[] c = null;
        try {
            // The array index must match the province order produced by dealWithProvinceData.
            ProvinceCityResult.BaseData[] baseDatas = mProvinceCityResult.getData()[position].getCities();
            if (baseDatas != null) {
                int length = baseDatas.length;
                c = new String[length];
                for (int i = 0; i < length; i++) {
                    c[i] = baseDatas[i].getName();
                }
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }
        return c;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showProvinceCityDialog() {
        //显示选项列表
        View view = LayoutInflater.from(this)
                .inflate(R.layout.view_cer_driver_province_city, null);
        // Start and end pairs share the same province and city arrays but keep separate adapters
        // and listeners.
        final Spinner startP = (Spinner) view.findViewById(R.id.cer_driver_province_start);
        final Spinner startC = (Spinner) view.findViewById(R.id.cer_driver_city_start);
        final Spinner endP = (Spinner) view.findViewById(R.id.cer_driver_province_end);
        final Spinner endC = (Spinner) view.findViewById(R.id.cer_driver_city_end);
        // Province spinners show the full list, and city spinners start with province 0's cities.
        startP.setAdapter(new ArrayAdapter<String>(this, R.layout.view_cer_driver_spinner_item, mCurrentProvince));
        endP.setAdapter(new ArrayAdapter<String>(this, R.layout.view_cer_driver_spinner_item, mCurrentProvince));
        startC.setAdapter(new ArrayAdapter<String>(this,
                R.layout.view_cer_driver_spinner_item, mCurrentCity));
        endC.setAdapter(new ArrayAdapter<String>(this, R.layout.view_cer_driver_spinner_item, mCurrentCity));
        // The adapter is replaced only when the index differs from the stored value. This way the
        // spinner's initial selection of 0 does not reload the cities.
        startP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The stored index carries over between dialogs. If an earlier dialog left it at
                // 3, the next dialog's initial selection of 0 reloads the cities, which keeps them
                // in step.
                if (mProvinceStartPosition != position) {
                    mProvinceStartPosition = position;
                    startC.setAdapter(new ArrayAdapter<String>(CertificationDriverActivity.this,
                            android.R.layout.simple_spinner_item,
                            dealWithCityData(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        endP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mProvinceEndPosition != position) {
                    mProvinceEndPosition = position;
                    endC.setAdapter(new ArrayAdapter<String>(CertificationDriverActivity.this,
                            android.R.layout.simple_spinner_item,
                            dealWithCityData(position)));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setCancelable(false);
        b.setTitle(null);
        b.setView(view);
        // Confirm reads all four selections and indexes back into the cached result, so spinner
        // order must match the data order.
        b.setPositiveButton(R.string.shipper_sure, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int position) {
                try {
                    int sp = startP.getSelectedItemPosition();
                    int sc = startC.getSelectedItemPosition();
                    int ep = endP.getSelectedItemPosition();
                    int ec = endC.getSelectedItemPosition();

                    ProvinceCityResult.Data[] datas = mProvinceCityResult.getData();
                    // An empty city list gives an invalid index here; the catch logs it and no
                    // route is added.
                    ProvinceCityResult.BaseData baseDatasStart = datas[sp].getCities()[sc];
                    ProvinceCityResult.BaseData baseDatasEnd = datas[ep].getCities()[ec];
                    // The display name is "start full name - end full name" and the code is
                    // "startCode-endCode".
                    addDriverLineView(baseDatasStart.getFullName() + " - "
                                    + baseDatasEnd.getFullName(),
                            baseDatasStart.getCode() + "-" + baseDatasEnd.getCode());
                } catch (Exception e) {
                    FxLog.e(e.getMessage());
                }
            }
        });
        b.setNegativeButton(R.string.shipper_cancel, null);
        b.create().show();
    }


    /**
     * Appends a route to both lists at the same index and adds a row whose delete button removes
     * the route again.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void addDriverLineView(String name, String codeStr) {
        // The lists are written before the row is shown, so the five-route limit counts this route
        // right away.
        mLineCodeList.add(codeStr);
        mLineNameList.add(name);
        final View subView = LayoutInflater.from(this)
                .inflate(R.layout.view_cer_driver_add_line_item, null);
        TextView nameTV = (TextView) subView.findViewById(R.id.line_name);
        nameTV.setText(name);
        // Deletion removes by value, which drops the first entry equal to this code and this name.
        subView.findViewById(R.id.delete_line_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除线路
                mLineCodeList.remove(codeStr);
                mLineNameList.remove(name);
                mAddDriverLineLL.removeView(subView);
            }
        });
        mAddDriverLineLL.addView(subView);
    }

    /** 选择银行 */
    @Click(R.id.cer_bank_la)
    void onClickCerBankNameList() {


        // The asset is read and parsed only while no names are loaded, so an empty parse is
        // retried on the next tap.
        if (mBankNames == null || mBankNames.length <= 0) {
            String jsonStr = Utils.getAssetsFile(context, "bank_list.json");
            mBankNames = new Gson().fromJson(jsonStr, String[].class);
        }

        // If the asset yields no names, no dialog is shown.
        if (mBankNames != null && mBankNames.length > 0) {
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setItems(mBankNames, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int position) {
                    mBankNameTV.setText(mBankNames[position]);
                }
            });
            b.create().show();
        }


    }

    /**
     * Any LoginEvent hides the loading indicator. Only the Success state shows the commit-success
     * toast and schedules finishWhenCommitSuccess.
     */
    public void onEventMainThread(MdEvent.LoginEvent event) {
        hideLoading();
        switch (event.getState()) {
            case Success:
                mApplicationBean.showToast(R.string.shipper_cer_commit_successfully);
                finishWhenCommitSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the current form as the local draft through CerDriverBean. queryCacheData reads this
     * draft back on the next visit.
     */
    private void saveCerDriverInfo() {
        String name = mNameET.getText().toString();
        String idcardNum = mIdCardNumET.getText().toString();

        String bankCardNum = mBankCardNumET.getText().toString();
        String bankName = mBankNameTV.getText().toString();
        String licenseNum = mLicenseNumET.getText().toString();

        // The same slot lists, ids and route lists used for submission are stored, so the draft
        // and the form stay in step.
        mCerDriverBean.createAndSaveCerDriverInfo(name, idcardNum,
                mBitmapList,
                mImageUriList,
                mCarLengthId,
                mCarTypeId,
                mGoodsTypeId,
                mLineCodeList,
                mLineNameList, bankCardNum, bankName, licenseNum);
    }

    /**
     * Shared by the title bar back button and the system back key: it saves the draft and then
     * closes. If saving throws, the error is logged and the screen stays open.
     */
    private void onClickBackButton() {
        try {
            saveCerDriverInfo();
            // An H5 caller is told that certification did not complete.
            if (isFromH5Plugin()) {
                setResult(Activity.RESULT_CANCELED);
            }
            finish();
        } catch (Exception e) {
            FxLog.e(e.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        onClickBackButton();
    }

    /**
     * A missing extra counts as false.
     */
    private boolean isFromH5Plugin() {
        return mFromH5 != null && mFromH5;
    }

    /**
     * Posts the certification form as multipart data on an AsyncTask. The body is built from
     * CerDriverInfo in the constructor, sent in doInBackground, and handled in onPostExecute on
     * the UI thread.
     */
    private class PostCerMessageTask extends AsyncTask<Void, Void, String> {
        /* 提交的表单数据 */
        private MultiValueMap<String, Object> mFormData = new LinkedMultiValueMap<String, Object>();

        /**
         * Each key gets one value in insertion order, and the account string is sent as both
         * ztbAccount and mobile.
         */
        public PostCerMessageTask(CerDriverInfo info) {
            mFormData.add("ztbAccountId", info.getZtbAccountId());// 账户ID
            String account = info.getZtbAccount();
            mFormData.add("ztbAccount", account);// 账户
            mFormData.add("mobile", account);//用户手机号
            mFormData.add("driverName", info.getDriverName());//真实姓名
            mFormData.add("idcardNo", info.getIdcardNo());//身份证号
            // address and alipayNo are always sent as empty strings.
            mFormData.add("address", "");//身份证住址
            mFormData.add("idcardNoPic", info.getIdcardNoPic());//身份证正面照片
            mFormData.add("drivingLicensePic", info.getDrivingLicensePic());//行驶证照片
            mFormData.add("driverPic", info.getDriverPic());//人证合照
            mFormData.add("carLicencePic", info.getCarLicencePic());//驾驶证照片
            mFormData.add("carLengthId", info.getCarLengthId());//车长
            mFormData.add("carTypeId", info.getCarTypeId());//车类型
            mFormData.add("goodsTypeId", info.getGoodsTypeId());//货物类型
            mFormData.add("startRoute", info.getStartRoute());//常用路线: 出发省市代码
            mFormData.add("endRoute", info.getEndRoute());//常用路线: 目的地省市代码

            mFormData.add("bankCode", info.getBankCode());//银行卡号
            mFormData.add("bankName", info.getBankName());//银行名称
            mFormData.add("alipayNo", "");//支付宝
            mFormData.add("licenceNo", info.getLicenceNo());//驾驶证号
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Returns the raw response body, or null when the request throws for any reason, including
         * network errors and error status codes.
         */
        @Override
        protected String doInBackground(Void... params) {
            String body = null;
            try {
                String url = URL.BASE_ANNTO + "/api/v2/core/driverIdentify";
                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);
                HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(mFormData, requestHeaders);
                // The converter list is cleared and rebuilt, so only the form converter and a
                // UTF-8 string converter handle the request and response.
                RestTemplate restTemplate = new RestTemplate(true);
                AnntoFormHttpMessageConverter formHttpMessageConverter = new AnntoFormHttpMessageConverter();
                StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter(Charset.forName("UTF-8"));
                stringHttpMessageConverter.setWriteAcceptCharset(true);
                restTemplate.getMessageConverters().clear();
                restTemplate.getMessageConverters().add(formHttpMessageConverter);
                restTemplate.getMessageConverters().add(stringHttpMessageConverter);
                // The String response type makes the UTF-8 string converter read the body.
                ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, String.class);
                body = response.getBody();
            } catch (Exception e) {
                FxLog.e(e.getLocalizedMessage());
            }
            return body;
        }

        /**
         * A null or empty body does nothing beyond hiding loading. A body that cannot be parsed is
         * caught and logged.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                if (!TextUtils.isEmpty(result)) {
                    CerResult r = new Gson().fromJson(result, CerResult.class);
                    if (r != null) {
                        // On success, it requests an automatic login and saves the draft. On
                        // failure, the server's message is shown and the form stays open for
                        // correction.
                        if (r.isSuccess()) {
                            //更新缓存信息
                            mAnntoLoginBean.autoLogin();
                            saveCerDriverInfo();
                        } else {
                            mApplicationBean.showToast(r.getMsg());
                        }
                    }
                }
            } catch (Exception e) {
                FxLog.e(e.getMessage());
            } finally {
                // Runs on every outcome, so loading is always hidden.
                hideLoading();
            }
        }

    }


}
