/*
 * Tests list screens backed by local data: doctor friends and patients opening their detail cards,
 * the patient chat adding pictures from the camera and the gallery, gene and gene-order lists, and
 * multi-choice tag selection. Each test opens a screen, clicks through its rows and reads the
 * started Intent through next or the shadow activity. The chat test walks the runtime-permission
 * path by hand. It registers a camera app with the shadow package manager, answers the permission
 * request itself, writes the file the camera would have written, and delivers the activity result.
 */
package com.peltelix.sangel.oldlocal;

import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.open;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.TestSupport.title;
import static com.peltelix.sangel.oldlocal.Old.click;
import static com.peltelix.sangel.oldlocal.Old.open;
import static com.peltelix.sangel.oldlocal.Old.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.entity.PatientChat;
import com.peltelix.sangel.ui.activity.DoctorFriendActivity;
import com.peltelix.sangel.ui.activity.DoctorFriendDetailActivity;
import com.peltelix.sangel.ui.activity.GeneDetailActivity;
import com.peltelix.sangel.ui.activity.GeneListActivity;
import com.peltelix.sangel.ui.activity.GeneOrderActivity;
import com.peltelix.sangel.ui.activity.GeneOrderDetailActivity;
import com.peltelix.sangel.ui.activity.MyPatientDetailActivity;
import com.peltelix.sangel.ui.activity.MyPatientDetailTestActivity;
import com.peltelix.sangel.ui.activity.MyPatientsActivity;
import com.peltelix.sangel.ui.activity.TagSelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Doctor friends, patients and the patient chat's pictures, genes and gene orders, tag select. */
@RunWith(RobolectricTestRunner.class)
public class OldListScreensTest {

