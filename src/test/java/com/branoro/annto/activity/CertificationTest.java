/*
 * Drives the certification screen for the two shipper forms under Robolectric. Fields are typed,
 * an ID photo is supplied through the screen's choice dialog, and commit posts the form to the
 * stub server, whose recorded fields are then checked. The person form finishes as soon as a
 * commit succeeds, while the enterprise form waits for a dialog's positive button. The validation
 * tests tap commit with fields filled one at a time and read each toast, which pins the order of
 * the checks. Reopening the screen shows the kept draft, per form type and per logged-in account;
 * photo, pickPhoto and commit are package-visible so CertificationDriverTest can reuse them.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.type.UserType;
import com.branoro.annto.widget.cascade.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipper certification, person and enterprise. */
public class CertificationTest extends AppTest {

    @Test
    public void personCertifiesWithCameraPhotoAndDraftComesBack() throws Exception {
        // The returned mobile is the key the stub server files this account's certification under.
        String mobile = login();
        Activity screen = open(UserType.SHIPPER_PERSON);
        Screens.type(screen, R.id.cer_person_username, "张三");
        Screens.type(screen, R.id.cer_person_idcard, "110101199001011234");
        // Tapping the picture opens the choice dialog that pickPhoto answers; item 0 is the camera
        // path, so no file is passed.
        screen.findViewById(R.id.cer_person_pic).performClick();
        pickPhoto(screen, 0, null);
        // The hint hides once a picture is set, which is how the test knows the photo was taken
        // in.
        assertEquals(View.GONE, screen.findViewById(R.id.cer_person_pic_hint).getVisibility());

        screen.findViewById(R.id.cer_commit_bt).performClick();
        // The person commit closes the screen without a confirmation dialog, so finishing is the
        // signal that the request completed.
        Screens.waitUntil(20, screen::isFinishing);
        Map<String, String> form = server.getCertification(mobile);
        assertEquals("张三", form.get("companyName"));
        assertEquals("110101199001011234", form.get("idcardNo"));
        // The person form sends identifyType "2"; the enterprise test below expects "3".
        assertEquals("2", form.get("identifyType"));
        // Only checks that the picture field is non-empty, not its content.
        assertTrue(form.get("idcardNoPic").length() > 0);
        assertEquals(app.getString(R.string.shipper_cer_commit_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // A fresh launch of the same form must restore the typed values and the picture from the
        // kept draft.
        Activity again = open(UserType.SHIPPER_PERSON);
        assertEquals("张三", Screens.text(again, R.id.cer_person_username));
        assertEquals("110101199001011234", Screens.text(again, R.id.cer_person_idcard));
        assertEquals(View.GONE, again.findViewById(R.id.cer_person_pic_hint).getVisibility());
    }

    @Test
    public void enterpriseCertifiesWithRegionAndClosesAfterDialog() throws Exception {
        String mobile = login();
        Activity screen = open(UserType.SHIPPER_ENTERPRISE);
        Screens.type(screen, R.id.cer_legal_person, "李四");
        Screens.type(screen, R.id.cer_legal_person_idcard, "110101199001011234");
        // Wheel indexes 2, 1, 1 for province, city and district; the next assertion fixes which
        // names they select.
        pickRegion(screen, 2, 1, 1);
        // Right after picking, the label joins the three names with spaces; the submitted address
        // and the restored draft join them with none.
        assertEquals("广东省 深圳市 南山区", Screens.text(screen, R.id.cer_en_address));
        Screens.type(screen, R.id.cer_en_detail_address, "科技园1号");

        // Clears older dialogs so the wait below only sees the one raised by this commit.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.cer_commit_bt).performClick();
        // The enterprise commit shows a dialog instead of finishing, so the test waits for the
        // dialog.
        Screens.waitUntil(20, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Map<String, String> form = server.getCertification(mobile);
        assertEquals("3", form.get("identifyType"));
        assertEquals("李四", form.get("entLegalPerson"));
        // entAddress is the region names and the detail address run together without separators.
        assertEquals("广东省深圳市南山区科技园1号", form.get("entAddress"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The screen must stay open until the dialog is confirmed.
        assertTrue(!screen.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(1);
        assertTrue(screen.isFinishing());

        Activity again = open(UserType.SHIPPER_ENTERPRISE);
        assertEquals("李四", Screens.text(again, R.id.cer_legal_person));
        assertEquals("广东省深圳市南山区", Screens.text(again, R.id.cer_en_address));
        assertEquals("科技园1号", Screens.text(again, R.id.cer_en_detail_address));
    }

    @Test
    public void personChecksRunInOrderBeforeLogin() throws Exception {
        // Not logged in: every field check must run before the login check, so only the final
        // commit gives the login prompt.
        Activity screen = open(UserType.SHIPPER_PERSON);
        assertEquals("请输入真实姓名", commit(screen, R.id.cer_commit_bt));
        Screens.type(screen, R.id.cer_person_username, "张三");
        assertEquals("请输入身份证号码", commit(screen, R.id.cer_commit_bt));
        Screens.type(screen, R.id.cer_person_idcard, "1101011990010112");
        // A 16-character number is refused with the correct-ID message.
        assertEquals(app.getString(R.string.annto_input_correct_idcard_num), commit(screen, R.id.cer_commit_bt));
        // A 15-character number passes the ID check.
        Screens.type(screen, R.id.cer_person_idcard, "110101900101123");
        // no photo yet: stopped with a toast before the login check
        String noPhoto = commit(screen, R.id.cer_commit_bt);
        // Only asserts that some toast appeared and that it is not the login prompt, which shows
        // the photo check comes before login.
        assertTrue(noPhoto != null && !noPhoto.equals(app.getString(R.string.shipper_login_first)));
        screen.findViewById(R.id.cer_person_pic).performClick();
        // Gallery path: item 1, with a real file handed back as the result's data.
        pickPhoto(screen, 1, photo("gallery.png"));
        assertEquals(app.getString(R.string.shipper_login_first), commit(screen, R.id.cer_commit_bt));
    }

    @Test
    public void enterpriseChecksRunInOrderBeforeLogin() throws Exception {
        Activity screen = open(UserType.SHIPPER_ENTERPRISE);
        // Expected order: legal name, legal ID, region, detail address, then login.
        assertEquals("请输入法人姓名", commit(screen, R.id.cer_commit_bt));
        Screens.type(screen, R.id.cer_legal_person, "李四");
        assertEquals("请输入法人身份证号码", commit(screen, R.id.cer_commit_bt));
        Screens.type(screen, R.id.cer_legal_person_idcard, "110101199001011234");
        assertEquals(app.getString(R.string.shipper_cer_en_address), commit(screen, R.id.cer_commit_bt));
        // Any region satisfies the region check; 0, 0, 0 takes the first entry of each wheel.
        pickRegion(screen, 0, 0, 0);
        assertEquals("请输入详细地址", commit(screen, R.id.cer_commit_bt));
        Screens.type(screen, R.id.cer_en_detail_address, "1号");
        assertEquals(app.getString(R.string.shipper_login_first), commit(screen, R.id.cer_commit_bt));
    }

    @Test
    public void draftsAreKeptPerFormAndPerAccount() throws Exception {
        login();
        Activity screen = open(UserType.SHIPPER_PERSON);
        Screens.type(screen, R.id.cer_person_username, "张三");
        Screens.type(screen, R.id.cer_person_idcard, "110101900101123");
        screen.findViewById(R.id.cer_person_pic).performClick();
        pickPhoto(screen, 1, photo("a.png"));
        screen.findViewById(R.id.cer_commit_bt).performClick();
        Screens.waitUntil(20, screen::isFinishing);
        // The person draft does not show up in the enterprise form.
        assertEquals("", Screens.text(open(UserType.SHIPPER_ENTERPRISE), R.id.cer_legal_person));
        assertEquals("张三", Screens.text(open(UserType.SHIPPER_PERSON), R.id.cer_person_username));

        // After a second login the person form opens empty, so drafts are tied to the account.
        login();
        assertEquals("", Screens.text(open(UserType.SHIPPER_PERSON), R.id.cer_person_username));
    }

    private Activity open(UserType type) {
        // The extra chooses which of the two forms the screen shows.
        return Screens.launch(new Intent(app, CertificationActivity_.class).putExtra("intent_shipper_type", type));
    }

    private void pickRegion(Activity screen, int province, int city, int district) {
        screen.findViewById(R.id.cer_en_address).performClick();
        // The region picker is a popup window: child 1 of its content holds the three wheels,
        // child 0 is a bar whose child 1 confirms, so this helper depends on that layout order.
        ViewGroup content = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(province);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(city);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(district);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
    }

    // ---- shared with CertificationDriverTest

    /** A small real image file, as a camera or gallery leaves one. */
    static File photo(String name) throws Exception {
        // The nanoTime prefix keeps file names distinct between calls sharing the temp directory.
        File file = new File(System.getProperty("java.io.tmpdir"), "cer-" + System.nanoTime() + name);
        // A 40 by 30 RGB PNG, small but a real decodable image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Chooses item 0 (camera: the image is written where the screen asked) or 1 (gallery: the file
     * is handed back) of the open choice dialog and returns the result to the screen.
     */
    static void pickPhoto(Activity screen, int item, File file) throws Exception {
        // Clicks an item of the latest dialog, so the caller must tap the picture first to open
        // it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Captures the screen's startActivityForResult call; the result below is returned against
        // this same intent.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        Intent data = null;
        if (item == 0) {
            // Camera path: the PNG is written at the EXTRA_OUTPUT path and the result data stays
            // null, as a camera leaves it.
            Uri out = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The output's parent directory may not exist yet.
            new File(out.getPath()).getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        } else {
            // The gallery request must point at the external images content URI.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
            data = new Intent().setData(Uri.fromFile(file));
        }
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, data);
        // Gives the screen time to load the returned image before the caller checks the hint.
        Screens.settle(2);
    }

    /** Taps commit and returns the toast it gives. */
    static String commit(Activity screen, int id) {
        // Reset first so a tap that shows no toast returns null rather than an older toast.
        ShadowToast.reset();
        Screens.tap(screen, id);
        return ShadowToast.getTextOfLatestToast();
    }
}
