/*
 * Collects a shipper's real-name certification details, keeps a local copy and posts them as a
 * multipart form to the server. There are two forms: a personal one (name, ID number, ID photo)
 * and an enterprise one (legal person, ID number, region, detail address). afterViews shows the
 * form that matches mUserType, and for a logged-in user it prefills the form from the DAO through
 * queryCerShipperInfo and renderViews. Commit validates on a background thread, builds a
 * CerShipperInfo from the fields and the login data, saves it, and runs PostCerMessageTask. A
 * success response starts autoLogin, and a successful LoginEvent in onEventMainThread then closes
 * the screen. The ID photo comes from the camera or the gallery through onActivityResult, which
 * stores its Uri and a background-built Base64 string that cerPerson requires.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.CascadeBean;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.database.CerShipperDao;
import com.branoro.annto.model.CerShipperInfo;
import com.branoro.annto.rest.AnntoFormHttpMessageConverter;
import com.branoro.annto.rest.result.CerResult;
import com.branoro.annto.rest.result.LoginResult;
import com.branoro.annto.tools.ImageUtils;
import com.branoro.annto.type.UserType;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.URL;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.ScreenUtil;
import com.branoro.common.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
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
 * @Type CertificationActivity
 * @Desc 实名认证
 */
@EActivity(R.layout.activity_certification)
public class CertificationActivity extends MdBaseActivity {

    /**
     * 模版图片存放的文件名，这个图片文件要跟账号和用户类型有关系
     */
    private static final String TAKE_PHOTO_TEMP = "_annto_shipper_upload_temp.jpg";

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int OPEN_GALLERY_CODE = 1;
    private static final int TAKE_PHOTO_CODE = 2;

    @ViewById(R.id.certification_ll)
    LinearLayout mLayoutLL;

    @ViewById(R.id.cer_person_pic_hint)
    TextView mCerPersonPicHintTV;

    @Bean
    CascadeBean mCascadeBean;

    @Bean
    AnntoLoginBean mAnntoLoginBean;

    @Bean
    ApplicationBean mApplicationBean;

    @ViewById(R.id.cer_person_ll)
    LinearLayout mPersonLL;

    @ViewById(R.id.cer_person_username)
    EditText mPerUsernameET;

    @ViewById(R.id.cer_person_idcard)
    EditText mPerIdCardET;

    @ViewById(R.id.cer_person_pic)
    ImageView mPerPicIV;

    @ViewById(R.id.cer_enterprise_ll)
    LinearLayout mEnterpriseLL;

    @ViewById(R.id.cer_legal_person)
    EditText mCerLegalET;

    @ViewById(R.id.cer_legal_person_idcard)
    EditText mCerLegalIdCardET;

    @ViewById(R.id.cer_en_address)
    TextView mCerEnAddrTV;

    @ViewById(R.id.cer_en_detail_address)
    EditText mCerEnDetailAddrET;

    /**
     * 用户类型
     */
    @Extra("intent_shipper_type")
    UserType mUserType;
    /**
     * 是否是H5页面跳转过来的
     */
    @Extra("annto_from_h5")
    Boolean mFromH5;

    /**
     * Stores and looks up saved certification info by user type, so the personal and enterprise
     * drafts are kept apart.
     */
    @Bean
    CerShipperDao mCerShipperDao;
    /**
     * 身份证照片的宽度
     */
    private int mIdCardNoPicWidth;

    /**
     * 身份证照片的Base64 String
     */
    private String mIdCardUriBase64Str;

