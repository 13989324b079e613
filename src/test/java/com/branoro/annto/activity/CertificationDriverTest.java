/*
 * Tests the driver certification screen. A draft that is typed, photographed and chosen is saved
 * on back, restored when reopened and committed into the server's stored form. The commit checks
 * fire one at a time in field order, routes cap at five and drafts are kept per account. Lists the
 * launch missed are fetched on tap, and a gallery result survives recreation. CertificationTest's
 * helpers pick photos and commit; choose and addRoute drive the list and route dialogs.
 */
package com.branoro.annto.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.branoro.annto.AppTest;
import com.branoro.annto.R;
import com.branoro.annto.Screens;
import com.branoro.annto.database.DriverCarTypeDao_;
import com.branoro.annto.rest.AnntoRestClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.branoro.annto.activity.CertificationTest.commit;
import static com.branoro.annto.activity.CertificationTest.photo;
import static com.branoro.annto.activity.CertificationTest.pickPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Driver certification (driver build). */
public class CertificationDriverTest extends AppTest {

    /**
     * The four photo rows, in the order the commit asks for them; the missing array in
     * checksRunInOrderBeforeLogin lines up with this one index by index.
     */
    private static final int[] PHOTOS = {R.id.cer_person_pic_ll, R.id.cer_drive_license_ll,
            R.id.cer_human_card_photo_ll, R.id.cer_driving_license_ll};

