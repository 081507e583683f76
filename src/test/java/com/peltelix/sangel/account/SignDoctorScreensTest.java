/*
 * Robolectric tests that walk the doctor real-name verification form through each of its child
 * screens, and then the hospital list on its own, against the server that TestSupport starts
 * before every test. A row tap goes through child(), which records the started intent in the
 * started field and builds the child screen from it. save() then confirms that child and passes
 * its result back to the form with receiveResult under that same intent, so every save() must
 * follow the child() that opened the screen it saves. choose() and positive() act on the latest
 * dialog and drain the main looper. The first test ends by reading, through ProfileRoutes, the
 * form the server received and checking it field by field.
 */
package com.peltelix.sangel.account;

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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.cusview.LeftRightLayout;
import com.peltelix.sangel.cusview.LeftTextRightTvEt;
import com.peltelix.sangel.ui.activity.HospitalSelecteActivity;
import com.peltelix.sangel.ui.activity.SignDoctorActivity;
import com.peltelix.sangel.ui.activity.SignDoctorIdcardActivity;
import com.peltelix.sangel.ui.activity.SignDoctorLevelActivity;
import com.peltelix.sangel.ui.activity.SignDoctorNameActivity;
import com.peltelix.sangel.ui.activity.SignDoctorQualificationActivity;
import com.peltelix.sangel.ui.activity.SignOfficeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;

import apistub.ProfileRoutes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Real-name verification (SignDoctorActivity and its child screens) and the hospital pick. */
@RunWith(RobolectricTestRunner.class)
public class SignDoctorScreensTest {

