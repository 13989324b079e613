/*
 * Login screen that checks the phone and password fields on the device, then hands the credentials
 * to AnntoLoginBean and waits for an MdEvent.LoginEvent on onEventMainThread. A success event
 * shows a toast and closes the screen, while other states only hide the loading indicator.
 * Registration and password retrieval open from here; registration also closes the login screen.
 */
package com.branoro.annto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branoro.annto.AnntoApplication;
import com.branoro.annto.R;
import com.branoro.annto.bean.AnntoLoginBean;
import com.branoro.annto.bean.TitleViewBean;
import com.branoro.annto.tools.Utils;
import com.branoro.bean.ApplicationBean;
import com.branoro.common.constans.MdEvent;
import com.branoro.common.util.SystemUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends MdBaseActivity {

	@ViewById(R.id.login_username)
	EditText mUsernameET;

	@ViewById(R.id.login_password)
	EditText mPasswordET;

	@Bean
	AnntoLoginBean mAnntoLoginBean;

	@Bean
	ApplicationBean mApplicationBean;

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
		mApplication = (AnntoApplication) getApplication();
		// The back action in the title bar closes the screen.
		mTitleViewBean.setTitleView(this, new TitleViewBean.NavBarCallback() {
			@Override
			public void onClick(View view) {
				finish();
			}
		}, R.string.shipper_ztb_login, null);
	}

	/**
	 * Checks run in order and the first failure only shows a toast: empty username shows its hint,
	 * a non-mobile number shows the phone message, empty password shows its hint, and a short
	 * password such as "12345" shows the six-character message. Only when all pass is loading
	 * shown and login started.
	 */
	@Click(R.id.login_login)
	void onClickLogin() {
		SystemUtil.hideSoftInput(this);
		String username = mUsernameET.getText().toString();
		String password = mPasswordET.getText().toString();

		if (TextUtils.isEmpty(username)) {
			mApplicationBean.showToast(mUsernameET.getHint().toString());
		} else if (!Utils.isMobileNumber(username)) {
			mApplicationBean.showToast(R.string.annto_input_correct_phone_num);
		} else if (TextUtils.isEmpty(password)) {
			mApplicationBean.showToast(mPasswordET.getHint().toString());
		} else if (password.length() < 6) {
			mApplicationBean.showToast(R.string.shipper_login_input_6password);
		} else {
			showLoading();
			mAnntoLoginBean.login(username, password, false);
		}
	}

	/**
	 * Loading is hidden for every state, but only Success shows a toast and finishes; other states
	 * leave the form open for another try.
	 */
	public void onEventMainThread(final MdEvent.LoginEvent event) {
		hideLoading();
		switch (event.getState()) {
			case Success:
				mApplicationBean.showToast(R.string.shipper_login_successfully);
				finish();
				break;
		}
	}

	/**
	 * Registration replaces the login screen instead of stacking on top of it.
	 */
	@Click(R.id.regist_regist)
	void onClickRegister() {
		startActivity(new Intent(this, RegisterActivity_.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unlike registration, login stays open underneath, so going back returns here.
	 */
	@Click(R.id.login_retrieve_password)
	void onClickRetrievePwd() {
		startActivity(new Intent(this, RetrievePasswordActivity_.class));
	}
}
