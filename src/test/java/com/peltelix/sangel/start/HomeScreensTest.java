/*
 * Drives MainActivity under Robolectric against the local test API server, signed in as a fresh
 * account made in setUp, and checks the tab fragments, the index and own screens' content and
 * click targets, logout, the back-press exit and the TestActivity login button. Clicks are
 * followed by reading the intents the app asked to start, one at a time, from the shadow
 * application's queue through next(). Expected content is fetched with TestSupport.post using the
 * token and phone code the app stored in DeviceInfo, so the test and the screen read the same
 * server data.
 */
package com.peltelix.sangel.start;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.peltelix.TestActivity;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.ui.activity.AboutUsActivity;
import com.peltelix.sangel.ui.activity.ArticleActivity;
import com.peltelix.sangel.ui.activity.ChangePhoneActivity;
import com.peltelix.sangel.ui.activity.ChangePwdActivity;
import com.peltelix.sangel.ui.activity.ContactUsActivity;
import com.peltelix.sangel.ui.activity.GeneStoreActivity;
import com.peltelix.sangel.ui.activity.GrandCodeQRActivity;
import com.peltelix.sangel.ui.activity.HelpActivity;
import com.peltelix.sangel.ui.activity.LoginPasswordActivity;
import com.peltelix.sangel.ui.activity.MainActivity;
import com.peltelix.sangel.ui.activity.QRCaptureActivity;
import com.peltelix.sangel.ui.activity.RelativeDownActivityNew;
import com.peltelix.sangel.ui.activity.ShareProductActivity;
import com.peltelix.sangel.ui.activity.SignDoctorActivity;
import com.peltelix.sangel.ui.activity.TempletManageActivity;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;