    /**
     * 身份证照片的Uri
     */
    private Uri mImageUri;
    /**
     * Set in afterViews and used by both commit paths for the login check, so it is null until the
     * views are bound.
     */
    private AnntoApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 视图创建完毕之后调用
     */
    @AfterViews
    void afterViews() {
        // Title stays null if mUserType matches neither case. The intent must carry
        // intent_shipper_type, because switching on a null enum throws NullPointerException.
        Integer title = null;
        // 获取用户类型
        switch (mUserType) {
            case SHIPPER_PERSON:
                title = R.string.shipper_cer_person;
                mPersonLL.setVisibility(View.VISIBLE);
                mEnterpriseLL.setVisibility(View.GONE);
                break;

            case SHIPPER_ENTERPRISE:
                title = R.string.shipper_cer_enterprise;
                mPersonLL.setVisibility(View.GONE);
                mEnterpriseLL.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // Both the title-bar back button and the hardware back key go through onClickBackButton,
        // so the H5 caller gets the same cancel result either way.
        mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View view) {
                onClickBackButton();
            }
        }, title, null);

        // 身份证照片的宽度设置
        mIdCardNoPicWidth = ScreenUtil.getDisplayWidth(this)
                - ScreenUtil.dip2px(this, 65);

        mApplication = (AnntoApplication) getApplication();
        // Prefill only happens for a logged-in user. The query runs in the background and hands
        // its result to renderViews on the UI thread.
        if (mApplication.isLogin()) { // 如果已经登陆的话，则查询下是否有上次认证保存的信息
            queryCerShipperInfo();
        }
    }

    /**
     * showLoading is shown here, cerPerson or cerEnterprise hides it at once, and
     * PostCerMessageTask shows it again only when validation has passed.
     */
    @Click(R.id.cer_commit_bt)
    void onClickCommit() {
        SystemUtil.hideSoftInput(this);
        showLoading();

        // 获取用户类型
        switch (mUserType) {
            case SHIPPER_PERSON: {
                cerPerson();
            }
            break;

            case SHIPPER_ENTERPRISE: {
                cerEnterprise();
            }
            break;

            default:
                break;
        }
    }

    /**
     * 保存用户填写的实名认证的信息
     *
     * @param cerShipperInfo
     */
    @Background
    void saveCerShipperInfo(final CerShipperInfo cerShipperInfo) {
        // A null argument is ignored. An SQLException is only printed, so a failed local save
        // never stops the upload.
        try {
            if (cerShipperInfo != null) {
                mCerShipperDao.createOrUpdateItem(cerShipperInfo);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询实名认证的信息
     */
    @Background
    void queryCerShipperInfo() {
        // renderViews runs in finally, so it is called even after a query failure; it then gets
        // null, which it ignores.
        CerShipperInfo cerShipperInfo = null;
        try {
            cerShipperInfo = mCerShipperDao.query(mUserType);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            renderViews(cerShipperInfo);
        }
    }

    /**
     * 渲染页面
     *
     * @param cerShipperInfo
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void renderViews(CerShipperInfo cerShipperInfo) {
        // The personal name is read from companyName because cerPerson stores it there. The Base64
        // string is restored as well, so a saved draft can be committed without picking the photo
        // again. The thumbnail is rebuilt from the saved Uri and scaled to mIdCardNoPicWidth,
        // which afterViews sets to the screen width minus 65dp. If that Uri can no longer be read,
        // the IOException is printed and the hint stays visible, while the restored Base64 is
        // still present.
        if (cerShipperInfo != null) {
            switch (mUserType) {
                case SHIPPER_PERSON: {
                    mPerUsernameET.setText(cerShipperInfo.getCompanyName());
                    mPerIdCardET.setText(cerShipperInfo.getIdcardNo());
                    // 加载身份证信息
                    mIdCardUriBase64Str = cerShipperInfo.getIdcardNoPic();
                    mImageUri = cerShipperInfo.getImageUriObj();

                    if (mImageUri != null) {
                        Bitmap bitmap = null;
                        try {
                            bitmap = ImageUtils.getThumbnail(this, mImageUri, mIdCardNoPicWidth);
                            if (bitmap != null) {
                                mCerPersonPicHintTV.setVisibility(View.GONE);
                                mPerPicIV.setImageBitmap(bitmap);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (bitmap != null) {
                                mCerPersonPicHintTV.setVisibility(View.GONE);
                                mPerPicIV.setImageBitmap(bitmap);
                            }
                        }
                    }
                }
                break;

                case SHIPPER_ENTERPRISE: {
                    // In an enterprise draft, companyName holds the legal person's name, as set by
                    // cerEnterprise.
                    mCerLegalET.setText(cerShipperInfo.getCompanyName());
                    mCerLegalIdCardET.setText(cerShipperInfo.getIdcardNo());
                    // 加载企业认证信息
                    try {
                        // The region and the detail address were joined with a comma by
                        // cerEnterprise and are split apart again here; for example "ABC,No.1"
                        // becomes "ABC" and "No.1". A value with no comma sets the region and then
                        // throws an index exception on the detail, which is logged. A null value
                        // is caught and logged in the same way.
                        String[] addresses = cerShipperInfo.getEntAddress().split(",");
                        mCerEnAddrTV.setText(addresses[0]);
                        mCerEnDetailAddrET.setText(addresses[1]);
                    } catch (Exception e) {
                        FxLog.e(e.getMessage());
                    }
                }
                break;

                default:
                    break;
            }

            // 隐藏键盘
            SystemUtil.hideSoftInput(this);
        }
    }

    /**
     * 个人认证
     */
    @Background
    void cerPerson() {
        // Checks run in order and stop at the first failure with a toast. For an empty field the
        // toast text is that field's hint.
        hideLoading();

        String username = mPerUsernameET.getText().toString();
        String idcardNum = mPerIdCardET.getText().toString();

        if (TextUtils.isEmpty(username)) {
            mApplicationBean.showToast(mPerUsernameET.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(idcardNum)) {
            mApplicationBean.showToast(mPerIdCardET.getHint().toString());
            return;
        }

        // Only the length is checked, so any 15- or 18-character text passes; 17 characters is
        // rejected.
        if (idcardNum.length() != 15 && idcardNum.length() != 18) {
            mApplicationBean.showToast(R.string.annto_input_correct_idcard_num);
            return;
        }

        // The Base64 string is filled by getIdCardUriBase64Str on a background thread after a
        // photo is chosen. Until that finishes, or if no photo was chosen, the commit stops here and
        // asks for the photo.
        if (TextUtils.isEmpty(mIdCardUriBase64Str)) {
            mApplicationBean.showToast(R.string.driver_cer_upload_idcard_pic_msg);
            return;
        }

        // The login check comes after the field checks, so a logged-out user first sees any input
        // errors.
        if (!mApplication.isLogin()) { // 如果没有登陆提示用户登陆
            mApplicationBean.showToast(R.string.shipper_login_first);
            return;
        }

        // Account fields are copied only when login data exists; otherwise they stay unset and are
        // posted as they are.
        CerShipperInfo cerShipperInfo = new CerShipperInfo();
        LoginResult loginResult = mAnntoLoginBean.getLoginResult();
        if (loginResult != null) {
            if (loginResult.getData() != null) {
                cerShipperInfo.setZtbAccountId(loginResult.getData().getZtbAccountId());
                cerShipperInfo.setZtbAccount(loginResult.getData().getZtbAccount());
                // 登陆的账号和实名认证的账号是同一个
                cerShipperInfo.setMobile(loginResult.getData().getZtbAccount());
                cerShipperInfo.setRole(loginResult.getData().getRole());
            }
        }

        cerShipperInfo.setIdcardNo(idcardNum); // 身份证的号
        cerShipperInfo.setCompanyName(username); // 用户的名字
        cerShipperInfo.setIdentifyType("2"); // identifyType 认证类型 2 个人
        cerShipperInfo.setEntLegalPerson(""); // 个人认证为空
        cerShipperInfo.setEntAddress(""); // 个人认证为空
        cerShipperInfo.setIdcardNoPic(mIdCardUriBase64Str); // 图片

        // The Uri string is kept so that renderViews can reload the thumbnail for a later draft.
        if (mImageUri != null) { // 保存身份证
            cerShipperInfo.setImageUri(mImageUri.toString());
        }

        // 保存认证的信息到本地
        saveCerShipperInfo(cerShipperInfo);

        // 发送数据到服务器
        PostCerMessageTask postCerMessageTask = new PostCerMessageTask(cerShipperInfo);
        // The local save runs as a separate background task, so the save and the upload are not
        // ordered relative to each other.
        postCerMessageTask.execute();
    }

    /**
     * 企业认证
     */
    @Background
    void cerEnterprise() {
        hideLoading();

        String cerPerson = mCerLegalET.getText().toString();
        String cerPersonIdCardNum = mCerLegalIdCardET.getText().toString();
        String address = mCerEnAddrTV.getText().toString();
        String detailAddress = mCerEnDetailAddrET.getText().toString();

        if (TextUtils.isEmpty(cerPerson)) {
            mApplicationBean.showToast(mCerLegalET.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(cerPersonIdCardNum)) {
            mApplicationBean.showToast(mCerLegalIdCardET.getHint().toString());
            return;
        }

        // While the region view still shows the placeholder text of annto_pcd, no region has been
        // picked from the cascade popup.
        if (TextUtils.equals(address, getString(R.string.annto_pcd))) {
            mApplicationBean.showToast(R.string.shipper_cer_en_address);
            return;
        }

        if (TextUtils.isEmpty(detailAddress)) {
            mApplicationBean.showToast(mCerEnDetailAddrET.getHint().toString());
            return;
        }

        if (!mApplication.isLogin()) { // 如果没有登陆提示用户登陆
            mApplicationBean.showToast(R.string.shipper_login_first);
            return;
        }

        CerShipperInfo cerShipperInfo = new CerShipperInfo();
        LoginResult loginResult = mAnntoLoginBean.getLoginResult();
        if (loginResult != null) {
            if (loginResult.getData() != null) {
                cerShipperInfo.setZtbAccountId(loginResult.getData().getZtbAccountId());
                cerShipperInfo.setZtbAccount(loginResult.getData().getZtbAccount());
                // 登陆的账号和实名认证的账号是同一个
                cerShipperInfo.setMobile(loginResult.getData().getZtbAccount());
                cerShipperInfo.setRole(loginResult.getData().getRole());
            }
        }

        cerShipperInfo.setIdcardNo(cerPersonIdCardNum); // 身份证的号
        cerShipperInfo.setCompanyName(cerPerson); // 用户的名字
        cerShipperInfo.setIdentifyType("3"); // identifyType 认证类型 3 企业
        cerShipperInfo.setEntLegalPerson(cerPerson); // 法人
        // Spaces are removed from the region and a comma separates it from the detail so that
        // renderViews can split them again; for example region "A B C" with detail "No.1" gives
        // "ABC,No.1".
        cerShipperInfo.setEntAddress(address.replaceAll(" ", "") + "," + detailAddress);
        // Enterprise certification sends no photo, so an empty string is posted in its place.
        cerShipperInfo.setIdcardNoPic("");

        // 保存认证的信息到本地
        saveCerShipperInfo(cerShipperInfo);

        // 发送数据到服务器
        PostCerMessageTask postCerMessageTask = new PostCerMessageTask(cerShipperInfo);
        postCerMessageTask.execute();
    }

    @Click(R.id.cer_person_pic)
    void onClickCerPersonPicture() {
        SystemUtil.hideSoftInput(this);

        //获取图片的路径：
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item 0 starts the camera and item 1 the gallery, following the order of the
        // upload_action array; any other index does nothing.
        builder.setItems(R.array.upload_action, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        takePicture();
                    }
                    break;

                    case 1: {
                        openGallery();
                    }
                    break;

                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    /**
     * 拍照
     */
    private void takePicture() {
        //用于保存调用相机拍照后所生成的文件
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //加载路径
        Uri imageUri = Uri.fromFile(new File(URL.DOWNLOAD_FILES_PATH, getPhotoTempName()));
        //保存路径
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // With EXTRA_OUTPUT set, the photo is written to that file, and onActivityResult rebuilds
        // the same Uri from getPhotoTempName instead of reading the returned Intent.
        startActivityForResult(cameraIntent, TAKE_PHOTO_CODE);
    }

    /**
     * 打开相册或者图库
     */
    private void openGallery() {
        // The picked image's content Uri comes back as the result Intent's data.
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(gallery, OPEN_GALLERY_CODE);
    }

    /**
     * 读取照片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // A cancelled or failed result leaves the previous Uri, thumbnail and Base64 string as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case OPEN_GALLERY_CODE: {
                    if (data != null) {
                        mImageUri = data.getData();
                    }
                }
                break;

                // The path is rebuilt from the current account and mUserType, so both must be the
                // same as when the photo was taken.
                case TAKE_PHOTO_CODE: {
                    // 拍照时保存的图片路径
                    mImageUri = Uri.fromFile(new File(URL.DOWNLOAD_FILES_PATH, getPhotoTempName()));
                }
                break;

                default:
                    break;
            }

            // A thumbnail that cannot be decoded or is null ends here without changing the image
            // view or the Base64 string.
            if (mImageUri != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageUtils.getThumbnail(this, mImageUri, mIdCardNoPicWidth);
                    if (bitmap == null) return;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bitmap != null) {
                        mCerPersonPicHintTV.setVisibility(View.GONE);
                        mPerPicIV.setImageBitmap(bitmap);
                        // 由于耗时比较长，所以用线程池
                        getIdCardUriBase64Str(bitmap);

                    }
                }
            }
        }
    }

    /**
     * 模版图片的名字
     *
     * @return
     */
    private String getPhotoTempName() {
        // Combines account, user type and a fixed suffix, for example "acc1" with SHIPPER_PERSON
        // gives "acc1SHIPPER_PERSON_annto_shipper_upload_temp.jpg", so each account and type gets
        // its own file.
        return mAnntoLoginBean.getZTBAccount() + mUserType.name() + TAKE_PHOTO_TEMP;
    }

    /**
     * 由于耗时比较长，所以用线程池
     *
     * @param bitmap
     */
    @Background
    void getIdCardUriBase64Str(Bitmap bitmap) {
        // Replaces any restored string with one built from the new photo. Until this finishes,
        // cerPerson still sees the old or empty value.
        mIdCardUriBase64Str = ImageUtils.bitmaptoString(bitmap, 100);
    }

    /**
     * 展示企业认证成功Dialog
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showEnterpriseSuccessDialog() {
        // The dialog cannot be cancelled, so its only way out is the confirm button, which
        // finishes the screen.
        View view = LayoutInflater.from(this).inflate(R.layout.view_enterprise_cer_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(null);
        builder.setView(view);
        builder.setPositiveButton(R.string.shipper_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWhenCommitSuccess();
            }
        });

        builder.create().show();
    }

    /**
     * Runs 200 ms later on the UI thread. RESULT_OK is set only for an H5 caller; otherwise the
     * screen just finishes.
     */
    @UiThread(delay = 200, propagation = UiThread.Propagation.REUSE)
    void finishWhenCommitSuccess() {
        if (isFromH5Plugin()) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Click(R.id.cer_en_address)
    void onClickAddressSelect() {
        SystemUtil.hideSoftInput(this);
        // The popup is anchored to the root layout. The chosen text replaces the placeholder that
        // cerEnterprise checks for.
        mCascadeBean.showCascadePopupWindow(this, mLayoutLL, new CascadeBean.Callback() {
            @Override
            public void onSelected(String address) {
                mCerEnAddrTV.setText(address);
            }
        });
    }

    /**
     * 收到登陆成功消息，进行货主认证
     *
     * @param loginEvent
     */
    public void onEventMainThread(final MdEvent.LoginEvent loginEvent) {
        // Loading is hidden for every state, but only Success acts: a personal user gets a toast
        // and the screen closes, and an enterprise user gets the confirm dialog first.
        hideLoading();
        switch (loginEvent.getState()) {
            case Success: {
                switch (mUserType) {
                    case SHIPPER_PERSON:
                        mApplicationBean.showToast(R.string.shipper_cer_commit_successfully);
                        finishWhenCommitSuccess();
                        break;

                    case SHIPPER_ENTERPRISE:
                        showEnterpriseSuccessDialog();
                        break;

                    default:
                        break;
                }
            }
            break;
        }
    }

    /**
     * Takes a snapshot of the info into form fields when the task is built, posts them in
     * doInBackground and reads the JSON reply in onPostExecute.
     */
    private class PostCerMessageTask extends AsyncTask<Void, Void, String> {
        private MultiValueMap<String, Object> mFormData = new LinkedMultiValueMap<>();

        public PostCerMessageTask(CerShipperInfo cerShipperInfo) {
            super();

            // 将参数放入form
            mFormData.clear();
            mFormData.add("ztbAccountId", cerShipperInfo.getZtbAccountId());
            mFormData.add("ztbAccount", cerShipperInfo.getZtbAccount());
            // ztbAccount和mobile是同一个账号
            mFormData.add("mobile", cerShipperInfo.getMobile());
            mFormData.add("role", cerShipperInfo.getRole());
            mFormData.add("idcardNo", cerShipperInfo.getIdcardNo());
            mFormData.add("companyName", cerShipperInfo.getCompanyName());
            mFormData.add("identifyType", cerShipperInfo.getIdentifyType());
            mFormData.add("entLegalPerson", cerShipperInfo.getEntLegalPerson());
            // Commas are removed before posting, so "ABC,No.1" is sent as "ABCNo.1"; an empty or
            // null address is sent as "".
            if (!TextUtils.isEmpty(cerShipperInfo.getEntAddress())) {
                mFormData.add("entAddress", cerShipperInfo.getEntAddress().replaceAll(",", ""));
            } else {
                mFormData.add("entAddress", "");
            }

            // Holds the Base64 photo for personal certification and an empty string for
            // enterprise.
            mFormData.add("idcardNoPic", cerShipperInfo.getIdcardNoPic());
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading view again, because cerPerson and cerEnterprise hid it before
            // validating.
            showLoading();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;

            try {
                // 认证地址
                String url = URL.BASE_ANNTO + "/api/v2/core/companyIdentify";

                //封装头信息
                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setContentType(MediaType.MULTIPART_FORM_DATA);

                //封装content
                HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<>(mFormData, requestHeaders);

                // The default converters are cleared and replaced by two: the form converter
                // writes the multipart body, and a UTF-8 string converter reads the reply as a
                // String and adds Accept-Charset to the request.
                RestTemplate restTemplate = new RestTemplate(true);
                // 注册表单Converter
                AnntoFormHttpMessageConverter formHttpMessageConverter = new AnntoFormHttpMessageConverter();
                // 设置String Converter
                StringHttpMessageConverter stringHttpMessageConverter = new StringHttpMessageConverter(Charset
                        .forName("UTF-8"));
                stringHttpMessageConverter.setWriteAcceptCharset(true);

                restTemplate.getMessageConverters().clear();
                restTemplate.getMessageConverters().add(formHttpMessageConverter);
                restTemplate.getMessageConverters().add(stringHttpMessageConverter);

                ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity,
                        String.class);

                result = response.getBody();
            } catch (Exception e) {
                // Any network or HTTP error is only logged and leaves result null, which
                // onPostExecute reports as a failed certification.
                FxLog.e(e.getLocalizedMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Four outcomes: an empty reply gives a generic failure toast; a success reply
                // starts autoLogin, whose LoginEvent finishes the flow; a failure reply shows the
                // server message; a JSON error is only logged. In every case loading is hidden in
                // finally.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    CerResult cerResult = gson.fromJson(result, CerResult.class);
                    if (cerResult != null) {
                        if (cerResult.isSuccess()) { // 提交认证成功，则自动登录
                            mAnntoLoginBean.autoLogin();
                        } else { // 提交认证失败
                            mApplicationBean.showToast(cerResult.getMsg());
                        }
                    }
                } else {
                    mApplicationBean.showToast(R.string.shipper_certification_failed);
                }

            } catch (Exception e) {
                FxLog.e(e.getMessage());
            } finally {
                hideLoading();
            }
        }
    }

    /**
     * Sets RESULT_CANCELED only for an H5 caller; other callers receive no result.
     */
    private void onClickBackButton() {
        // 是否来自H5
        if (isFromH5Plugin()) {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        onClickBackButton();
    }

    /**
     * 是否从H5的插件转换过来
     *
     * @return
     */
    private boolean isFromH5Plugin() {
        // A missing extra counts as false.
        return mFromH5 != null && mFromH5;
    }
}