    /**
     * A fixed, short array of bytes written into the picture files. Only its length of 7 is used,
     * to check the size of the file the chat ends up showing.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    @Test
    public void doctorFriendsAndPatientsOpenTheirCards() {
        DoctorFriendActivity friends = open(DoctorFriendActivity.class);
        assertEquals("医生好友", title(friends));
        // The friend at position 1 is checked field by field on the detail screen built from the
        // recorded Intent.
        row(friends, R.id.rv_doctorfriend, 1).performClick();
        View friend = open(DoctorFriendDetailActivity.class, next(DoctorFriendDetailActivity.class))
                .getWindow().getDecorView();
        assertEquals("王医生", text(friend, R.id.tv_name_doctorfrienddetail));
        assertEquals("副主任医师", text(friend, R.id.tv_honor_doctorfrienddetail));
        assertEquals("胸外科", text(friend, R.id.tv_keshi_doctorfrienddetail));

        // The patients screen takes its title from the "title" extra.
        MyPatientsActivity patients = open(MyPatientsActivity.class, new Intent().putExtra("title", "我的患者"));
        assertEquals("我的患者", title(patients));
        row(patients, R.id.rv_mypatients, 0).performClick();
        MyPatientDetailTestActivity card = open(MyPatientDetailTestActivity.class, next(MyPatientDetailTestActivity.class));
        View view = card.getWindow().getDecorView();
        assertEquals("详情", title(card));
        assertEquals("张小红", text(view, R.id.tv_name));
        assertEquals("28", text(view, R.id.tv_age));
        assertEquals("风热感冒", text(view, R.id.tv_tag));
    }

    @Test
    public void patientChatShowsAPictureFromTheCameraAfterItsPermissionAndFromTheGallery() throws Exception {
        MyPatientDetailActivity chat = open(MyPatientDetailActivity.class);
        RecyclerView list = chat.findViewById(R.id.rv_chat_mypatientdetail);
        // Item count before any picture is added, so the camera message is expected at index
        // before and the gallery message at before + 1.
        int before = list.getAdapter().getItemCount();
        click(chat.getWindow().getDecorView(), R.id.iv_more_mypatientdetail);
        // The more button shows the bottom panel that holds the camera and gallery entries.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_morebot_mypatientdetail).getVisibility());

        // no camera permission yet: it is asked for, and a refusal for good offers the settings
        PackageManager pm = chat.getPackageManager();
        // An activity that resolves ACTION_IMAGE_CAPTURE is registered, so the device appears to
        // have a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(chat.getWindow().getDecorView(), R.id.rl_camera_mypatientdetail);
        // The request code is kept so the test can deliver both the denial and the grant against
        // the same request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(chat).getLastRequestedPermission().requestCode;
        shadowOf(chat).getNextStartedActivity(); // the system's permission request
        // The test delivers a denial itself. The screen answers with a dialog whose message offers
        // the settings, and its positive button starts the application details settings screen.
        chat.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog toSettings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(chat.getString(R.string.permission_toset_camera), shadowOf(toSettings).getMessage().toString());
        toSettings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(chat).getNextStartedActivity().getAction());

        // granted: the camera writes its picture and the chat shows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        chat.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The capture Intent carries, as EXTRA_OUTPUT, a content Uri from the app's file provider.
        Intent shot = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.peltelix.sangel.fileprovider", output.getAuthority());
        // Exactly one file exists in the pictures folder by now. The test writes the picture into
        // it, since no camera runs here.
        File[] taken = chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, taken.length);
        try (OutputStream out = new FileOutputStream(taken[0])) {
            out.write(IMAGE);
        }
        // The result carries no data Intent, so the picture must come from the file named earlier
        // as the output.
        shadowOf(chat).receiveResult(shot, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // One chat item is added. Its image path lies in the pictures folder and its file has the
        // 7 bytes written above.
        assertEquals(before + 1, list.getAdapter().getItemCount());
        PatientChat shown = (PatientChat) TestSupport.adapter(list).getData().get(before);
        assertTrue(shown.getImg().startsWith(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()));
        assertEquals(IMAGE.length, new File(shown.getImg()).length());
        View shownRow = row(list, before);
        // The new row shows the right-side image and hides the left side.
        assertEquals(View.VISIBLE, shownRow.findViewById(R.id.iv_img_right_item_chat).getVisibility());
        assertEquals(View.GONE, shownRow.findViewById(R.id.rl_left_chat).getVisibility());

        // from the gallery
        File picked = new File(chat.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(IMAGE);
            out.write(IMAGE);
        }
        click(chat.getWindow().getDecorView(), R.id.rl_gallery_mypatientdetail);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, list.getAdapter().getItemCount());
        PatientChat fromGallery = (PatientChat) TestSupport.adapter(list).getData().get(before + 1);
        assertEquals(IMAGE.length * 2, new File(fromGallery.getImg()).length());
        // The chat keeps a copy at another path rather than the picked file, and its length of 14
        // shows the whole content was copied.
        assertFalse(fromGallery.getImg().equals(picked.getPath()));
    }

    @Test
    public void genesAndGeneOrdersOpenTheirDetails() {
        GeneListActivity genes = open(GeneListActivity.class);
        assertEquals("基因列表", title(genes));
        RecyclerView list = genes.findViewById(R.id.rv_gene);
        // The gene list holds three items, and row 0 shows its name and its old price with the
        // currency sign.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("肿瘤易感基因检测", text(row(list, 0), R.id.tv_name_gene));
        assertEquals("￥1500", text(row(list, 0), R.id.tv_oldprice_gene));
        row(list, 0).performClick();
        GeneDetailActivity detail = open(GeneDetailActivity.class, next(GeneDetailActivity.class));
        assertEquals("基因详情", title(detail));
        // The share area inside a row also opens the gene detail, and next consumes that second
        // start.
        click(row(list, 0), R.id.rl_share_gene);
        next(GeneDetailActivity.class);

        GeneOrderActivity orders = open(GeneOrderActivity.class);
        assertEquals("基因订单", title(orders));
        assertEquals("基因订单-3", text(row(orders, R.id.rv_geneorder, 3), R.id.tv_name_geneorder));
        // Order row 3 is both read and clicked, and the recorded Intent builds the order detail
        // screen.
        row(orders, R.id.rv_geneorder, 3).performClick();
        GeneOrderDetailActivity order = open(GeneOrderDetailActivity.class, next(GeneOrderDetailActivity.class));
        assertEquals("订单详情", title(order));
    }

    @Test
    public void tagSelectChoosesSeveralTags() {
        TagSelectActivity activity = open(TagSelectActivity.class);
        ViewGroup tags = activity.findViewById(R.id.ftl);
        // The tag layout holds ten tags, and two start out chosen.
        assertEquals(10, tags.getChildCount());
        // 儿科 and 中医科 start chosen
        assertTrue(tags.getChildAt(2).isSelected());
        assertTrue(tags.getChildAt(7).isSelected());
        assertFalse(tags.getChildAt(0).isSelected());

        // Clicks toggle tags: 0 and 4 become chosen and 2 is unchosen, leaving 0, 4 and 7 chosen.
        tags.getChildAt(0).performClick();
        tags.getChildAt(4).performClick();
        tags.getChildAt(2).performClick();
        assertTrue(tags.getChildAt(0).isSelected());
        assertFalse(tags.getChildAt(2).isSelected());
        // The result is read while the screen is still open, with RESULT_OK. The "tags" list
        // follows layout order 0, 4, 7 rather than the order of the clicks.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> chosen = result.getStringArrayListExtra("tags");
        assertEquals(Arrays.asList("内科", "皮肤科", "中医科"), chosen);
    }
}
