/*
 * Validates the form on the UI thread, requests an SMS code and submits the registration on
 * background threads, and runs a one-second UI countdown that blocks repeat code requests. A code
 * request stores its result in mCheckCodeResult; commit requires that result to be a success and
 * sends its checkCodeId with the registration. The countdown state is shared by the click handler,
 * countDown, endCountDown and resetGetAuthCodeUI: mIsCounting blocks new requests while mCount
 * ticks down to zero.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.rest.result.CheckCodeResult;
import com.branoro.annto.rest.result.RegisterResult;
import com.branoro.annto.tools.PasswordUtils;
import com.branoro.annto.tools.Utils;
import com.branoro.annto.type.UserType;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.config.PackageType;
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

/**
 * Registration by phone number, SMS code and password. The shipper build also chooses person or
 * enterprise; an enterprise gives its company name. Success logs the new account in and opens
 * RegisterResultActivity with the user type.
 */
@EActivity(R.layout.activity_register)
public class RegisterActivity extends MdBaseActivity {
    @ViewById(R.id.register_phone_num)
    EditText mPhoneNumET;
    @ViewById(R.id.register_auth_code)
    EditText mAuthCodeET;
    @ViewById(R.id.register_password)
    EditText mPasswordET;
    @ViewById(R.id.register_get_auth_code)
    TextView mGetAuthCodeTV;
    @ViewById(R.id.register_agreement)
    TextView mAgreementTV;
    @ViewById(R.id.register_check)
    CheckBox mCheckBox;
    @ViewById(R.id.register_type)
    RadioGroup mTypeRG;
    @ViewById(R.id.register_company_name)
    EditText mCompanyNameET;
    @Bean
    ApplicationBean mApplicationBean;
    @Bean
    AnntoLoginBean mAnntoLoginBean;

    private boolean mIsCounting = false; //判断是不是在倒计时
    /**
     * Seconds left on the code button; it starts at 60, and forcing it to 0 makes the next tick
     * reset the button.
     */
    private int mCount;
    /**
     * Latest code-request response, written from requestCheckCode's background thread; null until
     * a request returns.
     */
    private CheckCodeResult mCheckCodeResult;