import apistub.ApiServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: its four tabs, the index and own tabs' content and entries, logout, back; TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /** How long a reply from the stand-in may take (the first ones load OkHttp into the sandbox). */
    private static final long WAIT = 20000;

    private Application app;
    private TestSupport.Account account;
    /**
     * Kept so the first test can recreate the activity; main is reassigned after that because
     * recreate yields a new instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Order matters: the server must be up before loginNewAccount talks to it, and the login
        // happens before MainActivity is built so the screen starts with that account's data
        // stored.
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        account = TestSupport.loginNewAccount();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceCloses() throws InterruptedException {
        assertShown("index");
        // tags and tabs pair by index; the last click returns to index, so the loop starts and
        // ends on the same tab.
        String[] tags = {"templet", "product", "own", "index"};
        int[] tabs = {R.id.c_templet_main, R.id.c_product_main, R.id.c_own_main, R.id.c_index_main};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling runs the pending fragment transaction, so the visibility check sees the
            // switched tab.
            shadowOf(getMainLooper()).idle();
            assertShown(tags[i]);
        }
        // The templet fragment is still found by tag after switching away, so tab changes hide
        // fragments rather than remove them.
        assertTrue(fragment("templet").isHidden());

        // recreated (a rotation) on another tab: that tab alone shows, and it is the one lit
        main.findViewById(R.id.c_product_main).performClick();
        shadowOf(getMainLooper()).idle();
        // The old main would point at the destroyed activity; the idle that follows lets the
        // restored fragments settle before checking.
        main = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertShown("product");
        assertTrue(main.findViewById(R.id.c_product_main).isSelected());
        assertFalse(main.findViewById(R.id.c_index_main).isSelected());

        // The first back only shows the toast and leaves the activity running.
        pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The test expects the double-press window to be shorter than 2.1 s, so the next press
        // counts as a first press again.
        Thread.sleep(2100); // the screen counts on the wall clock
        // Clears the earlier toast, so the next assertion proves a new toast was shown.
        ShadowToast.reset();
        pressBack();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A press right after the previous one falls inside the window and finishes the activity.
        pressBack();
        assertTrue(main.isFinishing());
    }

    @Test
    public void indexShowsServerContentAndItsTilesOpenTheirScreens() {
        View index = fragment("index").getView();
        RecyclerView news = index.findViewById(R.id.rv_article_index);
        // The list loads asynchronously, so this waits up to WAIT for the adapter to fill before
        // comparing it with the server.
        TestSupport.idleUntil(() -> news.getAdapter().getItemCount() > 0, WAIT);
        // Requests page 1 with 5 rows directly, and the screen's item count must equal the size of
        // that reply.
        JsonArray first = TestSupport.post("GetNews", "Token", DeviceInfo.getToken(app), "PhoneCode",
                DeviceInfo.getPhoneCode(app), "PageIndex", "1", "PageRows", "5").getAsJsonArray("MessageJson");
        assertEquals(first.size(), news.getAdapter().getItemCount());
        assertEquals(first.get(0).getAsJsonObject().get("Title").getAsString(), ((TextView) news
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title_item_mainarticle)).getText());
        // The banner's first child is taken as its ViewPager; its page count must match the number
        // of ad entries the server returns.
        ViewPager banners = (ViewPager) ((ViewGroup) index.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(TestSupport.post("GetAdImageText", "Token", DeviceInfo.getToken(app), "PhoneCode",
                DeviceInfo.getPhoneCode(app)).getAsJsonArray("MessageJson").size(), banners.getAdapter().getCount());
        assertEquals(account.doctorId, DeviceInfo.getDoctorId(app));

        RecyclerView tiles = index.findViewById(R.id.rv_function_index);
        String[] names = app.getResources().getStringArray(R.array.name_function_main);
        // The tile names come from a string array resource, and their order must match the opens
        // and types arrays below.
        assertEquals(10, tiles.getAdapter().getItemCount());
        // Position 7 is null because that tile asks for the camera permission first and is checked
        // separately after the loop.
        Class<?>[] opens = {HelpActivity.class, ShareProductActivity.class, ShareProductActivity.class,
                GeneStoreActivity.class, TempletManageActivity.class, TempletManageActivity.class,
                TempletManageActivity.class, null, ContactUsActivity.class, RelativeDownActivityNew.class};
        // -1 means no extra is checked; position 3 reads the "type" extra and the others
        // "bigtype", so position 5 expects bigtype 1 on TempletManageActivity.
        int[] types = {-1, 0, 1, 0, 0, 1, 2, -1, -1, -1};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tile(tiles, i).findViewById(R.id.tv_name_function)).getText());
            if (opens[i] == null) {
                continue;
            }
            tile(tiles, i).performClick();
            Intent intent = next();
            assertEquals(names[i], opens[i].getName(), intent.getComponent().getClassName());
            if (types[i] >= 0) {
                assertEquals(types[i], intent.getIntExtra(i == 3 ? "type" : "bigtype", -1));
            }
        }
        // Tile 8 is clicked once more to read its title extra, which must equal its own tile name.
        assertEquals(names[8], nextAfter(tiles, 8).getStringExtra("title"));

        // Copy码: the camera permission first, then the scanner
        tile(tiles, 7).performClick();
        // The permission is not yet granted, so the click yields the system permission request
        // instead of the scanner.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the request, so the granted result is handed to the
        // fragment's callback by hand.
        fragment("index").onRequestPermissionsResult(12, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scan = next();
        assertEquals(QRCaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(names[7], scan.getStringExtra("title"));

        // The "more" row opens the article list.
        index.findViewById(R.id.rl_more_index).performClick();
        assertEquals(ArticleActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void ownTabShowsTheAccountOpensItsScreensAndLogsOut() {
        // Idling commits the switch to the own fragment before its view is read.
        main.findViewById(R.id.c_own_main).performClick();
        shadowOf(getMainLooper()).idle();
        View own = fragment("own").getView();
        assertEquals(account.doctorId, ((TextView) own.findViewById(R.id.tv_id_own)).getText().toString());
        assertEquals(account.phone, ((TextView) own.findViewById(R.id.tv_phone_own)).getText().toString());

        // entries and opens pair by index; each click must start the matching activity.
        int[] entries = {R.id.iv_qr_own, R.id.lit_about_own, R.id.lit_changepwd_own, R.id.rl_signdoctor_own};
        Class<?>[] opens = {GrandCodeQRActivity.class, AboutUsActivity.class, ChangePwdActivity.class,
                SignDoctorActivity.class};
        for (int i = 0; i < entries.length; i++) {
            own.findViewById(entries[i]).performClick();
            assertEquals(opens[i].getName(), next().getComponent().getClassName());
        }
        own.findViewById(R.id.lit_changephone_own).performClick();
        // This entry is started for a result, which is recorded on the activity's shadow rather
        // than in the application's queue that next() reads.
        Intent change = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChangePhoneActivity.class.getName(), change.getComponent().getClassName());

        own.findViewById(R.id.btn_logout_own).performClick();
        // Choosing the dialog's first item confirms logout; afterwards the stored token and phone
        // are empty strings and MainActivity finishes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(LoginPasswordActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("", DeviceInfo.getToken(app));
        assertEquals("", DeviceInfo.getPhone(app));
        assertTrue(main.isFinishing());
    }

    @Test
    public void testActivityButtonSendsItsLoginRequest() {
        // TestActivity logs in 13800000000 with the password written in its code, sent as it stands:
        // the stand-in's account takes that password for this test
        String code = DeviceInfo.getPhoneCode(app);
        // The server account starts with the encrypted form of this password; it is swapped for
        // the literal TestActivity sends, and the finally block swaps it back so later tests can
        // log in as before.
        String seeded = HttpClient.encryptPassword("123456");
        setPassword(seeded, "YOUR_PASSWORD");
        try {
            fragment("index").getView().findViewById(R.id.btn_test).performClick();
            Intent intent = next();
            assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
            TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
            // The token before the click is kept so the wait ends only once the login reply has
            // stored a different one.
            String before = DeviceInfo.getToken(app);
            test.findViewById(R.id.btn).performClick();
            TestSupport.idleUntil(() -> !before.equals(DeviceInfo.getToken(app)), WAIT);
            // the token it was given is a session of that account
            assertEquals(ApiServer.get().doctorId("13800000000"), TestSupport.post("GetDoctorID",
                    "Token", DeviceInfo.getToken(app), "PhoneCode", code).get("MessageJson").getAsString());
        } finally {
            setPassword("YOUR_PASSWORD", seeded);
        }
    }

    /**
     * Logs in with the current password and uses the returned session token to set the new one, so
     * from must be the password in force.
     */
    private static void setPassword(String from, String to) {
        String token = TestSupport.post("PwdLogin", "Phone", "13800000000", "PassWord", from).get("Token").getAsString();
        TestSupport.post("ChangePwd", "Token", token, "OldPassWord", from, "NewPassWord", to);
    }

    private Fragment fragment(String tag) {
        // Returns null when no fragment with that tag has been added yet.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * For each of the four tags, asserts it is visible exactly when it is the wanted one; an
     * absent fragment counts as hidden, and the tag is the failure message.
     */
    private void assertShown(String tag) {
        FragmentManager fm = main.getSupportFragmentManager();
        for (String t : new String[]{"index", "templet", "product", "own"}) {
            Fragment f = fm.findFragmentByTag(t);
            assertEquals(t, t.equals(tag), f != null && f.isVisible());
        }
    }

    private void pressBack() {
        // Only ACTION_DOWN is dispatched; the screen's back handling has to react to that alone.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private Intent next() {
        // Each call removes one intent from the queue and returns null when none is left, so every
        // click is read in order.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent nextAfter(RecyclerView tiles, int position) {
        tile(tiles, position).performClick();
        return next();
    }

    private static View tile(RecyclerView tiles, int position) {
        // findViewHolderForAdapterPosition returns null for a position not laid out, so this needs
        // the tile to be bound.
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }
}
