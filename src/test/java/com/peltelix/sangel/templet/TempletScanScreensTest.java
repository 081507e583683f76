/*
 * Tests gene templates, copying a shared template by a code that is typed or scanned, and the
 * screen that chooses how to add a template. Each test runs against the server with a fresh
 * logged-in account. Screens are driven with the Steps helpers and TestSupport's open, next and
 * adapter, and finished screens pass their results back with back. Outcomes are checked in the
 * server's store through TempletRoutes.templatesOf for the account's phone. saveCopy is the common
 * end of both copy tests: it expects the editor to open with the shared template and saves it as
 * the account's own.
 */
package com.peltelix.sangel.templet;

import static com.peltelix.sangel.TestSupport.adapter;
import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.open;
import static com.peltelix.sangel.TestSupport.row;
import static com.peltelix.sangel.templet.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.entity.NameInfoItem;
import com.peltelix.sangel.tools.camera.CameraManager;
import com.peltelix.sangel.ui.activity.GeneStoreActivity;
import com.peltelix.sangel.ui.activity.GeneTempletDetailActivity;
import com.peltelix.sangel.ui.activity.QRCaptureActivity;
import com.peltelix.sangel.ui.activity.TempletAddTypeActivity;
import com.peltelix.sangel.ui.activity.TempletEditActivity;
import com.peltelix.sangel.ui.activity.TempletManageActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import apistub.TempletRoutes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Gene templates, copying a shared template by its code (typed or scanned), and the choice of how to add one. */
@RunWith(RobolectricTestRunner.class)
public class TempletScanScreensTest {

    /** The code of a passed medicine template of another doctor (seed-templet.json). */
    private static final String SHARED = "YY001001";

    /**
     * A new account for each test, so its template lists start empty and get(0) is the one the
     * test made.
     */
    private TestSupport.Account account;

    @Before
    public void login() {
        TestSupport.startServer();
        account = TestSupport.loginNewAccount();
    }

    /**
     * Presses the positive button of the latest support AlertDialog, then idles so its callback's
     * posted work runs.
     */
    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void addsOpensAndDeletesAGeneTemplate() {
        TempletManageActivity manage = open(TempletManageActivity.class, new Intent().putExtra("bigtype", 2));
        // For bigtype 2 the status filter row is hidden.
        assertEquals(android.view.View.GONE, manage.findViewById(R.id.ll_state_templetmanage).getVisibility());
        click(manage.findViewById(R.id.rl_right_title));
        Intent storeIntent = next(GeneStoreActivity.class);
        // The store is opened with type 1.
        assertEquals(1, storeIntent.getIntExtra("type", 0));
        GeneStoreActivity store = open(GeneStoreActivity.class, storeIntent);
        await(() -> adapter(store, R.id.rv_genestore).getData().size() > 0);
        // Adds the first template of the store, which must then be confirmed in a dialog before
        // the server is asked.
        row(store, R.id.rv_genestore, 0).findViewById(R.id.btn_add_item_genestore).performClick();
        confirm();
        awaitToast("添加成功");
        // The store's result reaches the manage screen, which reloads and shows exactly the one
        // gene template.
        back(manage, storeIntent, store);
        BaseQuickAdapter<?, ?> list = adapter(manage, R.id.rv_templetmanage);
        await(() -> list.getData().size() == 1);
        // The server's record, used to check what the detail screen shows.
        Map<String, Object> gene = TempletRoutes.templatesOf(account.phone, 2).get(0);

        row(manage, R.id.rv_templetmanage, 0).performClick();
        Intent detailIntent = next(GeneTempletDetailActivity.class);
        GeneTempletDetailActivity detail = open(GeneTempletDetailActivity.class, detailIntent);
        List<?> info = adapter(detail, R.id.rv_genetempletdetail).getData();
        // The detail lists six rows. The first two are the template's code and its title.
        await(() -> info.size() == 6);
        assertEquals(gene.get("TemplateCode"), ((NameInfoItem) info.get(0)).getInfo());
        assertEquals(gene.get("Title"), ((NameInfoItem) info.get(1)).getInfo());
        click(detail.findViewById(R.id.btn_delete_genetempletdetail));
        confirm();
        awaitToast("删除成功");
        back(manage, detailIntent, detail);
        // Deleting from the detail empties both the list and the server's store.
        await(() -> list.getData().isEmpty());
        assertTrue(TempletRoutes.templatesOf(account.phone, 2).isEmpty());
    }

