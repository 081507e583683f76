package com.peltelix.sangel.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.service.DownloadApkService;
import com.peltelix.sangel.ui.activity.AboutUsActivity;
import com.peltelix.sangel.ui.activity.ChangePhoneActivity;
import com.peltelix.sangel.ui.activity.ChangePwdActivity;
import com.peltelix.sangel.ui.activity.GrandCodeQRActivity;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;

import java.io.File;
import java.time.Duration;

import apistub.ApiServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens of the own tab: change password and phone, the QR card, the about page. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The application under test, fetched again for each test.
     */
    private Application app;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatLogsIn() {
        TestSupport.Account account = TestSupport.loginNewAccount();
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(screen, R.id.et_old_changepwd, TestSupport.PASSWORD);
        type(screen, R.id.et_new_changepwd, "abc12");
        type(screen, R.id.et_renew_changepwd, "abc12");
        assertEquals("密码长度应为6-12位", tapForToast(screen, R.id.btn_update_changepwd));
        type(screen, R.id.et_new_changepwd, "newpass99");
        type(screen, R.id.et_renew_changepwd, "newpass98");
        assertEquals("新密码与确认密码不一致，请重新输入", tapForToast(screen, R.id.btn_update_changepwd));
        // Only the repeat field is reset here, so new and repeat now match and the wrong old
        // password is the one remaining fault.
        type(screen, R.id.et_old_changepwd, "wrongpass");
        type(screen, R.id.et_renew_changepwd, "newpass99");
        assertEquals("原密码错误", tapForToast(screen, R.id.btn_update_changepwd));
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_old_changepwd, TestSupport.PASSWORD);
        assertEquals("修改成功", tapForToast(screen, R.id.btn_update_changepwd));
        assertTrue(screen.isFinishing());
        TestSupport.post("PwdLogin", "Phone", account.phone, "PassWord", HttpClient.encryptPassword("newpass99"));
        try {
            TestSupport.post("PwdLogin", "Phone", account.phone, "PassWord",
                    HttpClient.encryptPassword(TestSupport.PASSWORD));
            fail("the old password still logs in");
        } catch (AssertionError refused) {
            // fail() also throws AssertionError, but its message lacks 密码错误, so this check still
            // fails the test if the old password was accepted.
            assertTrue(refused.getMessage().contains("密码错误"));
        }
    }

    @Test
    public void phoneChangesWithTheSmsCodeOnly() {
        TestSupport.Account account = TestSupport.loginNewAccount();
        ChangePhoneActivity screen = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        String phone = TestSupport.newPhone();
        // A seven-digit number is not a valid phone, so the code request ends in the
        // phone_notformat message.
        type(screen, R.id.et_newphone_changephone, "1380000");
        assertEquals(app.getString(R.string.phone_notformat), tapForToast(screen, R.id.tv_getmessage_changephone));
        type(screen, R.id.et_newphone_changephone, phone);
        assertEquals(app.getString(R.string.message_success), tapForToast(screen, R.id.tv_getmessage_changephone));
        // smsCode also fails if the code itself was saved on the device; only the target phone is
        // saved, as the next line checks.
        String code = TestSupport.smsCode(phone);
        assertEquals(phone, DeviceInfo.getMessageCodeLocal(app).getPhone());
        // Picks a wrong code that is sure to differ from the real one, whatever was sent.
        type(screen, R.id.et_code_changephone, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误，请重试", tapForToast(screen, R.id.btn_submit_changephone));
        // A refused code leaves the account under the old phone.
        assertNotNull(ApiServer.get().personalInfo(account.phone));

        type(screen, R.id.et_code_changephone, code);
        assertEquals("修改成功", tapForToast(screen, R.id.btn_submit_changephone));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(phone, DeviceInfo.getPhone(app));
        assertNull(ApiServer.get().personalInfo(account.phone));
        assertEquals(phone, ApiServer.get().personalInfo(phone).get("Phone"));
        assertEquals(account.doctorId, ApiServer.get().doctorId(phone));
    }

    @Test
    public void qrCardShowsTheAccountIdAndNothingWithoutOne() throws Exception {
        TestSupport.Account account = TestSupport.loginNewAccount();
        GrandCodeQRActivity card = Robolectric.buildActivity(GrandCodeQRActivity.class).setup().get();
        assertEquals(account.doctorId, ((TextView) card.findViewById(R.id.tv_id_grandcodeqr)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_grandcodeqr)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Decodes the shown bitmap with ZXing, so the test checks that the image itself encodes
        // the id, not just the text beside it.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(account.doctorId, decoded);

        // With the login cleared, the screen must show account_error and leave the image empty.
        // Toasts are reset first so an earlier toast is not read as this one.
        DeviceInfo.clearCurInfo(app);
        ShadowToast.reset();
        GrandCodeQRActivity blank = Robolectric.buildActivity(GrandCodeQRActivity.class).setup().get();
        assertEquals(app.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) blank.findViewById(R.id.iv_qr_grandcodeqr)).getDrawable());
    }

    @Test
    public void aboutPageDownloadsAnOfferedUpdateBehindStoragePermission() throws Exception {
        TestSupport.loginNewAccount();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.tv_name_aboutus)).getText().toString());
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.tv_version_aboutus)).getText().toString());
        assertEquals("当前已是最新版本", tapForToast(about, R.id.btn_update_aboutus));

        ApiServer.get().setVersion(1, "2", "1.1");
        try {
            tap(about, R.id.btn_update_aboutus);
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            // No download service may start before storage permission is granted.
            assertNull(shadowOf(app).getNextStartedService());

            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Robolectric does not deliver a permission result by itself, so the grant is applied
            // and the callback is called by hand.
            about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent download = shadowOf(app).getNextStartedService();
            assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
            assertEquals(ApiServer.get().url("GetApk"), download.getStringExtra("url"));
            assertEquals("1.1", download.getStringExtra("versionName"));

            // Robolectric only records a service start, so the service is built and started by
            // hand. It must then write the apk, named the app name plus version plus .apk, into
            // the app's external Downloads folder within 10 seconds.
            DownloadApkService service = Robolectric.buildService(DownloadApkService.class, download).create().get();
            service.onStartCommand(download, 0, 1);
            File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    app.getString(R.string.app_name) + "1.1.apk");
            TestSupport.idleUntil(apk::exists, 10000);
            assertTrue(apk.length() > 0);
        } finally {
            ApiServer.get().setVersion(0, "1", "1.0");
        }
    }

    /**
     * Replaces the field's whole text, so after each call the field holds only the given value.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap a second after the last one (the screens ignore quicker repeats). */
    private static void tap(Activity activity, int id) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
    }

    /** Taps, then waits for the message the tap leads to (at once, or from the stand-in's reply). */
    private static String tapForToast(Activity activity, int id) {
        // Resetting first means the count only sees toasts from this tap; if the tap showed
        // several, the latest is returned.
        ShadowToast.reset();
        tap(activity, id);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0, 5000);
        return ShadowToast.getTextOfLatestToast();
    }
}
