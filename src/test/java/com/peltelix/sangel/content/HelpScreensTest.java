/*
 * Robolectric tests of the help menu, the help video list, and the list's play and download
 * buttons, run against ApiServer and ContentRoutes after a fresh login. Each test starts a screen
 * from Ui.host and builds it with openNext from the intent it fired. It then checks the intents,
 * toasts and dialogs that follow. The network type is set with Ui.network before a list is opened,
 * and storage permission answers are delivered to onRequestPermissionsResult by hand. Videos live
 * in the app's external Movies folder, which the tests read to check downloads, removals and kept
 * copies.
 */
package com.peltelix.sangel.content;

import static com.peltelix.sangel.TestSupport.adapter;
import static com.peltelix.sangel.TestSupport.await;
import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.row;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.TestSupport.title;
import static com.peltelix.sangel.content.Ui.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.entity.Video;
import com.peltelix.sangel.ui.activity.HelpActivity;
import com.peltelix.sangel.ui.activity.HelpVideoActivity;
import com.peltelix.sangel.ui.activity.VideoPlayActivity;
import com.peltelix.sangel.ui.activity.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import apistub.ApiServer;
import apistub.ContentRoutes;
import com.lzy.okgo.OkGo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The help menu, the help video list, and playing or downloading a video. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * The one permission the download path asks for; the same array is used for granting and for
     * the result callbacks.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's external Movies folder, where the video screen looks for downloaded files and
     * writes new ones.
     */
    private File movies;

    @Before
    public void login() {
        TestSupport.startServer();
        TestSupport.loginNewAccount();
        movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    @Test
    public void helpMenuOpensOperationTextAndVideos() {
        HelpActivity.start(Ui.host());
        HelpActivity help = openNext(HelpActivity.class);
        assertEquals("帮助", title(help));
        // The text item depends on fetched content, so the test waits for the loading dialog to
        // close before clicking.
        awaitLoaded();

        help.findViewById(R.id.ll_text_help).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("操作说明", page.getStringExtra("title"));
        assertEquals(ApiServer.get().url("ControlTextPage"), page.getStringExtra("url"));
        // The fetched page must contain the current ContentRoutes control text, which ties the url
        // to that value.
        assertTrue(TestSupport.fetch(page.getStringExtra("url")).contains(ContentRoutes.getControlText()));

        help.findViewById(R.id.ll_video_help).performClick();
        assertEquals("操作视频", title(openNext(HelpVideoActivity.class)));
    }

    @Test
    public void emptyOperationTextShowsDataError() {
        // ContentRoutes holds this text statically across tests, so it is saved here and restored
        // in finally.
        String text = ContentRoutes.getControlText();
        ContentRoutes.setControlText("");
        try {
            HelpActivity help = openHelp();
            awaitLoaded();
            help.findViewById(R.id.ll_text_help).performClick();
            // With empty text the click shows the data error toast and starts nothing, so next
            // returns null.
            assertEquals(app.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
            assertNull(next());
        } finally {
            ContentRoutes.setControlText(text);
        }
    }

    @Test
    public void videoListPagesByTwentyWithLoadMoreAndRefresh() throws Exception {
        // a superseded file (the list names it OldName) is removed; a downloaded one offers local play
        File old = new File(movies, "help_video_03.mp4");
        // createNewFile returning true shows that neither name existed before, so the checks below
        // only see files made here.
        assertTrue(old.createNewFile());
        assertTrue(new File(movies, "help_video_02.mp4").createNewFile());

        HelpVideoActivity screen = openList();
        BaseQuickAdapter<?, ?> adapter = adapter(screen, R.id.rv_video);
        View first = row(screen, R.id.rv_video, 0);
        assertEquals("操作视频1：账号注册与登录", text(first, R.id.tv_title_item_video));
        assertEquals("视频大小：0.02mb", text(first, R.id.tv_size_item_video));
        // Row 0 has no local file and offers download; row 1 matches help_video_02 and offers
        // local play.
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_download_item_video).getVisibility());
        assertEquals(View.VISIBLE, row(screen, R.id.rv_video, 1).findViewById(R.id.btn_local_item_video).getVisibility());
        // Fetching row 2 binds it, and binding removes the file under its old name.
        row(screen, R.id.rv_video, 2);
        assertFalse(old.exists());

        TestSupport.scrollToEnd(screen, R.id.rv_video);
        // The second page holds 3 items, which makes 23; because it is short, it ends paging.
        await(() -> adapter.getData().size() == 23);
        TestSupport.scrollToEnd(screen, R.id.rv_video);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.srl_video);
        // Waiting for refresh to be enabled again lets anything triggered by the second scroll
        // settle before the count is checked.
        await(refresh::isEnabled);
        assertEquals(23, adapter.getData().size());

        // A refresh reloads from the first page, so the 23 items are replaced by a fresh 20 that
        // start with help_video_01.
        screen.onRefresh();
        await(() -> adapter.getData().size() == 20);
        assertEquals("help_video_01.mp4", ((Video.MessageJsonBean) adapter.getData().get(0)).getNewName());
    }

    @Test
    public void playOnlineAsksFirstOnMobileDataAndKeepsTheFile() {
        // The network type must be set before the click, because the play button reads it to
        // decide whether to ask.
        Ui.network(ConnectivityManager.TYPE_MOBILE);
        HelpVideoActivity screen = openList();
        Video.MessageJsonBean bean = (Video.MessageJsonBean) adapter(screen, R.id.rv_video).getData().get(0);
        row(screen, R.id.rv_video, 0).findViewById(R.id.btn_online_item_video).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().startsWith("当前为移动网络"));
        assertNull(next());
        // press drains the main looper, so the positive listener's start call is recorded before
        // openNext reads it.
        Ui.press(ask, DialogInterface.BUTTON_POSITIVE);

        VideoPlayActivity play = openNext(VideoPlayActivity.class);
        assertEquals(bean.getTitle(), title(play));
        // while it plays, the screen keeps a copy of the file from the stand-in; the list then offers it
        File kept = new File(movies, bean.getNewName());
        byte[] served = ContentRoutes.file("content-video.mp4");
        // The kept copy is complete only when its length matches the served bytes and no request
        // for its name is pending, so both conditions are awaited together.
        await(() -> kept.length() == served.length && !VideoPlayActivity.hasPendingRequest(bean.getNewName()));
        // Row 0 is rebound after the copy is done, so its local play button is awaited too.
        await(() -> row(screen, R.id.rv_video, 0).findViewById(R.id.btn_local_item_video).getVisibility() == View.VISIBLE);

        // on wifi it plays without asking
        Ui.network(ConnectivityManager.TYPE_WIFI);
        row(screen, R.id.rv_video, 1).findViewById(R.id.btn_online_item_video).performClick();
        assertEquals("当前为wifi环境，可放心播放", ShadowToast.getTextOfLatestToast());
        Intent second = next();
        assertEquals("online", second.getStringExtra("type"));
        // The online path is the VideoFile route with the row's id appended.
        assertEquals(ApiServer.get().url("VideoFile") + "?Id=V02", second.getStringExtra("path"));
    }

    @Test
    public void downloadAfterStoragePermissionThenPlayLocally() throws IOException {
        Ui.network(ConnectivityManager.TYPE_WIFI);
        HelpVideoActivity screen = openList();
        Video.MessageJsonBean bean = (Video.MessageJsonBean) adapter(screen, R.id.rv_video).getData().get(4);
        // Without the permission, the click shows the wifi toast, asks for storage, and writes no
        // file yet.
        row(screen, R.id.rv_video, 4).findViewById(R.id.btn_download_item_video).performClick();
        assertEquals("当前为wifi环境，可放心下载", ShadowToast.getTextOfLatestToast());
        assertEquals(STORAGE[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        File file = new File(movies, bean.getNewName());
        assertFalse(file.exists());

        shadowOf(app).grantPermissions(STORAGE);
        // Granting in the shadow and then delivering the result lets the download start; the toast
        // that names the path marks its end.
        screen.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("视频文件已下载到:"));
        // The saved length equals the served file's length, so the whole download was written.
        assertEquals(ContentRoutes.file("content-video.mp4").length, file.length());

        View done = row(screen, R.id.rv_video, 4);
        assertEquals(View.VISIBLE, done.findViewById(R.id.btn_local_item_video).getVisibility());
        done.findViewById(R.id.btn_local_item_video).performClick();
        // Local play hands the file to an outside viewer through ACTION_VIEW, with a file uri and
        // a video/mp4 type.
        Intent player = next();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(Uri.fromFile(file), player.getData());
        assertEquals("video/mp4", player.getType());

        // the built-in player of a local file closes while another download is still under way
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The tag is the name later passed to hasPendingRequest.
            Call pending = OkGo.getInstance().getOkHttpClient().newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + silent.getLocalPort() + "/other.mp4").tag("other.mp4").build());
            pending.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing any response that does arrive releases its connection.
                    response.close();
                }
            });
            await(() -> VideoPlayActivity.hasPendingRequest("other.mp4"));
            // A local-type player is taken through its whole lifecycle; the other download's
            // request must still be pending after its destroy.
            Robolectric.buildActivity(VideoPlayActivity.class, new Intent(app, VideoPlayActivity.class)
                    .putExtra("type", "local").putExtra("path", file.getPath()).putExtra("title", bean.getTitle()))
                    .setup().pause().stop().destroy();
            assertTrue(VideoPlayActivity.hasPendingRequest("other.mp4"));
            // The pending call is cancelled before the socket is closed by the try block.
            pending.cancel();
        }
    }

    @Test
    public void refusedStoragePermissionDownloadsNothing() {
        Ui.network(ConnectivityManager.TYPE_WIFI);
        HelpVideoActivity screen = openList();
        // With rationale set to true, the click shows the reason dialog instead of requesting at
        // once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        row(screen, R.id.rv_video, 5).findViewById(R.id.btn_download_item_video).performClick();
        // asked before: the reason comes first, and declining it gives up
        Dialog reason = ShadowDialog.getLatestDialog();
        assertTrue(reason.isShowing());
        Ui.press(reason, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.permission_exterstorage_denied), ShadowToast.getTextOfLatestToast());

        // With rationale set to false, the click requests the permission directly, and a denied
        // result leads to the refusal toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        row(screen, R.id.rv_video, 5).findViewById(R.id.btn_download_item_video).performClick();
        screen.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("当前SD卡权限被拒绝"));
        // Neither refusal path writes anything, so the Movies folder stays empty.
        assertEquals(0, movies.list().length);
    }

    private HelpVideoActivity openList() {
        HelpVideoActivity.start(Ui.host(), "操作视频");
        HelpVideoActivity screen = openNext(HelpVideoActivity.class);
        // Every list test starts from a loaded first page of 20 items.
        await(() -> adapter(screen, R.id.rv_video).getData().size() == 20);
        return screen;
    }

    private HelpActivity openHelp() {
        HelpActivity.start(Ui.host());
        return openNext(HelpActivity.class);
    }

    private static void awaitLoaded() {
        // The latest dialog is the loading one; the wait ends once it is no longer showing.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
