/*
 * Launches AgreementActivity_, checks that the title bar and content show the agreement strings,
 * and checks that clicking common_back finishes the activity.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.content.Intent;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The agreement screen shows its title and text; back closes it. */
public class AgreementTest extends AppTest {

    @Test
    public void showsAgreementAndCloses() {
        Activity agreement = Screens.launch(new Intent(app, AgreementActivity_.class));
        assertEquals(app.getString(R.string.annto_agreement_title),
                Screens.text(agreement, R.id.common_title_tv));
        assertEquals(app.getString(R.string.annto_agreement),
                Screens.text(agreement, R.id.agreement_content));
        // The click alone must finish the screen; no settle runs before isFinishing is read.
        agreement.findViewById(R.id.common_back).performClick();
        assertTrue(agreement.isFinishing());
    }
}
