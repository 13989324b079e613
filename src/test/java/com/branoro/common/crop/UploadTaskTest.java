package com.branoro.common.crop;

import com.branoro.annto.AppTest;
import com.branoro.annto.Screens;
import com.branoro.common.config.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** UploadTask: a multipart post of a file to the core server, its answer or its error toast (job 25). */
public class UploadTaskTest extends AppTest {

    private final String[] mContent = new String[1];

    private void upload(String url, String path) {
        new UploadTask(app, url, "13900000000", "session", path) {
            @Override
            public void onSuccess(String headicon) {
                mContent[0] = headicon;
            }
        }.execute();
        for (int i = 0; i < 10 && mContent[0] == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Screens.settle(1);
        }
    }

    @Test
    public void uploadHandsOnTheAnswersContent() throws Exception {
        File file = new File(app.getFilesDir(), "head.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        upload(URL.BASE_WS + "/app/version?appKey=" + URL.APPKEY + "&packageName=" + app.getPackageName(), file.getPath());
        assertTrue(mContent[0], mContent[0].contains("\"version\":\"1.1.0\""));
    }

    @Test
    public void failedUploadsToast() throws Exception {
        File file = new File(app.getFilesDir(), "head.jpg");
        new FileOutputStream(file).close();
        upload(URL.BASE_WS + "/download/none.jpg", file.getPath());
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        upload(URL.BASE_WS + "/app/version?appKey=" + URL.APPKEY, new File(app.getFilesDir(), "gone.jpg").getPath());
        assertEquals("图片上传失败", ShadowToast.getTextOfLatestToast());
        assertNull(mContent[0]);
    }
}
