/*
 * Tests the rules that screens rest on. PhoneUtil's checks for mobile and ID-card numbers are
 * exercised directly. HookActivity, a minimal BaseActivity, records its init hooks in call order
 * and exposes the protected canClick and checkLogin, so the click interval and login redirect can
 * be driven from tests. The SMS countdown runs on a TextView against Robolectric's paused
 * main-looper clock. Logout is checked through the saved token and the started login screen.
 */
package com.peltelix.sangel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.peltelix.sangel.cusview.MyCountDownTimer;
import com.peltelix.sangel.ui.activity.BaseActivity;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.PhoneUtil;
import com.peltelix.sangel.utils.SessionManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that screens rest on: input checks, BaseActivity's hooks, click guard and login check, the SMS countdown, logout. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    /**
     * Compared against the class names of started intents.
     */
    private static final String LOGIN = "com.peltelix.sangel.ui.activity.LoginPasswordActivity";

    /**
     * The layout id is 0, and setup() still succeeds with it; calls keeps the order in which
     * BaseActivity runs the hooks.
     */
    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        protected void initView() {
            calls.add("initView");
        }

        @Override
        protected void initListener() {
            calls.add("initListener");
        }

        @Override
        protected void initData() {
            calls.add("initData");
        }

        boolean click() {
            return canClick();
        }

        boolean login() {
            return checkLogin();
        }
    }

    @Test
    public void phoneNumbersAreMainlandMobiles() {
        assertTrue(PhoneUtil.isPhoneNumber("13800000000"));
        assertTrue(PhoneUtil.isPhoneNumber("19912345678"));
        // A second digit of 2 is rejected, as are 10 or 12 digits, a letter and null.
        assertFalse(PhoneUtil.isPhoneNumber("12800000000"));
        assertFalse(PhoneUtil.isPhoneNumber("1380000000"));
        assertFalse(PhoneUtil.isPhoneNumber("138000000001"));
        assertFalse(PhoneUtil.isPhoneNumber("1380000000a"));
        assertFalse(PhoneUtil.isPhoneNumber(null));
    }

    @Test
    public void idCardsNeedRegionDateAndCheckDigit() {
        assertTrue(PhoneUtil.isIdCardNumber("11010519491231002X"));
        assertTrue(PhoneUtil.isIdCardNumber("11010519491231002x"));
        assertTrue(PhoneUtil.isIdCardNumber("440301199003071230"));
        assertTrue(PhoneUtil.isIdCardNumber("110105200002290013"));
        // Rejected in turn: a wrong check digit, 29 February 1900 (1900 is not a leap year, while
        // 2000 above is), and region 99. A 15-digit number fails the 18-digit check but passes the
        // legacy one, unless its month is 13.
        assertFalse(PhoneUtil.isIdCardNumber("110105194912310021"));
        assertFalse(PhoneUtil.isIdCardNumber("110105190002290012"));
        assertFalse(PhoneUtil.isIdCardNumber("99010519491231002X"));
        assertFalse(PhoneUtil.isIdCardNumber("110105491231002"));
        assertTrue(PhoneUtil.isLegacyIdCardNumber("110105491231002"));
        assertFalse(PhoneUtil.isLegacyIdCardNumber("110105491331002"));
        assertFalse(PhoneUtil.isLegacyIdCardNumber("11010519491231002X"));
    }

    @Test
    public void hooksRunInOrderAndClicksAreGuarded() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        assertEquals(Arrays.asList("initView", "initListener", "initData"), activity.calls);

        // The first click passes and an immediate second one is refused, as is one at
        // CLICK_INTERVAL minus 1 ms; one at exactly CLICK_INTERVAL passes.
        assertTrue(activity.click());
        assertFalse(activity.click());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseActivity.CLICK_INTERVAL - 1));
        assertFalse(activity.click());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(activity.click());
    }

    @Test
    public void loginCheckOpensLoginOnlyWithoutToken() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        // With no token, checkLogin returns false, toasts and starts the login screen; with a
        // token, it returns true and starts nothing.
        assertFalse(activity.login());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LOGIN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DeviceInfo.saveToken(activity, "t1");
        assertTrue(activity.login());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void smsCountdownBlocksTheButtonForAMinute() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        TextView button = new TextView(activity);
        // With 60000 ms in all and a 1000 ms tick, the button reads 60 at once, 59 after one
        // second and the reset text after 60 seconds, staying disabled until then.
        new MyCountDownTimer(60 * 1000, 1000, button).start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        DeviceInfo.saveToken(activity, "t1");
        SessionManager.getInstance().logout(activity);
        // A cleared token may read as null or as empty, so both count as logged out.
        assertEquals("", nullToEmpty(DeviceInfo.getToken(activity)));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LOGIN, next.getComponent().getClassName());
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
