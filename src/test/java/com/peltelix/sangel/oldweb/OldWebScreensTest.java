/*
 * Exercises the screens that call the web API. Each test starts with ApiServer running and a
 * freshly logged-in account made in setUp. Tests build activities with Robolectric and change the
 * profile data ApiServer holds before a screen loads it. They then poll with
 * TestSupport.idleUntil, for up to WAIT ms, until network results reach the views, DeviceInfo or
 * ApiServer. tap waits out a click guard before clicking. next, choose and toastAfter idle or poll
 * before reading what Robolectric recorded, and item lays a list out at a fixed size so its view
 * holders exist.
 */
package com.peltelix.sangel.oldweb;

import static android.os.Looper.getMainLooper;
import static com.peltelix.sangel.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.MainActivity;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.cusview.LeftRightLayout;
import com.peltelix.sangel.entity.Function;
import com.peltelix.sangel.entity.SearchDoctor;
import com.peltelix.sangel.service.DownloadApkService;
import com.peltelix.sangel.ui.activity.FunctionActivity;
import com.peltelix.sangel.ui.activity.HelpVideoActivity;
import com.peltelix.sangel.ui.activity.IntroduceActivity;
import com.peltelix.sangel.ui.activity.BaseActivity;
import com.peltelix.sangel.ui.activity.MessageActivity;
import com.peltelix.sangel.ui.activity.OpreateIntroduceActivity;
import com.peltelix.sangel.ui.activity.PersonalActivity;
import com.peltelix.sangel.ui.activity.PersonalInfoActivity;
import com.peltelix.sangel.ui.activity.QRCaptureActivity;
import com.peltelix.sangel.ui.activity.RelativeDownActivity;
import com.peltelix.sangel.ui.activity.RelativeDownDetailActivity;
import com.peltelix.sangel.ui.activity.SearchDoctorActivity;
import com.peltelix.sangel.ui.activity.SearchDoctorDetailActivity;
import com.peltelix.sangel.ui.activity.SearchDoctorHospitalActivity;
import com.peltelix.sangel.ui.activity.ShareActivity;
import com.peltelix.sangel.ui.activity.ShareProductActivity;
import com.peltelix.sangel.ui.activity.SysMessageDetailActivity;
import com.peltelix.sangel.ui.activity.UpPersonalPicActivity;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import apistub.ApiServer;
import apistub.ProfileRoutes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older screens that use the web API, each started by its Intent against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldWebScreensTest {

    /**
     * Upper bound in milliseconds for each idleUntil poll on network results.
     */
    private static final long WAIT = 8000;
    private Application app;
    /**
     * A new account for each test; its phone keys the profile map ApiServer holds.
     */
    private TestSupport.Account account;

    @Before
    public void setUp() {
        // The server runs before the account is created, so every test begins logged in.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        account = TestSupport.loginNewAccount();
    }

    @Test
    public void oldHomeShowsAccountRoutesTilesAndClosesOnSecondBack() {
        // Values put in this map are served for the account, so the home screen picks up the
        // avatar URL and status set here.
        Map<String, Object> held = ApiServer.get().personalInfo(account.phone);
        String avatar = ApiServer.get().url("ContentImage") + "?Name=content-news.png";
        held.put("HeadImageUrl", avatar);
        held.put("Status", 1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(account.phone, text(home.getWindow().getDecorView(), R.id.tv_phone_main));
        // The avatar URL reaches DeviceInfo only after the profile request returns, hence the poll
        // before the audit state is read.
        TestSupport.idleUntil(() -> avatar.equals(DeviceInfo.getPhotoUrl(app)), WAIT);
        assertEquals(1, DeviceInfo.getAuditState(app));

        RecyclerView grid = home.findViewById(R.id.rv_function_main);
        // The home grid holds nine tiles. Tile 2 opens the product list with bigtype 1, and tile 8
        // has no screen and only shows a toast.
        assertEquals(9, grid.getAdapter().getItemCount());
        item(grid, 2).performClick();
        Intent instruments = next();
        assertEquals(ShareProductActivity.class.getName(), instruments.getComponent().getClassName());
        assertEquals(1, instruments.getIntExtra("bigtype", 0));
        item(grid, 0).performClick();
        assertEquals(IntroduceActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("功能开发中，敬请期待", toastAfter(() -> item(grid, 8).performClick()));
        // Tapping the top area opens the personal centre.
        tap(home, R.id.rl_top);
        assertEquals(PersonalActivity.class.getName(), next().getComponent().getClassName());

        // The first back press shows a toast and keeps the screen open. A second press straight
        // after returns true and finishes it, with no time passing between the two.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertEquals("再按一次退出程序", toastAfter(() -> home.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertFalse(home.isFinishing());
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(home.isFinishing());
    }

    @Test
    public void functionGridRoutesItsTiles() {
        // The grid shows exactly the tiles passed under "bean", so positions 0 to 3 are help,
        // instrument products, related downloads and copy.
        ArrayList<Function> tiles = new ArrayList<>(Arrays.asList(
                new Function(R.drawable.ic_help, app.getString(R.string.name_help)),
                new Function(R.drawable.ic_instrumentproduct, app.getString(R.string.name_instrumentproduct)),
                new Function(R.drawable.ic_relativedown, app.getString(R.string.name_relativedown)),
                new Function(R.drawable.ic_copy, app.getString(R.string.name_copy))));
        FunctionActivity screen = Robolectric.buildActivity(FunctionActivity.class,
                new Intent(app, FunctionActivity.class).putParcelableArrayListExtra("bean", tiles)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.rv_function);
        item(grid, 0).performClick();
        assertEquals(HelpVideoActivity.class.getName(), next().getComponent().getClassName());
        item(grid, 1).performClick();
        Intent shop = next();
        assertEquals(ShareProductActivity.class.getName(), shop.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of matching by chance.
        assertEquals(1, shop.getIntExtra("bigtype", -1));
        item(grid, 2).performClick();
        // The related-downloads tile passes its title as an extra.
        assertEquals("相关下载", next().getStringExtra("title"));
        // the copy tile asks for the camera first
        item(grid, 3).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // Granting in the shadow application first keeps any later permission check in line with
        // the granted result delivered next.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(QRCaptureActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void personalCentreShowsAuditStateAndLogsOut() {
        // Status 1 in the held profile is shown as the audited state and saved in DeviceInfo as 1.
        ApiServer.get().personalInfo(account.phone).put("Status", 1);
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        TextView state = personal.findViewById(R.id.tv_state_signdoctor);
        TestSupport.idleUntil(() -> "已审核".contentEquals(state.getText()), WAIT);
        assertEquals(1, DeviceInfo.getAuditState(app));

        tap(personal, R.id.btn_logout_personal);
        // Item 0 of the logout dialog confirms: the token becomes empty, the login screen starts
        // and this screen finishes.
        choose(0);
        assertEquals("", DeviceInfo.getToken(app));
        assertEquals(BaseActivity.LOGIN_ACTIVITY, next().getComponent().getClassName());
        assertTrue(personal.isFinishing());
    }

    @Test
    public void personalInfoUploadsSexAndAvatar() throws Exception {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Saving before a sex is chosen is refused with a toast.
        assertEquals("请选择性别", toastAfter(() -> tap(info, R.id.btn_update_personalinfo)));
        tap(info, R.id.lrl_sex_personalinfo);
        // Item 1 of the sex dialog shows the second choice, which is later uploaded as "1".
        choose(1);
        assertEquals("女", ((LeftRightLayout) info.findViewById(R.id.lrl_sex_personalinfo)).getRightText());
        // offline, the upload tells of it once
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept and restored afterwards, so later uploads in this test run
        // online again.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Resetting toasts first makes the count of exactly one cover only this tap.
        ShadowToast.reset();
        tap(info, R.id.btn_update_personalinfo);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.net_nonet), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        tap(info, R.id.lrl_photo_personalinfo);
        // The picture screen is started for a result, and its Intent is reused later to deliver
        // that result back.
        Intent toPic = shadowOf(info).getNextStartedActivityForResult().intent;
        UpPersonalPicActivity pic = Robolectric.buildActivity(UpPersonalPicActivity.class, toPic).setup().get();
        assertEquals("请选择图片", toastAfter(() -> tap(pic, R.id.rl_right_title)));
        // Storage permission is granted before the picture is tapped, so item 1 of the dialog
        // leads straight to a pick Intent.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(pic, R.id.iv_pic_uppersonalpic);
        choose(1);
        Intent gallery = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A real JPEG from jpeg() comes back as the picked image.
        shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        tap(pic, R.id.rl_right_title);
        // Uploading finishes the picture screen. Its result carries the uploaded URL under "bean",
        // and ApiServer stores the same URL as the head image.
        TestSupport.idleUntil(pic::isFinishing, WAIT);
        Intent back = shadowOf(pic).getResultIntent();
        String url = back.getStringExtra("bean");
        assertNotNull(ProfileRoutes.uploadedImage(url));
        Map<String, Object> held = ApiServer.get().personalInfo(account.phone);
        assertEquals(url, held.get("HeadImageUrl"));

        // With the URL handed back, the next save sends sex and avatar together. Success finishes
        // the screen with RESULT_OK and updates the stored personal info and photo URL.
        shadowOf(info).receiveResult(toPic, Activity.RESULT_OK, back);
        tap(info, R.id.btn_update_personalinfo);
        TestSupport.idleUntil(info::isFinishing, WAIT);
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals("1", held.get("Sex"));
        assertEquals("1", DeviceInfo.getPersonalInfo(app).getSex());
        assertEquals(url, DeviceInfo.getPhotoUrl(app));
    }

    @Test
    public void introPagesLoadAndShareReportsResults() {
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        WebView page = intro.findViewById(R.id.wv_content_introduce);
        // The WebView is polled until it has loaded a URL, which must be the catalogue page of
        // type 3.
        TestSupport.idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null, WAIT);
        String url = ApiServer.get().url("CataloguePage?PageType=3");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        tap(intro, R.id.rl_right_title);
        Intent toShare = next();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        // The same page URL passes to the share screen under "url".
        assertEquals(url, toShare.getStringExtra("url"));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
        RecyclerView targets = share.findViewById(R.id.rv_share);
        // 朋友圈, 微信, QQ, QQ空间: there is no QQ or WeChat client here
        assertEquals("未安装QQ", toastAfter(() -> item(targets, 2).performClick()));
        assertEquals("未安装微信", toastAfter(() -> item(targets, 1).performClick()));
        // what WeChat reports back after a share
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_USER_CANCEL;
        // A cancelled response shows its toast and finishes the callback activity.
        assertEquals("分享取消", toastAfter(() -> entry.onResp(resp)));
        assertTrue(entry.isFinishing());

        OpreateIntroduceActivity guide = Robolectric.buildActivity(OpreateIntroduceActivity.class,
                new Intent(app, OpreateIntroduceActivity.class).putExtra("title", "操作说明")).setup().get();
        WebView guidePage = guide.findViewById(R.id.wv_content_opreationintroduce);
        TestSupport.idleUntil(() -> shadowOf(guidePage).getLastLoadedUrl() != null, WAIT);
        // The operation guide loads its own page, found the same way by polling.
        assertEquals(ApiServer.get().url("ControlTextPage"), shadowOf(guidePage).getLastLoadedUrl());
    }

    @Test
    public void introNeedsLogin() {
        // With the stored account info cleared, the introduction starts the login screen and loads
        // no page, even after idling.
        DeviceInfo.clearCurInfo(app);
        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        assertEquals(BaseActivity.LOGIN_ACTIVITY, next().getComponent().getClassName());
        shadowOf(getMainLooper()).idle();
        assertEquals(null, shadowOf((WebView) intro.findViewById(R.id.wv_content_introduce)).getLastLoadedUrl());
    }

    @Test
    public void refusalsAndMissingChoicesAreReported() {
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class).setup().get();
        BaseQuickAdapter<?, ?> doctors = (BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(
                R.id.rv_searchdoctor)).getAdapter();
        // The first page of 20 doctors loads for the default area.
        TestSupport.idleUntil(() -> doctors.getData().size() == 20, WAIT);
        // another area clears the hospital: nothing loads until one is chosen
        tap(search, R.id.rl_area_searchdoctor);
        // Two choices at index 0, first the province and then the city, set the area. Changing the
        // area empties the hospital, so the list is cleared and a refresh only shows a toast.
        choose(0);
        choose(0);
        assertEquals("北京市    北京市", text(search.getWindow().getDecorView(), R.id.tv_area_searchdoctor));
        assertEquals(0, doctors.getData().size());
        assertEquals("请选择医院", toastAfter(search::onRefresh));

        // A token the server does not accept makes the message screen report that login is needed.
        DeviceInfo.saveToken(app, "expired");
        assertEquals("请先登录", toastAfter(() -> Robolectric.buildActivity(MessageActivity.class).setup()));
    }

    @Test
    public void systemMessagesOpenTheirDetail() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv_message);
        // Three system messages load. The first opens its detail screen, which shows the message
        // text.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3, WAIT);
        assertEquals("新功能上线", text(item(list, 0), R.id.tv_title_item_sysmessage));
        item(list, 0).performClick();
        Intent toDetail = next();
        assertEquals(SysMessageDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        SysMessageDetailActivity detail = Robolectric.buildActivity(SysMessageDetailActivity.class, toDetail)
                .setup().get();
        assertEquals("医生查询功能已上线，可按地区和医院查找医生。", text(detail.getWindow().getDecorView(),
                R.id.tv_detail_sysmessagedetail));
    }

    @Test
    public void searchDoctorsByAreaAndHospitalWithPaging() {
        SearchDoctorActivity search = Robolectric.buildActivity(SearchDoctorActivity.class,
                new Intent(app, SearchDoctorActivity.class).putExtra("title", "医生查询")).setup().get();
        RecyclerView list = search.findViewById(R.id.rv_searchdoctor);
        BaseQuickAdapter<?, ?> doctors = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestSupport.idleUntil(() -> doctors.getData().size() == 20, WAIT);
        assertEquals("天津市    天津市", text(search.getWindow().getDecorView(), R.id.tv_area_searchdoctor));
        // the footer comes into view and asks for page 2
        TestSupport.idleUntil(() -> {
            list.scrollToPosition(doctors.getItemCount() - 1);
            item(list, 0);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(150));
            return doctors.getData().size() == 23;
        }, WAIT);

        list.scrollToPosition(0);
        // Back at the top, the first doctor's parcel travels under "bean", and the detail screen
        // shows its name and hospital.
        item(list, 0).performClick();
        Intent toDetail = next();
        SearchDoctor.MessageJsonBean first = toDetail.getParcelableExtra("bean");
        SearchDoctorDetailActivity detail = Robolectric.buildActivity(SearchDoctorDetailActivity.class, toDetail)
                .setup().get();
        View page = detail.getWindow().getDecorView();
        assertEquals(first.getRealName(), text(page, R.id.tv_name_searchdoctordetail));
        assertEquals("天津医科大学总医院", text(page, R.id.tv_hospital_searchdoctordetail));

        tap(search, R.id.rl_hospital_searchdoctor);
        // The hospital picker receives the province and city codes of the current area under "pid"
        // and "cid".
        Intent toHospitals = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals("120000", toHospitals.getStringExtra("pid"));
        assertEquals("120100", toHospitals.getStringExtra("cid"));
        SearchDoctorHospitalActivity hospitals = Robolectric.buildActivity(SearchDoctorHospitalActivity.class,
                toHospitals).setup().get();
        RecyclerView names = hospitals.findViewById(R.id.rv_searchdoctorhospital);
        TestSupport.idleUntil(() -> names.getAdapter().getItemCount() == 3, WAIT);
        EditText keyword = hospitals.findViewById(R.id.et_keyword_searchdoctorhospital);
        // The keyword filters the three loaded names as soon as it is set, with no idling. A
        // keyword with no match empties the list and shows a toast, while "第一" leaves one name.
        assertEquals("暂无搜索结果", toastAfter(() -> keyword.setText("协和")));
        assertEquals(0, names.getAdapter().getItemCount());
        keyword.setText("第一");
        assertEquals(1, names.getAdapter().getItemCount());
        item(names, 0).performClick();
        assertTrue(hospitals.isFinishing());
        // Picking a hospital finishes the picker, and its result is handed back by hand. The
        // doctors then reload to the two in that hospital, whose name is shown.
        shadowOf(search).receiveResult(toHospitals, Activity.RESULT_OK, shadowOf(hospitals).getResultIntent());
        TestSupport.idleUntil(() -> doctors.getData().size() == 2, WAIT);
        assertEquals("天津市第一中心医院", text(search.getWindow().getDecorView(), R.id.tv_hospital_searchdoctor));
    }

    @Test
    public void downloadDetailDownloadsItsApkBehindStoragePermission() {
        RelativeDownActivity downs = Robolectric.buildActivity(RelativeDownActivity.class,
                new Intent(app, RelativeDownActivity.class).putExtra("title", "相关下载")).setup().get();
        RecyclerView list = downs.findViewById(R.id.rv_relativedown);
        // Two downloads are listed, and the first opens its detail screen with name and user
        // count.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2, WAIT);
        item(list, 0).performClick();
        RelativeDownDetailActivity detail = Robolectric.buildActivity(RelativeDownDetailActivity.class, next())
                .setup().get();
        View page = detail.getWindow().getDecorView();
        assertEquals("医生助手", text(page, R.id.tv_name_relativedowndetail));
        assertEquals("1200人使用", text(page, R.id.tv_people_relativiedowndetail));

        tap(detail, R.id.btn_down_relativedowndetail);
        // The confirm dialog is the support-library AlertDialog, read through its message view.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认下载医生助手？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming asks for storage permission and starts no service until the permission is
        // granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        assertEquals(null, shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(app).getNextStartedService();
        // The service Intent carries the download URL with the item's Id of 1.
        assertEquals(ApiServer.get().url("RelativeDownApk") + "?Id=1", service.getStringExtra("url"));
        // Resetting toasts means the completion toast polled for belongs to this download.
        ShadowToast.reset();
        // Started services are only recorded under Robolectric, so the service is built and its
        // onStartCommand called directly.
        Robolectric.buildService(DownloadApkService.class, service).create().get().onStartCommand(service, 0, 1);
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "医生助手.apk");
        // String.valueOf turns a missing toast into the text "null", so startsWith can run before
        // any toast appears. The APK is then expected non-empty in the downloads folder.
        TestSupport.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成"), WAIT);
        assertTrue(apk.length() > 0);
    }

    /**
     * Idles first so starts posted to the main looper are recorded. Each call consumes one started
     * activity, so calls must follow the order of the starts.
     */
    private Intent next() {
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Clicks item index of the newest dialog, which must be a framework AlertDialog, then runs
     * what the click posted.
     */
    private static void choose(int index) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(Activity activity, int id) {
        // Advancing 1100 ms first lets the click guard from an earlier tap run out, so this click
        // is not ignored.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Clears earlier toasts so only those raised by action count, then polls up to WAIT for one.
     * When several appear, the last one's text is returned.
     */
    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0, WAIT);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Measures and lays out the list at 480×1600 on every call so holders exist for the positions
     * in view. A position not laid out, such as one scrolled away, gives null.
     */
    private static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private File jpeg() throws Exception {
        File file = new File(app.getCacheDir(), "avatar.jpg");
        // A 64×64 bitmap filled with one colour and compressed as JPEG at quality 90 gives a real
        // image file for the avatar upload.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