    /** Waits for the copy of the shared template in the editor, saves it, and returns the result to the scanner. */
    private void saveCopy(QRCaptureActivity scan) {
        // peek leaves the intent in place, so next can still check and consume it after the wait.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent editIntent = next(TempletEditActivity.class);
        // The editor is started with type 3 and already holds the copied template's products in
        // two groups.
        assertEquals(3, editIntent.getIntExtra("type", 0));
        TempletEditActivity edit = open(TempletEditActivity.class, editIntent);
        assertEquals(2, adapter(edit, R.id.rv_dosage).getData().size());
        click(edit.findViewById(R.id.rl_right_title));
        awaitToast("添加成功");
        back(scan, editIntent, edit);
        // The editor's OK result, passed back, makes the scanner set OK as its own result.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Map<String, Object> mine = TempletRoutes.templatesOf(account.phone, 0).get(0);
        assertEquals("上呼吸道感染常用方", mine.get("Title"));
        // The copy is saved with all three product rows of the shared template.
        assertEquals(3, ((List<?>) mine.get("Detail")).size());
    }

    @Test
    public void copiesASharedTemplateByTheCodeTyped() {
        QRCaptureActivity scan = open(QRCaptureActivity.class, new Intent().putExtra("title", "扫一扫"));
        click(scan.findViewById(R.id.btn_input_capture));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = dialog.findViewById(R.id.et_view_dialog_input_scan);
        // An empty code is refused with a toast and the same dialog stays usable. An unknown code
        // gets the not-found message, and only SHARED leads on to the editor.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("请输入模板标识");
        input.setText("YY999999");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("未找到该模板，请核对模板标识");
        input.setText(SHARED);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        saveCopy(scan);
    }

    @Test
    public void copiesASharedTemplateByTheCodeScanned() throws Exception {
        QRCaptureActivity scan = open(QRCaptureActivity.class, new Intent());
        // Calling surfaceCreated by hand is what opens the camera here, because no real surface is
        // ever created.
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.capture_preview)).getHolder());
        CameraManager cameraManager = scan.getCameraManager();
        assertTrue(cameraManager.isOpen());
        Point size = cameraManager.getCameraResolution();
        int width = size.x;
        int height = size.y;
        // the preview is landscape; the app turns it upright and decodes inside its crop frame
        Rect crop = scan.getCropRect();
        // The preview is landscape, so its upright form is height wide and width tall. A crop that
        // is missing, empty or outside those bounds is replaced by the whole upright frame.
        if (crop == null || crop.left < 0 || crop.top < 0 || crop.isEmpty() || crop.right > height || crop.bottom > width) {
            crop = new Rect(0, 0, height, width);
        }
        // The QR image is square, so it takes the smaller side of the crop.
        int side = Math.min(crop.width(), crop.height());
        BitMatrix code = new QRCodeWriter().encode(SHARED, BarcodeFormat.QR_CODE, side, side);
        // A YUV 4:2:0 sized buffer: width*height luma bytes plus half as many chroma bytes. For
        // 640x480 that is 307200 + 153600 = 460800. Only the luma part is written below.
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Landscape pixel (x, y) becomes upright column height-1-y and row x, then shifts
                // by the crop's origin. With height 480 and a crop at the origin, landscape row 0
                // lands in upright column 479.
                int px = height - 1 - y - crop.left;
                int py = x - crop.top;
                // Points outside the square, or on light modules, are written 255. Dark modules
                // are written 0.
                boolean dark = px >= 0 && py >= 0 && px < side && py < side && code.get(px, py);
                frame[x + y * width] = (byte) (dark ? 0 : 255);
            }
        }
        // The private camera field is read so that its shadow can hand the frame to the preview
        // callback as if the camera had delivered it.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        shadowOf((Camera) field.get(cameraManager)).invokePreviewCallback(frame);
        saveCopy(scan);
    }

    @Test
    public void addTypeOpensTheEditorOrTheScannerOnceTheCameraIsAllowed() {
        // The bigtype extra is a string here, yet the editor's intent below carries it as the int
        // 1.
        TempletAddTypeActivity add = open(TempletAddTypeActivity.class, new Intent().putExtra("bigtype", "1"));
        click(add.findViewById(R.id.rl_hand_templetaddtype));
        Intent hand = next(TempletEditActivity.class);
        // The hand entry opens the editor with bigtype 1 and type 1.
        assertEquals(1, hand.getIntExtra("bigtype", -1));
        assertEquals(1, hand.getIntExtra("type", 0));

        click(add.findViewById(R.id.rl_qr_templetaddtype));
        // The QR entry first asks for camera permission and starts no scanner yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial shows the camera message and opens nothing.
        awaitToast(add.getString(R.string.permission_camera_never));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The shadow is granted the camera before the granted result is delivered, and only then
        // does the scanner start.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent scanIntent = next(QRCaptureActivity.class);
        QRCaptureActivity scan = open(QRCaptureActivity.class, scanIntent);
        scan.setResult(Activity.RESULT_OK);
        scan.finish();
        back(add, scanIntent, scan);
        // An OK result from the scanner closes the add-type screen as well.
        assertTrue(add.isFinishing());
    }
}
