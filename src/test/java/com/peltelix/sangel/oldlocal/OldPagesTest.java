/*
 * Checks the signature write-and-show pair, the QR code screen and a set of mostly static pages.
 * Native graphics mode is used so bitmaps hold real pixels, which lets drawn strokes and the QR
 * image be read back. decode turns a bitmap into its QR text and touch sends synthetic motion
 * events. The signature test draws on the pad with touch, checks the saved file's pixels, then
 * hands the write screen's result back to the show screen.
 */
package com.peltelix.sangel.oldlocal;

import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.open;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.TestSupport.title;
import static com.peltelix.sangel.oldlocal.Old.click;
import static com.peltelix.sangel.oldlocal.Old.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.entity.MyPatient;
import com.peltelix.sangel.ui.activity.AppointActivity;
import com.peltelix.sangel.ui.activity.ConsultantDrugActivity;
import com.peltelix.sangel.ui.activity.ConsultantMedicalActivity;
import com.peltelix.sangel.ui.activity.DrugOrderActivity;
import com.peltelix.sangel.ui.activity.GeneTempletEditActivity;
import com.peltelix.sangel.ui.activity.MyPatientDetailTestActivity;
import com.peltelix.sangel.ui.activity.QRCodeActivity;
import com.peltelix.sangel.ui.activity.RegisterAgreementActivity;
import com.peltelix.sangel.ui.activity.SettingActivity;
import com.peltelix.sangel.ui.activity.SignDoctorAgreementActivity;
import com.peltelix.sangel.ui.activity.SignShowActivity;
import com.peltelix.sangel.ui.activity.SignWriteActivity;
import com.peltelix.sangel.ui.activity.TestActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The signature pair, the QR code page and the static pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldPagesTest {

    /**
     * Copies the bitmap's ARGB pixels row by row (stride w) into one array. It then runs the QR
     * reader over a hybrid-binarized luminance image built from them, and throws if no code is
     * found, which fails the calling test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both the current uptime. The last argument is the meta
        // state.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void signatureWrittenIsSavedAndShown() {
        // External storage is marked mounted so the screens can write into their external files
        // folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SignShowActivity show = open(SignShowActivity.class);
        File sign = new File(show.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sign.png");
        // Any sign.png left from an earlier test is removed, so the file checked after saving
        // comes from this run.
        sign.delete();
        assertEquals("签名", title(show));
        assertEquals(View.VISIBLE, show.findViewById(R.id.tv_towrite_signshow).getVisibility());

        click(show.getWindow().getDecorView(), R.id.btn_towrite_signshow);
        Intent toWrite = next(SignWriteActivity.class);
        SignWriteActivity write = open(SignWriteActivity.class, toWrite);
        // saving an empty pad only says so
        click(write.getWindow().getDecorView(), R.id.btn_save_signwrite);
        assertEquals("您还没有签名...", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());

        View pad = write.findViewById(R.id.signview);
        // One stroke from (20,20) to (120,80). Its midpoint (70,50) is sampled in the saved
        // picture.
        touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
        touch(pad, MotionEvent.ACTION_MOVE, 120, 80);
        touch(pad, MotionEvent.ACTION_UP, 120, 80);
        click(write.getWindow().getDecorView(), R.id.btn_save_signwrite);
        assertTrue(write.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(sign.getPath());
        // The saved picture keeps the pad's width.
        assertEquals(pad.getWidth(), saved.getWidth());
        // At the stroke's midpoint the RGB part, with alpha masked off, is darker than mid grey,
        // so the line reached the file.
        assertTrue((saved.getPixel(70, 50) & 0xffffff) < 0x808080);
        // A point near the lower left corner, away from the stroke, is opaque white, so the
        // background is painted rather than left transparent.
        assertEquals(0xffffffff, saved.getPixel(2, saved.getHeight() - 2));

        // The two screens are separate activities here, so the write screen's OK result is handed
        // to the show screen by hand, using the Intent that started it.
        shadowOf(show).receiveResult(toWrite, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, show.findViewById(R.id.tv_towrite_signshow).getVisibility());
        ImageView shown = show.findViewById(R.id.iv_show_signshow);
        // The image view is polled, for up to 10000 ms, until it has a drawable.
        TestSupport.idleUntil(() -> shown.getDrawable() != null, 10000);
    }

    @Test
    public void qrCodeIsShownAndSavedAsAPicture() throws Exception {
        QRCodeActivity activity = open(QRCodeActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qrimg_qrcode)).getDrawable()).getBitmap();
        // The shown QR bitmap is 500 pixels wide and must decode to the fixed text.
        assertEquals(500, shown.getWidth());
        assertEquals("1122334455", decode(shown));

        click(activity.getWindow().getDecorView(), R.id.rl_right_title);
        // Item 0 of the menu dialog saves the picture. The toast names its absolute path under the
        // DoctorAssistant folder in external storage, and the file decodes to the same text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(new File(Environment.getExternalStorageDirectory(), "DoctorAssistant"), "myqr.png");
        assertEquals("二维码已保存至:" + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals("1122334455", decode(BitmapFactory.decodeFile(file.getPath())));

        // a save that cannot write its file says so and takes the loading away
        File folder = file.getParentFile();
        // Replacing the folder with a plain file of the same name leaves the next save unable to
        // create its file.
        assertTrue(file.delete() && folder.delete() && folder.createNewFile());
        click(activity.getWindow().getDecorView(), R.id.rl_right_title);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二维码保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void staticPagesOpenWithTheirTitles() {
        AppointActivity appoint = open(AppointActivity.class, new Intent().putExtra("title", "我的预约"));
        assertEquals("我的预约", title(appoint));
        // The all tab starts out selected, and each tab click moves the selection to that tab
        // alone.
        assertTrue(appoint.findViewById(R.id.ttbv_all_appoint).isSelected());
        click(appoint.getWindow().getDecorView(), R.id.ttbv_refused_appoint);
        assertTrue(appoint.findViewById(R.id.ttbv_refused_appoint).isSelected());
        assertFalse(appoint.findViewById(R.id.ttbv_all_appoint).isSelected());
        click(appoint.getWindow().getDecorView(), R.id.ttbv_nothandle_appoint);
        assertTrue(appoint.findViewById(R.id.ttbv_nothandle_appoint).isSelected());
        assertFalse(appoint.findViewById(R.id.ttbv_refused_appoint).isSelected());

        assertEquals("药品顾问", title(open(ConsultantDrugActivity.class)));
        assertEquals("医疗顾问", title(open(ConsultantMedicalActivity.class)));
        assertEquals("药品订单", title(open(DrugOrderActivity.class)));
        assertEquals("设置", title(open(SettingActivity.class)));
        // The agreement page is opened with its "type" extra set to "0".
        assertEquals("注册协议", title(open(RegisterAgreementActivity.class, new Intent().putExtra("type", "0"))));
        // The card screen reads a MyPatient parcel under "bean" and shows its tag field.
        MyPatientDetailTestActivity card = open(MyPatientDetailTestActivity.class, new Intent().putExtra("bean",
                new MyPatient(R.drawable.ic_defaulthead, "王大锤", "2017-04-22", "冠心病", "男", "34", "胸痛")));
        assertEquals("详情", title(card));
        assertEquals("冠心病", text(card.getWindow().getDecorView(), R.id.tv_tag));
        // these three set no title of their own: the window keeps the app's name
        String appName = appoint.getString(R.string.app_name);
        // Each of these is opened with an empty Intent and must not finish itself on opening.
        for (Class<? extends Activity> page : new Class[]{GeneTempletEditActivity.class,
                SignDoctorAgreementActivity.class, TestActivity.class}) {
            Activity activity = open(page);
            assertFalse(activity.isFinishing());
            assertEquals(appName, activity.getTitle().toString());
        }
    }
}
