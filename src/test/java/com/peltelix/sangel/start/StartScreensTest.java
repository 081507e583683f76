/*
 * Drives the app's start screens under Robolectric against the local ApiServer: splash timing and
 * the forced update, registration, password and SMS-code login, guest entry, and password reset.
 * Each test builds a screen with Robolectric and acts on it only through the private helpers type,
 * tap and tapForToast. It follows navigation by taking the next started-activity intent from the
 * application shadow and building that screen with open. Server replies are awaited with
 * TestSupport.idleUntil, bounded by WAIT, which runs the main looper until a condition holds.
 * Assertions then check the screens and also what DeviceInfo and the ApiServer hold afterwards.
 */
package com.peltelix.sangel.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.service.DownloadApkService;
import com.peltelix.sangel.ui.activity.ForgetPwdActivity;
import com.peltelix.sangel.ui.activity.LoginActivity;
import com.peltelix.sangel.ui.activity.LoginPasswordActivity;
import com.peltelix.sangel.ui.activity.MainActivity;
import com.peltelix.sangel.ui.activity.RegisterActivity;
import com.peltelix.sangel.ui.activity.SplashActivity;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import apistub.ApiServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start of the program: splash and update, register, both logins, the guest entry, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /** How long a reply from the stand-in may take (the first ones load OkHttp into the sandbox). */
    private static final long WAIT = 20000;

    /**
     * The Robolectric application. Its shadow records the activities and services the screens
     * start, and it is the context every DeviceInfo read uses.
     */
    private Application app;

    @Before
    public void setUp() {
        // The ApiServer has to be up before any screen is built, because the splash asks it for
        // the version during setup.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashWithSavedLoginOpensMainAfterThreeSeconds() throws Exception {
        // A logged-in account is saved first so that the splash has a saved login when its end
        // comes.
        TestSupport.loginNewAccount();
        // Taken on the real clock before setup, so waited covers the whole version request,
        // including the slow first OkHttp load.
        long created = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's private handler is read by reflection. A pending message with what 0 shows
        // that the end of the splash has been scheduled.
        Field field = SplashActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(splash);
        // the version reply has come back: the end of the splash is scheduled for what is left of 3 s
        TestSupport.idleUntil(() -> handler.hasMessages(0) || splash.isFinishing(), WAIT);
        // Real milliseconds spent before the reply arrived. The delay left in the scheduled
        // message is 3000 - waited.
        long waited = System.currentTimeMillis() - created;
        if (splash.isFinishing()) {
            // the reply took longer than the 3 s themselves: it moved on at once
            assertTrue(waited >= 3000);
        } else {
            // The looper runs to 100 ms short of the 3 s mark. For example, if waited is 800, it
            // runs 2100 ms of a 2200 ms delay, so nothing may have started yet. Math.max keeps the
            // idle at zero when the reply came between 2900 and 3000 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, 2900 - waited)));
            assertNull(next());
            // The two idles add up to about 3000 ms of looper time, which passes the scheduled end
            // by waited. With waited at 800, the second idle is 900 ms. Math.min caps it at 3 s.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(3000, waited + 100)));
        }
        // Both branches meet here: the next started activity must be MainActivity.
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashBeforeItEndsOpensNothing() throws Exception {
        TestSupport.post("GetVersion"); // OkHttp loaded: the splash's own reply comes well within its 3 s
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Field field = SplashActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(controller.get());
        // Waits for the end of the splash to be scheduled, as in the saved-login test. The splash
        // must still be open, so the back press really comes before its end.
        TestSupport.idleUntil(() -> handler.hasMessages(0) || controller.get().isFinishing(), WAIT);
        assertFalse(controller.get().isFinishing());
        // back, while the end of the splash is still to come
        controller.get().onBackPressed();
        // The full teardown after back, then 4 s of looper time, beyond the 3 s. The scheduled end
        // must not open anything once the screen has been left.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(next());
    }

    @Test
    public void newerVersionForcesApkDownloadBehindStoragePermission() {
        // Makes the server report a newer version so the splash shows its update dialog. The
        // finally block puts back the earlier values so later tests see no update.
        ApiServer.get().setVersion(0, "2", "1.1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The dialog appears only after the version reply, so the test waits for it instead of
            // idling once.
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, WAIT);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // A dialog that can't be cancelled leaves the update as the only way on.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            // Confirming only asks for storage permission. No download service may start before
            // the permission is granted.
            assertNull(shadowOf(app).getNextStartedService());
            // Consumes the prompt's intent so the installer intent later is the first one left to
            // read.
            next(); // the system's permission prompt

            // The shadow is granted the permission first, then the result is delivered by hand, as
            // the system would after the prompt.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
            // The service intent carries the download URL and the version name taken from the
            // version reply.
            assertEquals(ApiServer.get().url("GetApk"), service.getStringExtra("url"));
            assertEquals("1.1", service.getStringExtra("versionName"));
            // the service fetches the stand-in's APK and hands it to the installer
            Robolectric.buildService(DownloadApkService.class, service).create().get().onStartCommand(service, 0, 1);
            // The file the service is expected to have written into the app's external Downloads
            // directory.
            File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "医生助手1.1.apk");
            Intent[] install = new Intent[1];
            // A lambda can't assign a local variable, so the captured intent goes into a
            // one-element array.
            TestSupport.idleUntil(() -> (install[0] = next()) != null, WAIT);
            assertTrue(apk.length() > 0);
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // the splash stays behind the dialog
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(next());
        } finally {
            // Restores the server's version even when an assertion above fails, so the next test
            // starts without an update.
            ApiServer.get().setVersion(0, "1", "1.0");
        }
    }

    @Test
    public void registerWithIssuedSmsCodeLandsInMain() {
        TestSupport.deviceCode(app);
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // Register is reached from the password login so that the login screen's handling of the
        // register result can be checked at the end.
        tap(login, R.id.btn_register_loginpassword);
        Intent toRegister = next();
        // open first asserts that the intent targets RegisterActivity, then builds and sets up
        // that screen with the intent.
        RegisterActivity register = open(RegisterActivity.class, toRegister);
        String phone = TestSupport.newPhone();
        type(register, R.id.et_phone_register, phone);
        // The code request has to succeed before TestSupport.smsCode can read from the server the
        // code it issued for this phone.
        assertEquals(app.getString(R.string.message_success), tapForToast(register, R.id.tv_getmessage_register));
        type(register, R.id.et_message_register, TestSupport.smsCode(phone));
        type(register, R.id.et_pwd_register, "pass123");
        type(register, R.id.et_repwd_register, "pass123");
        tap(register, R.id.btn_register_register);

        // The register screen finishes only after the server accepts the registration.
        TestSupport.idleUntil(() -> register.isFinishing(), WAIT);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        // A successful registration stores the phone and the server's doctor id for it in
        // DeviceInfo.
        assertEquals(phone, DeviceInfo.getPhone(app));
        assertEquals(ApiServer.get().doctorId(phone), DeviceInfo.getDoctorId(app));
        // Register's OK result is handed back to the login screen by hand, and the login screen
        // must then finish as well.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // the stand-in keeps the account with its password
        TestSupport.post("PwdLogin", "Phone", phone, "PhoneCode", DeviceInfo.getPhoneCode(app),
                "PassWord", HttpClient.encryptPassword("pass123"));
    }

    @Test
    public void registerChecksShowTheirMessages() {
        TestSupport.deviceCode(app);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The checks come in order: empty phone, then a phone too short, then a number the server
        // already holds. Each is reported by its own toast.
        assertEquals(app.getString(R.string.phone_null), tapForToast(register, R.id.tv_getmessage_register));
        type(register, R.id.et_phone_register, "1380000");
        assertEquals(app.getString(R.string.phone_notformat), tapForToast(register, R.id.tv_getmessage_register));
        type(register, R.id.et_phone_register, "13800000000");
        assertEquals("该手机号已注册", tapForToast(register, R.id.tv_getmessage_register));

        // A phone no one has used yet gets a real code, so the later failures come only from the
        // password and code checks.
        String phone = TestSupport.newPhone();
        type(register, R.id.et_phone_register, phone);
        tapForToast(register, R.id.tv_getmessage_register);
        String code = TestSupport.smsCode(phone);
        type(register, R.id.et_message_register, code);
        type(register, R.id.et_pwd_register, "pass123");
        type(register, R.id.et_repwd_register, "pass124");
        assertEquals("两次输入的登录密码不一致", tapForToast(register, R.id.btn_register_register));
        type(register, R.id.et_repwd_register, "pass123");
        // Any code other than the issued one will do. If the issued code happens to be 000000,
        // 111111 is used instead.
        type(register, R.id.et_message_register, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误，请重试", tapForToast(register, R.id.btn_register_register));
        // No screen was opened and no account was created at the server for the phone.
        assertNull(next());
        assertNull(ApiServer.get().doctorId(phone));
    }

    @Test
    public void passwordLoginRefusesWrongPasswordThenOpensMain() {
        TestSupport.Account account = TestSupport.loginNewAccount();
        // Forgets the saved login so that the password screen has to log in again.
        DeviceInfo.clearCurInfo(app);
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        type(login, R.id.et_phone_loginpassword, account.phone);
        type(login, R.id.et_password_loginpassword, "wrong99");
        // A wrong password yields the server's message and no navigation.
        assertEquals("密码错误", tapForToast(login, R.id.btn_login_loginpassword));
        assertNull(next());

        type(login, R.id.et_password_loginpassword, TestSupport.PASSWORD);
        tap(login, R.id.btn_login_loginpassword);
        TestSupport.idleUntil(() -> login.isFinishing(), WAIT);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        // A successful login stores the account's doctor id and phone.
        assertEquals(account.doctorId, DeviceInfo.getDoctorId(app));
        assertEquals(account.phone, DeviceInfo.getPhone(app));
    }

    @Test
    public void smsCodeLoginOpensMainWithAWorkingSession() {
        TestSupport.Account account = TestSupport.loginNewAccount();
        DeviceInfo.clearCurInfo(app);
        LoginPasswordActivity byPassword = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        tap(byPassword, R.id.tv_loginbymessage_loginpassword);
        // Switching to code login finishes the password screen and starts LoginActivity.
        assertTrue(byPassword.isFinishing());
        LoginActivity login = open(LoginActivity.class, next());
        type(login, R.id.et_phone_fastlogin, account.phone);
        assertEquals(app.getString(R.string.message_success), tapForToast(login, R.id.tv_getmessage_fastlogin));
        // asking for a code opens no session: only the code, checked by the stand-in, does
        assertEquals("", DeviceInfo.getToken(app));
        String code = TestSupport.smsCode(account.phone);
        // A code that differs from the issued one, chosen the same way as in the register checks.
        type(login, R.id.et_message_fastlogin, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误，请重试", tapForToast(login, R.id.btn_login_fastlogin));
        // A refused code leaves the screen open so the user can retry.
        assertFalse(login.isFinishing());
        type(login, R.id.et_message_fastlogin, code);
        tap(login, R.id.btn_login_fastlogin);
        TestSupport.idleUntil(login::isFinishing, WAIT);

        // the home screen fetches the doctor id with the session the code login left
        open(MainActivity.class, next());
        // The wait ends only when MainActivity has stored this account's doctor id. It can get
        // that id only with a valid session.
        TestSupport.idleUntil(() -> account.doctorId.equals(DeviceInfo.getDoctorId(app)), WAIT);
    }

    @Test
    public void guestEntersHomeWithoutLoginAndIsStoppedAtAccountEntries() {
        LoginActivity byCode = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The visitor entry of the code login closes that screen and goes straight to
        // MainActivity.
        tap(byCode, R.id.tv_visitor_fastlogin);
        assertTrue(byCode.isFinishing());
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        tap(login, R.id.tv_visitor_loginpassword);
        assertTrue(login.isFinishing());
        MainActivity main = open(MainActivity.class, next());
        // The home fragment is looked up by its tag "index" in MainActivity's fragment manager.
        View index = main.getSupportFragmentManager().findFragmentByTag("index").getView();
        RecyclerView news = index.findViewById(R.id.rv_article_index);
        // The news list fills from a server reply. Its length must match a fresh first page of
        // five rows fetched directly.
        TestSupport.idleUntil(() -> news.getAdapter().getItemCount() > 0, WAIT);
        assertEquals(TestSupport.post("GetNews", "PageIndex", "1", "PageRows", "5").getAsJsonArray("MessageJson")
                .size(), news.getAdapter().getItemCount());
        // The banner's first child is its ViewPager, and its page count must match the ad list the
        // server returns.
        ViewPager banners = (ViewPager) ((ViewGroup) index.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(TestSupport.post("GetAdImageText").getAsJsonArray("MessageJson").size(),
                banners.getAdapter().getCount());
        // A guest never receives a token.
        assertEquals("", DeviceInfo.getToken(app));

        main.findViewById(R.id.c_own_main).performClick();
        shadowOf(getMainLooper()).idle();
        // Reset after the tab switch so that the latest toast can only come from the photo click.
        ShadowToast.reset();
        main.getSupportFragmentManager().findFragmentByTag("own").getView().findViewById(R.id.iv_photo_own).performClick();
        // The account entry on the own tab refuses a guest with the visitor note instead of
        // opening anything.
        assertEquals(app.getString(R.string.note_visitor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCodeThenLogsIn() {
        TestSupport.Account account = TestSupport.loginNewAccount();
        DeviceInfo.clearCurInfo(app);
        LoginPasswordActivity login = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // The forgotten-password entry lives on the password login, which stays open underneath
        // for the login afterwards.
        tap(login, R.id.tv_forgetpwd_loginpassword);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, next());
        type(forget, R.id.et_phone_forgetpwd, account.phone);
        assertEquals(app.getString(R.string.message_success), tapForToast(forget, R.id.tv_getmessage_forgetpwd));
        type(forget, R.id.et_message_forgetpwd, TestSupport.smsCode(account.phone));
        type(forget, R.id.et_pwd_forgetpwd, "newpw88");
        type(forget, R.id.et_repwd_forgetpwd, "newpw88");
        assertEquals("密码重置成功", tapForToast(forget, R.id.btn_submit_forgetpwd));
        // The reset screen closes itself after a successful reset.
        assertTrue(forget.isFinishing());

        type(login, R.id.et_phone_loginpassword, account.phone);
        type(login, R.id.et_password_loginpassword, TestSupport.PASSWORD);
        // The old password is refused now, and the new one opens MainActivity.
        assertEquals("密码错误", tapForToast(login, R.id.btn_login_loginpassword));
        type(login, R.id.et_password_loginpassword, "newpw88");
        tap(login, R.id.btn_login_loginpassword);
        TestSupport.idleUntil(() -> login.isFinishing(), WAIT);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    private Intent next() {
        // Returns null when no activity was started since the last read. Reading it consumes the
        // intent.
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails the test when the intent targets another screen, before any activity is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Sets the text directly, with no key events, so any text watchers still fire but no IME is
     * involved.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A tap a second after the last one (the screens ignore quicker repeats). */
    private static void tap(Activity activity, int id) {
        // Each tap first advances the main looper 1100 ms. This also runs whatever earlier steps
        // posted, and it keeps consecutive taps past the screens' 1 s guard.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
    }

    /** Taps, then waits for the message the tap leads to (at once, or from the stand-in's reply). */
    private static String tapForToast(Activity activity, int id) {
        // Without the reset, a toast from an earlier step would satisfy the wait below at once.
        ShadowToast.reset();
        tap(activity, id);
        // If the tap led to several toasts, the text returned is the latest one shown by the time
        // the wait ends.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0, WAIT);
        return ShadowToast.getTextOfLatestToast();
    }
}
