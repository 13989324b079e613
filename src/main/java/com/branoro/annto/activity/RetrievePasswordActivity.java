/*
 * Handles password recovery: the user enters a phone number, requests an SMS code, types it, ticks
 * the agreement and submits. Requesting a code starts a 60-second countdown label on the UI
 * thread, while a background call stores the check-code result; a failed request ends the
 * countdown early. Submitting validates the inputs in order and needs a successful stored
 * check-code result. A background call then sends the code with a digest built from the check-code
 * id, phone, code and a random number. mIsCounting and mCount are shared between the click handler
 * and the countdown ticks, and mCheckCodeResult is written by the code request and read on submit.
 */
package com.branoro.annto.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.rest.result.BaseResult;
import com.branoro.annto.rest.result.CheckCodeResult;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.annto.tools.Utils;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.log.FxLog;
import com.branoro.common.util.SystemUtil;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_retrieve)
public class RetrievePasswordActivity extends MdBaseActivity {
    @ViewById(R.id.retrieve_bind_phone_num)
    EditText mPhoneNumET;
    @ViewById(R.id.retrieve_auth_code)
    EditText mAuthCodeET;
    @ViewById(R.id.shipper_retrieve_get_auth_code)
    TextView mGetAuthCodeTV;
    @ViewById(R.id.shipper_retrieve_agreement)
    TextView mAgreementTV;
    @ViewById(R.id.shipper_retrieve_check)
    CheckBox mCheckBox;

