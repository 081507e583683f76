/*
 * Robolectric tests of WebViewActivity and the two image viewers, run against ApiServer after a
 * fresh login. The first test opens WebViewActivity in type 2 (url), type 3 (html) and type 1
 * (page type resolved by the server), and checks what each WebView loaded. It also calls the
 * page's JavaScript image listener and checks the preview intent that follows. The second test
 * shows ShowBigImgActivity with and without a path. It then takes LargeImageActivity's save button
 * through the permission request, a denial, removed storage, and a successful save whose bytes
 * match the served resource.
 */
package com.peltelix.sangel.catalogue;

import static com.peltelix.sangel.TestSupport.await;
import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.catalogue.Screens.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.ui.activity.LargeImageActivity;
import com.peltelix.sangel.ui.activity.ShowBigImgActivity;
import com.peltelix.sangel.ui.activity.WebViewActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;

import apistub.ApiServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WebViewActivity's three modes and its image taps; the picture previews and saving a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real image decoding: LargeImageActivity shows its picture by file uri
public class WebPagesTest {

    /**
     * Url of a served catalogue image, reset in login before each test so both tests use the same
     * picture.
     */
    private String image;

    @Before
    public void login() {
        // Runs before every test, so each test gets a running server and a newly logged-in
        // account.
        TestSupport.startServer();
        TestSupport.loginNewAccount();
        image = ApiServer.get().url("CatalogueImage?Name=ins_1.png");
    }

    @Test
    public void urlHtmlAndPageByTypeAndImageTap() throws Exception {
        String url = ApiServer.get().url("CataloguePage?PageType=1");
        // Type 2 loads the url extra as is, and the title extra is shown in tv_title.
        WebViewActivity byUrl = open(WebViewActivity.class,
                new Intent().putExtra("title", "用户协议").putExtra("type", 2).putExtra("url", url));
        assertEquals("用户协议", ((TextView) byUrl.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) byUrl.findViewById(R.id.wv_webview)).getLastLoadedUrl());

        String html = "<p>说明</p><img src=\"" + image + "\"/>";
        // Type 3 loads the htmlstr extra as data with a base url; the assertion compares the data
        // exactly, so any wrapping of the html fails it.
        WebViewActivity byHtml = open(WebViewActivity.class,
                new Intent().putExtra("title", "使用指南").putExtra("type", 3).putExtra("htmlstr", html));
        WebView htmlView = byHtml.findViewById(R.id.wv_webview);
        assertEquals(html, shadowOf(htmlView).getLastLoadDataWithBaseURL().data);

        // the page's script hands a tapped image to mWebViewImageListener, which opens the preview
        Object listener = shadowOf(htmlView).getJavascriptInterface("mWebViewImageListener");
        // The listener is reached by reflection, as the page's script would reach it;
        // setAccessible lets invoke work even if the listener's class is not public.
        Method tap = listener.getClass().getMethod("showImageArrPreview", String[].class, String.class);
        tap.setAccessible(true);
        // The first argument is the whole image list and the second is the tapped image; both are
        // the same single url, so the preview's image extra must equal it.
        tap.invoke(listener, new String[]{image}, image);
        Intent preview = next();
        assertEquals(LargeImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(image, preview.getStringExtra("image"));

        // With type 1 and a pagetype, the screen asks the server for the page first, so the loaded
        // url arrives later and is awaited rather than asserted at once.
        final WebView page = open(WebViewActivity.class, new Intent().putExtra("title", "平台说明")
                .putExtra("type", 1).putExtra("pagetype", "3")).findViewById(R.id.wv_webview);
        String expected = ApiServer.get().url("CataloguePage?PageType=3");
        await(() -> expected.equals(shadowOf(page).getLastLoadedUrl()));

        // The server has no page for type 9: a toast appears and nothing is loaded, so the last
        // loaded url stays null.
        final WebView missing = open(WebViewActivity.class, new Intent().putExtra("title", "无")
                .putExtra("type", 1).putExtra("pagetype", "9")).findViewById(R.id.wv_webview);
        await(() -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(missing).getLastLoadedUrl());
    }

    @Test
    public void previewsShowAndLargeImageSavesBehindThePermission() throws Exception {
        final ShowBigImgActivity big = open(ShowBigImgActivity.class, new Intent().putExtra("imgpath", image));
        // The first open fetches the image over the network, so the drawable is awaited.
        await(() -> ((ImageView) big.findViewById(R.id.pv)).getDrawable() != null);
        // opened again, the image comes from memory at once; with no path, the load fails at once
        ShowBigImgActivity again = open(ShowBigImgActivity.class, new Intent().putExtra("imgpath", image));
        assertNotNull(((ImageView) again.findViewById(R.id.pv)).getDrawable());
        open(ShowBigImgActivity.class, new Intent());
        assertEquals("加载图片失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        // The test treats the save button becoming visible as the sign that the load has finished;
        // the drawable is then checked without waiting.
        final LargeImageActivity large = open(LargeImageActivity.class, new Intent().putExtra("image", image));
        final View save = large.findViewById(R.id.iv_save);
        await(() -> save.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) large.findViewById(R.id.imageView)).getDrawable());

        // no storage permission yet: it is asked for; a refusal that may not be asked again is told
        save.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(large).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric does not answer permission requests, so the denied result is delivered by
        // hand.
        large.onRequestPermissionsResult(5, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(large.getString(R.string.permission_exterstorage_never), ShadowToast.getTextOfLatestToast());

        // Once the permission is granted, the click goes on to check the storage state, so the
        // removed state stops the save with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        save.performClick();
        assertEquals("无可用SD卡，无法保存图片", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        save.performClick();
        await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saves go to Pictures, in a folder named after the app; finding exactly one file shows
        // the click with storage removed wrote nothing.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                large.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        try (InputStream served = ApiServer.class.getResourceAsStream("catalogue-ins_1.png")) {
            // Byte equality with the resource the server serves shows the saved file is the
            // downloaded image unchanged, not a re-encoded bitmap.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved[0].toPath()));
        }
    }
}