    /**
     * Set in setUp and used to grant permissions, to reach the cache directory and to get the
     * location service.
     */
    private Application app;
    /** The intent of the child screen last opened by child(). */
    private Intent started;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void verificationFilledThroughChildScreensIsSubmitted() throws Exception {
        // The account is kept because its phone number is the key under which ProfileRoutes stores
        // the submitted form.
        TestSupport.Account account = TestSupport.loginNewAccount();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignDoctorActivity sign = Robolectric.buildActivity(SignDoctorActivity.class).setup().get();

        SignDoctorNameActivity name = child(sign, R.id.lrl_name_signdoctor, SignDoctorNameActivity.class);
        type(name, R.id.et_name_signdoctorname, "王医生");
        save(sign, name);
        assertEquals("王医生", row(sign, R.id.lrl_name_signdoctor));

        tap(sign, R.id.lrl_sex_signdoctor);
        // Item 1 of the sex dialog shows as 女 on the form and is later submitted as Sex "1", so
        // the dialog index is the value that is sent.
        choose(1);
        assertEquals("女", row(sign, R.id.lrl_sex_signdoctor));

        SignDoctorQualificationActivity photo = child(sign, R.id.lrl_qualification_signdoctor,
                SignDoctorQualificationActivity.class);
        tap(photo, R.id.iv_pic_signdoctorqualification);
        // Item 1 is the gallery option, as the ACTION_PICK check below confirms; item 0, the
        // camera, is covered by the second test.
        choose(1);
        Intent gallery = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery result carries a file Uri pointing at the small JPEG that jpeg() writes, as
        // if that file had been picked.
        shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg())));
        // The photo screen returns a file path in the extra "bean", which is kept so the bytes can
        // be compared with the uploaded image at the end.
        String photoPath = save(sign, photo).getStringExtra("bean");

        SignDoctorIdcardActivity idcard = child(sign, R.id.lrl_idcard_signdoctor, SignDoctorIdcardActivity.class);
        // This number fails the check-digit rule (BaseRulesTest shows isIdCardNumber rejecting
        // it), so saving must toast and leave the screen open.
        type(idcard, R.id.et_idcard_signdoctoridcard, "110105194912310021");
        assertEquals("请输入正确的身份证号", toastAfter(() -> tap(idcard, R.id.rl_right_title)));
        assertFalse(idcard.isFinishing());
        // The same number ending in X passes the check digit, so the save below goes through.
        type(idcard, R.id.et_idcard_signdoctoridcard, "11010519491231002X");
        save(sign, idcard);

        SignDoctorLevelActivity level = child(sign, R.id.lrl_level_signdoctor, SignDoctorLevelActivity.class);
        RecyclerView titles = level.findViewById(R.id.rv_title);
        // The titles load asynchronously, so the test waits up to 5000 ms for all six.
        TestSupport.idleUntil(() -> titles.getAdapter().getItemCount() == 6, 5000);
        // Position 2 shows as 主治医师 and is submitted as Title "3".
        item(titles, 2).performClick();
        save(sign, level);
        assertEquals("主治医师", row(sign, R.id.lrl_level_signdoctor));

        tap(sign, R.id.rl_address_signdoctor);
        // The first choice picks the province and the second picks a city from the dialog that
        // follows; index 0 twice gives ProvinceId 110000 and CityId 110100 in the submitted form.
        choose(0);
        choose(0);
        assertEquals("北京市    北京市", ((TextView) sign.findViewById(R.id.tv_address_signdoctor)).getText().toString());

        HospitalSelecteActivity hospital = child(sign, R.id.lrl_hospital_signdoctor, HospitalSelecteActivity.class);
        // The chosen city id reaches the hospital list as the extra "cityID", which the fourth
        // test sets directly.
        assertEquals("110100", hospital.getIntent().getStringExtra("cityID"));
        RecyclerView hospitals = hospital.findViewById(R.id.rv_hospital);
        // no location permission: the list loads when the 8 s wait for a position ends
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        TestSupport.idleUntil(() -> hospitals.getAdapter().getItemCount() == 4, 5000);
        // The hospital list finishes by itself on an item click, so the save below skips its title
        // button; this row is submitted as DoctorHospitalId 1001.
        item(hospitals, 0).performClick();
        save(sign, hospital);
        assertEquals("北京市第一人民医院", row(sign, R.id.lrl_hospital_signdoctor));

        SignOfficeActivity office = child(sign, R.id.lrl_office_signdoctor, SignOfficeActivity.class);
        // The departments arrive asynchronously, so the selector is tapped again until a dialog is
        // showing, and toasts are reset on each attempt so earlier ones do not carry over.
        TestSupport.idleUntil(() -> {
            ShadowToast.reset();
            tap(office, R.id.ll_select_signoffice);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 5000);
        // This is a two-step pick: group 0 in the first dialog, then item 1 in the second, which
        // gives 呼吸内科 with DepartmentId 102.
        choose(0);
        choose(1);
        assertEquals("呼吸内科", ((LeftTextRightTvEt) office.findViewById(R.id.l_select_signoffice)).getRightText());
        save(sign, office);

        tap(sign, R.id.btn_update_signdoctor);
        // Submitting asks for confirmation first; after the positive button, the form finishes
        // once the request completes, which may take up to 10000 ms.
        positive();
        TestSupport.idleUntil(sign::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());

        Map<String, String> form = ProfileRoutes.submittedForm(account.phone);
        assertEquals("王医生", form.get("RealName"));
        assertEquals("1", form.get("Sex"));
        assertEquals("11010519491231002X", form.get("IdCard"));
        assertEquals("3", form.get("Title"));
        assertEquals("110000", form.get("ProvinceId"));
        assertEquals("110100", form.get("CityId"));
        assertEquals("1001", form.get("DoctorHospitalId"));
        assertEquals("102", form.get("DepartmentId"));
        assertEquals("呼吸内科", form.get("DepartmentText"));
        // The file at the path the photo screen returned must match, byte for byte, the image the
        // server stored under the DoctorNoPicUrl value.
        assertArrayEquals(Files.readAllBytes(new File(photoPath).toPath()),
                ProfileRoutes.uploadedImage(form.get("DoctorNoPicUrl")));
    }

    @Test
    public void cameraPhotoIsKeptWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        // The camera permission and a resolver entry for ACTION_IMAGE_CAPTURE let the photo screen
        // find a handler, because Robolectric's package manager resolves no intents unless told
        // to.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ActivityController<SignDoctorQualificationActivity> controller =
                Robolectric.buildActivity(SignDoctorQualificationActivity.class).setup();
        tap(controller.get(), R.id.iv_pic_signdoctorqualification);
        // Item 0 of the photo dialog is the camera option.
        choose(0);
        Intent shot = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());

        // the system recreates the screen while the camera writes its photo
        SignDoctorQualificationActivity photo = controller.recreate().get();
        // After recreation, the external cache directory holds exactly one file, the capture
        // target; the test writes JPEG bytes into it as a camera would.
        File[] taken = photo.getExternalCacheDir().listFiles();
        assertEquals(1, taken.length);
        Files.copy(jpeg().toPath(), taken[0].toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data, so the recreated screen has to reach the photo through the
        // target path it kept across recreation.
        shadowOf(photo).receiveResult(shot, Activity.RESULT_OK, null);
        tap(photo, R.id.rl_right_title);
        assertTrue(photo.isFinishing());
        assertTrue(new File(shadowOf(photo).getResultIntent().getStringExtra("bean")).length() > 0);
    }

    @Test
    public void formRulesAndLeavingWithChangesAsksFirst() {
        TestSupport.loginNewAccount();
        SignDoctorActivity sign = Robolectric.buildActivity(SignDoctorActivity.class).setup().get();
        // On an empty form, submitting toasts the first missing field, the real name.
        assertEquals("请填写您的真实姓名", toastAfter(() -> tap(sign, R.id.btn_update_signdoctor)));
        // The hospital row refuses to open until a city has been chosen.
        assertEquals("请先选择所在城市", toastAfter(() -> tap(sign, R.id.lrl_hospital_signdoctor)));

        SignOfficeActivity office = child(sign, R.id.lrl_office_signdoctor, SignOfficeActivity.class);
        // Saving the office screen with nothing picked toasts instead of finishing.
        assertEquals("请选择科室信息", toastAfter(() -> tap(office, R.id.rl_right_title)));
        tap(office, R.id.rb_input_signoffice);
        assertEquals(View.VISIBLE, office.findViewById(R.id.ll_input_signoffice).getVisibility());
        ((LeftTextRightTvEt) office.findViewById(R.id.l_input_signoffice)).setRightText("全科");
        Intent typed = save(sign, office);
        // A typed department comes back with id "0", and its text shows on the form row.
        assertEquals("0", typed.getStringExtra("id"));
        assertEquals("全科", row(sign, R.id.lrl_office_signdoctor));

        // Leaving with changes does not finish the form; it finishes only after the confirm
        // dialog's positive button.
        tap(sign, R.id.rl_left_title);
        assertFalse(sign.isFinishing());
        positive();
        assertTrue(sign.isFinishing());
    }

    @Test
    public void hospitalsOfCityNearestFirstWithKeywordFilter() {
        TestSupport.loginNewAccount();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS fix at 39.96, 116.31 lets the list sort by distance; the nearest hospital is
        // first, and its row shows 0.11.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9600);
        here.setLongitude(116.3100);
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        HospitalSelecteActivity hospital = Robolectric.buildActivity(HospitalSelecteActivity.class,
                new Intent(app, HospitalSelecteActivity.class).putExtra("cityID", "110100")).setup().get();
        RecyclerView list = hospital.findViewById(R.id.rv_hospital);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 4, 10000);
        assertEquals("北京市儿童医院", text(item(list, 0), R.id.tv_name_item_hospital));
        assertEquals("0.11", text(item(list, 0), R.id.tv_distance_item_hospital));

        EditText keyword = hospital.findViewById(R.id.et_keyword_hospitalselect);
        // Filtering follows the keyword as it is typed; a keyword with no match empties the list
        // and toasts.
        assertEquals("暂无搜索结果", toastAfter(() -> keyword.setText("肿瘤")));
        assertEquals(0, list.getAdapter().getItemCount());
        keyword.setText("中医");
        assertEquals(1, list.getAdapter().getItemCount());
        // An item click finishes the screen with hospitalName and hospitalID in the result.
        item(list, 0).performClick();
        Intent result = shadowOf(hospital).getResultIntent();
        assertEquals("北京市中医医院", result.getStringExtra("hospitalName"));
        assertEquals("1002", result.getStringExtra("hospitalID"));
        assertTrue(hospital.isFinishing());
    }

    /** Taps a row of the form and opens the child screen it starts for a result. */
    private <T extends Activity> T child(Activity parent, int id, Class<T> cls) {
        // The started intent is stored so that save() can hand the child's result back under the
        // same request, and the child is built from it so that it receives the extras the parent
        // set.
        tap(parent, id);
        started = shadowOf(parent).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Saves a child screen (its title's right button, unless it has finished) and hands its result back. */
    private Intent save(Activity parent, Activity child) {
        // Some child screens finish by themselves on a selection, like the hospital list, so the
        // title tap is skipped when the screen is already finishing.
        if (!child.isFinishing()) {
            tap(child, R.id.rl_right_title);
        }
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // Delivering RESULT_OK with the child's result intent runs the parent's result handling,
        // which fills the form row.
        shadowOf(parent).receiveResult(started, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        return shadowOf(child).getResultIntent();
    }

    private static void positive() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void choose(int index) {
        // List dialogs are framework AlertDialogs; clickOnItem picks a row by index, and a null
        // dialog fails the test here instead of later.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(index);
        shadowOf(getMainLooper()).idle();
    }

    private static String row(Activity activity, int id) {
        // Reads the right-hand text of a LeftRightLayout form row.
        return ((LeftRightLayout) activity.findViewById(id)).getRightText();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        // Moving the clock 1100 ms before each click keeps back-to-back taps from being rejected
        // by the screens' click guard.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        // Waits up to 5000 ms for a toast, because some toasts follow asynchronous work.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0, 5000);
        return ShadowToast.getTextOfLatestToast();
    }

    private static View item(RecyclerView list, int position) {
        // Robolectric does not lay out views on its own, so the list is measured and laid out at
        // 480 by 1600 to create view holders; the position must fall within the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private File jpeg() throws Exception {
        File file = new File(app.getCacheDir(), "licence.jpg");
        // A 64 by 48 bitmap in one colour, saved as a quality-90 JPEG; each call overwrites the
        // same licence.jpg in the cache directory.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