    /**
     * Set when a code request starts and cleared only in resetGetAuthCodeUI; while true, further
     * taps on the get-code label are ignored.
     */
    private boolean mIsCounting = false; //判断是不是在倒计时
    /**
     * Assigned in afterViews, so both background REST calls depend on the views having been bound
     * first.
     */
    private AnntoApplication mApplication;
    /**
     * Seconds left on the countdown; each tick decrements it, and forcing it to 0 makes the next
     * tick reset the label.
     */
    private int mCount;
    @Bean
    ApplicationBean mApplicationBean;
    /**
     * Null until the first code request returns, then overwritten by every later request,
     * including failed ones.
     */
    private CheckCodeResult mCheckCodeResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                finish();
            }
        }, R.string.shipper_retrieve_pwd, null);
        // Html.fromHtml turns the markup in the string resource into styled text for the agreement
        // line.
        mAgreementTV.setText(Html.fromHtml(getString(R.string.shipper_retrieve_service_agreement)));
        mApplication = (AnntoApplication) getApplication();
    }

    @Click(R.id.shipper_retrieve_commit)
    void onClickCommit() {
        SystemUtil.hideSoftInput(this);
        String phoneNum = mPhoneNumET.getText().toString();
        String authCode = mAuthCodeET.getText().toString();
        // Only the first failing check shows a toast; with both the phone and the code empty, the
        // user sees just the phone prompt.
        if (TextUtils.isEmpty(phoneNum)) {
            mApplicationBean.showToast(getString(R.string.shipper_login_input_phone));
        } else if (!Utils.isMobileNumber(phoneNum)){
            mApplicationBean.showToast(R.string.annto_input_correct_phone_num);
        } else if (TextUtils.isEmpty(authCode)) {
            // The code field's own hint text doubles as the error message.
            mApplicationBean.showToast(mAuthCodeET.getHint().toString());
        } else if (!mCheckBox.isChecked()) {
            mApplicationBean.showToast(getString(R.string.shipper_retrieve_agreenmnt));
        } else if (mCheckCodeResult == null || !mCheckCodeResult.isSuccess()){
            mApplicationBean.showToast(R.string.shipper_register_get_auth_code_first);
        }else {
            retrievePassword(phoneNum, authCode);
        }
    }

    /**
     * @param phoneNum 手机号
     * @param authCode 验证码
     */
    @Background
    void retrievePassword(String phoneNum, String authCode) {
        showLoading();
        // Stays null if any step below throws, which the finally block turns into the generic
        // failure toast.
        BaseResult baseResult = null;
        try {
            // A null data object throws here, and the catch below logs it.
            String checkCodeId = mCheckCodeResult.getData().getCheckCodeId();
            //digest生成规则 checkCodeId+ztbAccount＋checkCode＋随机数
            double nums = (1 + new Random().nextDouble()) * Math.pow(10, 5);
            String rand = String.valueOf((int) nums);
            // The pairs are joined with no separator, empty parts are skipped and rand is appended
            // last, giving e.g. "checkCodeId=Xz" + "ztbAccount=P" + "checkCode=C" + "125000"
            // before encryption.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(checkCodeId)) {
                sb.append("checkCodeId=").append(checkCodeId);
            }
            if (!TextUtils.isEmpty(phoneNum)) {
                sb.append("ztbAccount=").append(phoneNum);
            }
            if (!TextUtils.isEmpty(authCode)) {
                sb.append("checkCode=").append(authCode);
            }
            sb.append(rand);
            String digest = PasswordUtils.encrypt(sb.toString());

            // rand is sent alongside the digest that includes it.
            baseResult = mApplication.getAnntoRestClient().retrievePassword(checkCodeId, authCode, phoneNum, digest,
                    rand);
        } catch (Exception e) {
            FxLog.e(e.getLocalizedMessage());
        } finally {
            // Runs after success and after an exception alike, so the loading indicator is always
            // hidden and exactly one toast is shown.
            hideLoading();
            if (baseResult != null) {
                if (baseResult.isSuccess()) {
                    mApplicationBean.showToast(R.string.shipper_retrieve_pwd_successfully);
                    // The screen closes only on success; on a server error it stays open with the
                    // server's message so the user can retry.
                    finish();
                } else {
                    mApplicationBean.showToast(baseResult.getMsg());
                }
            } else {
                mApplicationBean.showToast(R.string.shipper_retrieve_pwd_failed);
            }
        }
    }

    /**
     * 请求验证码
     *
     * @param phoneNum 手机号
     */
    @Background
    void requestCheckCode(final String phoneNum) {
        try {
            // The result is kept even when unsuccessful, and onClickCommit rejects it through
            // isSuccess.
            mCheckCodeResult = mApplication.getAnntoRestClient().checkCode(phoneNum);
            FxLog.d("mCheckCodeResult " + (mCheckCodeResult == null));
            if (mCheckCodeResult == null || !mCheckCodeResult.isSuccess()) {
                endCountDown();
                // A null result shows the generic failure text; otherwise the server's own message
                // is shown.
                mApplicationBean.showToast(mCheckCodeResult == null
                        ? getString(R.string.shipper_get_auth_code_failed) : mCheckCodeResult.getMsg());
            }
        } catch (Exception e) {
            FxLog.e(e.getMessage());
            endCountDown();
            mApplicationBean.showToast(R.string.shipper_get_auth_code_failed);
        }
    }

    /**
     * Ends the countdown at its next tick, which restores the label and counting flag so another
     * code can be requested.
     */
    private void endCountDown() {
        // mCount is written on the UI thread, the same thread on which countDown reads and
        // decrements it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCount = 0;
            }
        });
    }

    @Click(R.id.shipper_retrieve_get_auth_code)
    void onClickGetAuthCode() {
        String phoneNum = mPhoneNumET.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            mApplicationBean.showToast(getString(R.string.shipper_login_input_phone));
        } else if (!Utils.isMobileNumber(phoneNum)){
            mApplicationBean.showToast(R.string.annto_input_correct_phone_num);
        } else if (!mIsCounting) {
            mIsCounting = true;
            mCount = 60;
            // countDown is delayed by one second, so the label set below shows 60 first and the
            // first tick shows 59.
            countDown();
            mGetAuthCodeTV.setTextColor(Color.RED);
            mGetAuthCodeTV.setText(String.format(getString(R.string.shipper_retrieve_count_down), mCount));
            requestCheckCode(phoneNum);
        }
    }

    /**
     * Each call is posted one second later and reschedules itself, so a full run is about 60
     * ticks; at mCount 1, one tick shows 0 and the next resets the label.
     */
    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void countDown() {
        if (mCount <= 0) {
            resetGetAuthCodeUI();
        } else {
            mCount--;
            mGetAuthCodeTV.setText(String.format(getString(R.string.shipper_retrieve_count_down), mCount));
            countDown();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void resetGetAuthCodeUI() {
        // Clearing the flag is what allows onClickGetAuthCode to request a new code.
        mIsCounting = false;
        mGetAuthCodeTV.setTextColor(getResources().getColor(R.color.shipper_auth_code));
        mGetAuthCodeTV.setText(getString(R.string.shipper_retrieve_get_auth_code));
    }
}
