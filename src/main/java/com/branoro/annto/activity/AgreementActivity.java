/*
 * Shows the user agreement screen, whose text comes from the layout. Once views are bound it sets
 * up the title bar with the agreement title and a back action that closes the activity. onCreate
 * and onPause only pass through to the base class.
 */
package com.branoro.annto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.annto.R;
import com.branoro.annto.bean.TitleViewBean;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_agreement)
public class AgreementActivity extends MdBaseActivity {

	@ViewById(R.id.agreement_content)
	TextView mAgreementContentTV;
	@StringRes(R.string.annto_agreement)
	String mContent;
	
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
            public void onClick(View v) {
                finish();
            }
        }, R.string.annto_agreement_title, null);
	}
}