    @AfterViews
    void afterViews() {
        mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, R.string.shipper_login_register, null);
        mAgreementTV.setText(Html.fromHtml(getString(R.string.shipper_retrieve_service_agreement)));
        // Only the shipper build registers enterprises; the company name shows for that choice.
        mTypeRG.setVisibility(isShipper() ? View.VISIBLE : View.GONE);
        mTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mCompanyNameET.setVisibility(isEnterprise() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private boolean isShipper() {
        return mApplication.getPackType() == PackageType.ANNTO_SHIPPER;
    }

    private boolean isEnterprise() {
        // Always false outside the shipper build, whatever the radio group holds.
        return isShipper() && mTypeRG.getCheckedRadioButtonId() == R.id.register_type_enterprise;
    }

    /**
     * Checks run in order and only the first failure is shown.
     */
    @Click(R.id.register_commit)
    void onClickCommit() {
        SystemUtil.hideSoftInput(this);
        String phoneNum = mPhoneNumET.getText().toString();
        String authCode = mAuthCodeET.getText().toString();
        String password = mPasswordET.getText().toString();
        String companyName = mCompanyNameET.getText().toString();
        // For example, a valid phone with an empty code stops at the code-field hint and never
        // reaches the length, company or agreement checks.
        if (TextUtils.isEmpty(phoneNum)) {
            mApplicationBean.showToast(getString(R.string.shipper_login_input_phone));
        } else if (!Utils.isMobileNumber(phoneNum)) {
            mApplicationBean.showToast(R.string.annto_input_correct_phone_num);
        } else if (TextUtils.isEmpty(authCode)) {
            // An empty code, password or company name each shows that field's hint as the message.
            mApplicationBean.showToast(mAuthCodeET.getHint().toString());
        } else if (TextUtils.isEmpty(password)) {
            mApplicationBean.showToast(mPasswordET.getHint().toString());
        } else if (password.length() < 6) {
            mApplicationBean.showToast(R.string.shipper_login_input_6password);
        } else if (isEnterprise() && TextUtils.isEmpty(companyName)) {
            mApplicationBean.showToast(mCompanyNameET.getHint().toString());
        } else if (!mCheckBox.isChecked()) {
            mApplicationBean.showToast(getString(R.string.shipper_retrieve_agreenmnt));
        } else if (mCheckCodeResult == null || !mCheckCodeResult.isSuccess()) {
            // Reached only when every field passes but no successful code response is stored, for
            // example before the code button was tapped or after that request failed.
            mApplicationBean.showToast(R.string.shipper_register_get_auth_code_first);
        } else {
            register(phoneNum, authCode, password, companyName);
        }
    }

    @Click(R.id.register_agreement)
    void onClickAgreement() {
        startActivity(new Intent(this, AgreementActivity_.class));
    }

    @Background
    void register(String phoneNum, String authCode, String password, String companyName) {
        showLoading();
        // Read once, so the chosen request and the user type passed on afterwards agree.
        boolean enterprise = isEnterprise();
        RegisterResult result = null;
        // Any exception while building or sending the request is logged and leaves result null,
        // which selects the generic failure toast below.
        try {
            String checkCodeId = mCheckCodeResult.getData().getCheckCodeId();
            //digest生成规则 checkCodeId+ztbAccount＋checkCode＋随机数, as in RetrievePasswordActivity
            double nums = (1 + new Random().nextDouble()) * Math.pow(10, 5);
            // nextDouble is in [0,1), so nums is in [100000, 200000) and rand always has six
            // digits; for example, 0.25 gives 125000.
            String rand = String.valueOf((int) nums);
            // Parts are joined with no separator and empty ones are skipped; for example, id a1,
            // phone P, code 1234 and rand 125000 give
            // checkCodeId=a1ztbAccount=PcheckCode=1234125000.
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
            // rand is also sent in plain form next to the digest, so the same value must feed
            // both.
            String digest = PasswordUtils.encrypt(sb.toString());
            // The password goes in the form login sends, so the new account can log in.
            String pwd = PasswordUtils.encrypt(phoneNum, password);
            // The personal call sends empty strings where the enterprise call passes the company
            // name.
            if (enterprise) {
                result = mApplication.getAnntoRestClient().registerForEnterprise(checkCodeId, phoneNum, pwd, authCode,
                        mApplication.getRoleId(), companyName, "", digest, rand);
            } else {
                result = mApplication.getAnntoRestClient().register(checkCodeId, phoneNum, pwd, authCode,
                        mApplication.getRoleId(), "", "", digest, rand);
            }
        } catch (Exception e) {
            FxLog.e(e.getLocalizedMessage());
        } finally {
            // Runs in finally so the loading state ends on success, on failure and on exception
            // alike.
            hideLoading();
            if (result != null && result.isSuccess()) {
                mAnntoLoginBean.login(phoneNum, password, false);
                // Non-shipper builds always register drivers; in the shipper build the captured
                // enterprise flag picks enterprise or person, and RegisterResultActivity_ reads
                // this value under the same key.
                UserType userType = !isShipper() ? UserType.DRIVER
                        : enterprise ? UserType.SHIPPER_ENTERPRISE : UserType.SHIPPER_PERSON;
                startActivity(new Intent(this, RegisterResultActivity_.class).putExtra("intent_shipper_type", userType));
                finish();
            } else if (result != null) {
                // A server rejection shows the server's own message.
                mApplicationBean.showToast(result.getMsg());
            } else {
                mApplicationBean.showToast(R.string.shipper_register_failed);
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
            mCheckCodeResult = mApplication.getAnntoRestClient().checkCode(phoneNum);
            // A failed or missing response ends the countdown early, so the user can ask again
            // without waiting the full minute.
            if (mCheckCodeResult == null || !mCheckCodeResult.isSuccess()) {
                endCountDown();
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set on the UI thread, where countDown reads it, so the next tick sees the
                // change.
                mCount = 0;
            }
        });
    }

    @Click(R.id.register_get_auth_code)
    void onClickGetAuthCode() {
        String phoneNum = mPhoneNumET.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            mApplicationBean.showToast(getString(R.string.shipper_login_input_phone));
        } else if (!Utils.isMobileNumber(phoneNum)) {
            mApplicationBean.showToast(R.string.annto_input_correct_phone_num);
        } else if (!mIsCounting) {
            mIsCounting = true;
            // The label shows 60 at once, later ticks show 59 down to 0 one second apart, and the
            // tick after 0 resets the button, about 61 seconds in all.
            mCount = 60;
            countDown();
            mGetAuthCodeTV.setTextColor(Color.RED);
            mGetAuthCodeTV.setText(String.format(getString(R.string.shipper_retrieve_count_down), mCount));
            requestCheckCode(phoneNum);
        }
    }

    @UiThread(delay = 1000, propagation = UiThread.Propagation.REUSE)
    void countDown() {
        // Both a natural finish and an early end through endCountDown arrive here.
        if (mCount <= 0) {
            resetGetAuthCodeUI();
        } else {
            mCount--;
            mGetAuthCodeTV.setText(String.format(getString(R.string.shipper_retrieve_count_down), mCount));
            // Each tick schedules the next one, so the chain stops only when mCount reaches 0.
            countDown();
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void resetGetAuthCodeUI() {
        // Clearing the flag is what lets onClickGetAuthCode start a new request.
        mIsCounting = false;
        mGetAuthCodeTV.setTextColor(getResources().getColor(R.color.shipper_auth_code));
        mGetAuthCodeTV.setText(getString(R.string.shipper_retrieve_get_auth_code));
    }
}