    @Test
    public void draftSavedOnBackIsRestoredAndCommitted() throws Exception {
        // Logged in so the commit can reach the server and the draft is stored under this mobile.
        String mobile = login();
        Activity screen = open();
        Screens.type(screen, R.id.cer_driver_name, "王五");
        // Fifteen digits are accepted by the commit below, while checksRunInOrderBeforeLogin shows
        // seventeen are rejected.
        Screens.type(screen, R.id.cer_driver_idcard_num, "110101900101123");
        for (int i = 0; i < PHOTOS.length; i++) {
            screen.findViewById(PHOTOS[i]).performClick();
            // i % 2 alternates the photo dialog's items 0, 1, 0, 1, so both ways of picking are
            // used, and each slot gets its own file.
            pickPhoto(screen, i % 2, photo(i + ".png"));
        }
        // The human-car slot, index 2, switches to the has-selected text once its photo is set.
        assertEquals(app.getString(R.string.driver_cer_has_selected_photo), Screens.text(screen, R.id.cer_human_car_photo_hint));
        choose(screen, R.id.cer_car_size_ll, 1);
        choose(screen, R.id.cer_car_type_ll, 2);
        choose(screen, R.id.cer_cargo_typ_ll, 0);
        // The server's ids run one above the list position: size 1 is sent as 2, type 2 as 3 and
        // cargo 0 as 1, as the form asserts below.
        assertEquals("长6.8M*宽2.4M*高2.5M", Screens.text(screen, R.id.cer_car_size_hint));
        // Using the type list leaves the server's three car types stored locally.
        assertEquals(3, DriverCarTypeDao_.getInstance_(app).query().size());
        // From province 2 city 1 to province 0 city 1; the commit sends the two city codes joined
        // by a dash as startRoute.
        addRoute(screen, 2, 1, 0, 1);
        choose(screen, R.id.cer_bank_name_ll, 5);
        Screens.type(screen, R.id.cer_driver_cer_bank_card_num, "6222000011112222");
        Screens.type(screen, R.id.cer_input_license_number, "粤B12345");
        // Back saves the draft; three simulated seconds let the save finish before the screen is
        // reopened.
        screen.onBackPressed();
        Screens.settle(3);
        assertTrue(screen.isFinishing());

        Activity again = open();
        // The reopened screen must show the typed name, the chosen type and bank, and the route as
        // its first row.
        assertEquals("王五", Screens.text(again, R.id.cer_driver_name));
        assertEquals("冷藏车", Screens.text(again, R.id.cer_car_type_hint));
        assertEquals("招商银行", Screens.text(again, R.id.cer_bank_name));
        assertEquals("湖北省宜昌市 - 广东省佛山市", Screens.text(
                ((ViewGroup) again.findViewById(R.id.driver_cer_add_driver_line_ll)).getChildAt(0), R.id.line_name));
        // The commit after the restore must send every draft field, photos included, without
        // anything being re-entered.
        again.findViewById(R.id.cer_commit).performClick();
        // This wait is not asserted; the finishing check comes after the form is verified.
        Screens.waitUntil(20, again::isFinishing);
        Map<String, String> form = server.getCertification(mobile);
        assertEquals("王五", form.get("driverName"));
        assertEquals("2", form.get("carLengthId"));
        assertEquals("3", form.get("carTypeId"));
        assertEquals("1", form.get("goodsTypeId"));
        assertEquals("420500-440600", form.get("startRoute"));
        assertEquals("招商银行", form.get("bankName"));
        assertEquals("粤B12345", form.get("licenceNo"));
        // Each photo field must be non-empty, with the field name as the failure message.
        for (String pic : new String[]{"idcardNoPic", "drivingLicensePic", "driverPic", "carLicencePic"}) {
            assertTrue(pic, form.get(pic).length() > 0);
        }
        assertEquals(app.getString(R.string.shipper_cer_commit_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void checksRunInOrderBeforeLogin() throws Exception {
        // No login here, so every check runs locally and the last one reached is the login
        // requirement.
        Activity screen = open();
        // commit taps once and returns that toast's text; each assertion names the first unmet
        // field, which the test then fills.
        assertEquals("请输入真实姓名", commit(screen, R.id.cer_commit));
        Screens.type(screen, R.id.cer_driver_name, "王五");
        assertEquals("请输入身份证号码", commit(screen, R.id.cer_commit));
        // Seventeen digits fail the id format check; the eighteen typed next pass it.
        Screens.type(screen, R.id.cer_driver_idcard_num, "11010119900101123");
        assertEquals(app.getString(R.string.annto_input_correct_idcard_num), commit(screen, R.id.cer_commit));
        Screens.type(screen, R.id.cer_driver_idcard_num, "110101199001011234");
        int[] missing = {R.string.driver_cer_upload_idcard_pic_msg, R.string.driver_cer_upload_driver_license_pic_msg,
                R.string.driver_cer_upload_human_car_pic_msg, R.string.driver_cer_upload_driving_license_pic_msg};
        // For each slot, the commit first names that photo as missing, then item 1 of the photo
        // dialog fills it.
        for (int i = 0; i < PHOTOS.length; i++) {
            assertEquals(app.getString(missing[i]), commit(screen, R.id.cer_commit));
            screen.findViewById(PHOTOS[i]).performClick();
            pickPhoto(screen, 1, photo(i + ".png"));
        }
        int[] lists = {R.id.cer_car_size_ll, R.id.cer_car_type_ll, R.id.cer_cargo_typ_ll};
        int[] unset = {R.string.driver_cer_car_size, R.string.driver_cer_select_car_type,
                R.string.driver_cer_select_cargo_type};
        // Each of the three lists is named as unset before its first item is chosen.
        for (int i = 0; i < lists.length; i++) {
            assertEquals(app.getString(unset[i]), commit(screen, R.id.cer_commit));
            choose(screen, lists[i], 0);
        }
        // With every field filled, the commit stops only because no account is logged in.
        assertEquals(app.getString(R.string.shipper_login_first), commit(screen, R.id.cer_commit));
    }

    @Test
    public void routesAreLimitedToFiveAndDeletingOneFreesAPlace() throws Exception {
        Activity screen = open();
        // Five routes fill the limit; none of them needs a login.
        for (int i = 0; i < 5; i++) {
            addRoute(screen, 0, 0, 1, 0);
        }
        // Dialogs and toasts are reset so that the assertions below see only what the sixth tap
        // produced.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        screen.findViewById(R.id.add_common_driver_line_ll).performClick();
        Screens.settle(1);
        // The sixth tap only toasts and opens no route dialog.
        assertEquals(app.getString(R.string.driver_cer_5more_lines_pic_msg), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ViewGroup lines = (ViewGroup) screen.findViewById(R.id.driver_cer_add_driver_line_ll);
        // Deleting the first row frees a place, and the new route is appended at the end, index 4.
        lines.getChildAt(0).findViewById(R.id.delete_line_btn).performClick();
        assertEquals(4, lines.getChildCount());
        addRoute(screen, 2, 0, 1, 0);
        assertEquals(5, lines.getChildCount());
        assertEquals("湖北省武汉市 - 上海市", Screens.text(lines.getChildAt(4), R.id.line_name));
    }

    @Test
    public void draftBelongsToItsAccount() throws Exception {
        login();
        Activity screen = open();
        Screens.type(screen, R.id.cer_driver_name, "王五");
        screen.onBackPressed();
        Screens.settle(3);
        // The same account reopening the screen gets its typed name back.
        assertEquals("王五", Screens.text(open(), R.id.cer_driver_name));

        // login logs in a new mobile, whose draft must be empty and not show the first account's
        // name.
        login();
        assertEquals("", Screens.text(open(), R.id.cer_driver_name));
    }

    /** Lists the launch could not fetch come from the server on tap; their loading goes and the choices are kept. */
    @Test
    public void listsMissedAtLaunchAreFetchedOnTap() throws Exception {
        login();
        AnntoRestClient rest = app.getAnntoRestClient();
        String root = rest.getRootUrl();
        // The unreachable root makes the screen's launch-time list requests fail; it is restored
        // right after open so the later taps reach the server.
        rest.setRootUrl("http://127.0.0.1:1");
        Activity screen = open();
        rest.setRootUrl(root);
        choose(screen, R.id.cer_car_size_ll, 1);
        choose(screen, R.id.cer_car_type_ll, 2);
        choose(screen, R.id.cer_cargo_typ_ll, 0);
        // Every loading dialog must be gone; only AlertDialogs, the list choices, may remain.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(dialog instanceof AlertDialog || !dialog.isShowing());
        }
        screen.onBackPressed();
        Screens.settle(3);

        Activity again = open();
        // Choices made from lists fetched on tap persist in the draft like any other.
        assertEquals("长6.8M*宽2.4M*高2.5M", Screens.text(again, R.id.cer_car_size_hint));
        assertEquals("冷藏车", Screens.text(again, R.id.cer_car_type_hint));
    }

    /** A gallery pick lands in its slot though the screen was recreated while the gallery was open. */
    @Test
    public void pickSurvivesRecreation() throws Exception {
        // Built through a controller so the same screen can be recreated later.
        ActivityController<CertificationDriverActivity_> controller = Robolectric.buildActivity(
                CertificationDriverActivity_.class, new Intent(app, CertificationDriverActivity_.class)).setup();
        Screens.settle(2);
        controller.get().findViewById(R.id.cer_human_card_photo_ll).performClick();
        // Item 1 of the photo dialog starts an activity for result; its intent is kept to answer
        // the recreated screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // recreate destroys and rebuilds the screen, so the slot being picked must survive into
        // the new instance for the result to land there.
        Activity screen = controller.recreate().get();
        Screens.settle(2);
        // The gallery result is a file Uri delivered with RESULT_OK.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("r.png"))));
        Screens.settle(2);
        assertEquals(app.getString(R.string.driver_cer_has_selected_photo), Screens.text(screen, R.id.cer_human_car_photo_hint));
    }

    /**
     * Two extra simulated seconds after launch let the screen's list loading run before the test
     * acts.
     */
    private Activity open() {
        Activity screen = Screens.launch(new Intent(app, CertificationDriverActivity_.class));
        Screens.settle(2);
        return screen;
    }

    /** Taps a list row and picks an item of the dialog it opens. */
    private static void choose(Activity screen, int row, int item) {
        screen.findViewById(row).performClick();
        Screens.settle(1);
        // Uses the latest AlertDialog, so the row must have opened one within the settled second.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Adds a route through the province-city dialog. */
    private static void addRoute(Activity screen, int startP, int startC, int endP, int endC) {
        screen.findViewById(R.id.add_common_driver_line_ll).performClick();
        Screens.settle(1);
        // The route dialog holds four spinners; each selection settles a second so that the next
        // spinner's choices can follow it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        select(dialog, R.id.cer_driver_province_start, startP);
        select(dialog, R.id.cer_driver_city_start, startC);
        select(dialog, R.id.cer_driver_province_end, endP);
        select(dialog, R.id.cer_driver_city_end, endC);
        // The positive button adds the route as a new row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle(1);
    }

    private static void select(AlertDialog dialog, int spinner, int position) {
        ((Spinner) dialog.findViewById(spinner)).setSelection(position);
        Screens.settle(1);
    }
}
