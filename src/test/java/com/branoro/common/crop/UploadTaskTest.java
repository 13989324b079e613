/*
 * Tests UploadTask, which posts a file as multipart to the core server and passes the answer's
 * content to onSuccess or shows an error toast. upload runs an anonymous subclass that saves the
 * content into mContent, then polls until the content or a toast appears. The success test
 * downloads the returned URL and compares the bytes. The failure tests use an unknown user, a
 * wrong endpoint and a missing file, and each must toast and leave mContent null.
 */
package com.branoro.common.crop;

import com.branoro.annto.AppTest;
import com.branoro.annto.Screens;
import com.branoro.common.config.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** UploadTask: a multipart post of a file to the core server, its answer or its error toast. */
public class UploadTaskTest extends AppTest {

    private static final String UPLOAD = "/user/uploadHeadIcon";

    /**
     * A one-element array lets the anonymous subclass write the result; it stays null until a
     * success.
     */
    private final String[] mContent = new String[1];

    private void upload(String username, String url, String path) {
        new UploadTask(app, url, username, "session", path) {
            @Override
            public void onSuccess(String headicon) {
                mContent[0] = headicon;
            }
        }.execute();
        // Stops after ten settles, or as soon as a result or any toast appears; it never fails
        // itself, so a timeout shows up in the caller's asserts.
        for (int i = 0; i < 10 && mContent[0] == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Screens.settle(1);
        }
    }

    private File file(byte[] data) throws Exception {
        // Every call overwrites the same head.jpg in the app's files directory.
        File file = new File(app.getFilesDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    @Test
    public void uploadIsKeptAndServedAtTheAnswersContent() throws Exception {
        // The bytes include 0, 0xff and 0x80, which a round trip through text encoding would not
        // keep.
        byte[] data = { 1, 2, (byte) 0xff, 0, (byte) 0x80 };
        upload(login(), URL.BASE_WS + UPLOAD, file(data).getPath());
        try (InputStream in = new java.net.URL(mContent[0]).openStream()) {
            assertArrayEquals(data, in.readAllBytes());
        }
    }

    @Test
    public void failedUploadsToast() throws Exception {
        String mobile = login();
        // Each reset matters because upload's loop stops at any toast, so a stale toast would end
        // it at once.
        ShadowToast.reset();
        File file = file(new byte[] { 1 });
        upload("13900000000", URL.BASE_WS + UPLOAD, file.getPath());
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // An endpoint that does not handle uploads fails with the generic upload-failure toast.
        upload("13900000000", URL.BASE_WS + "/download/none.jpg", file.getPath());
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A valid user with a file that does not exist also gives the generic failure.
        upload(mobile, URL.BASE_WS + UPLOAD, new File(app.getFilesDir(), "gone.jpg").getPath());
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertNull(mContent[0]);
    }
}
