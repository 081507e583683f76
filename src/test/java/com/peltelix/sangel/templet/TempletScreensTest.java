/*
 * Tests the medicine and instrument templates: the status-filtered list, the editor with its
 * disease and product pickers, and the detail screen with its QR code, edit, copy and delete. Each
 * test gets a fresh logged-in account, and some templates are saved straight to the server with
 * saveByHttp. The screens are driven with the Steps and TestSupport helpers, and nested screens
 * hand back their results through back. mine reads the server's store so the tests can check what
 * was saved, and TempletRoutes.review sets a template's review status to move it between the
 * passed and not-passed tabs.
 */
package com.peltelix.sangel.templet;

import static com.peltelix.sangel.TestSupport.adapter;
import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.open;
import static com.peltelix.sangel.TestSupport.row;
import static com.peltelix.sangel.TestSupport.scrollToEnd;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.templet.Steps.*;
import static com.peltelix.sangel.templet.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.cusview.LeftTextRightTvEt;
import com.peltelix.sangel.entity.MyTempletProduct;
import com.peltelix.sangel.entity.Templet;
import com.peltelix.sangel.ui.activity.DiseaseDetailActivity;
import com.peltelix.sangel.ui.activity.DiseaseSelectActivity;
import com.peltelix.sangel.ui.activity.DosAgeEditActivity;
import com.peltelix.sangel.ui.activity.DosAgeSelectActivity;
import com.peltelix.sangel.ui.activity.TempletDetailActivity;
import com.peltelix.sangel.ui.activity.TempletEditActivity;
import com.peltelix.sangel.ui.activity.TempletManageActivity;
import com.peltelix.sangel.ui.activity.TempletQRCodeActivity;

import java.util.List;
import java.util.Map;

import apistub.ApiServer;
import apistub.TempletRoutes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Medicine and instrument templates: the list, the editor with its disease and product pickers, the detail. */
@RunWith(RobolectricTestRunner.class)
public class TempletScreensTest {

    /**
     * A new account for each test, so its template lists contain only what the test saves.
     */
    private TestSupport.Account account;

    @Before
    public void login() {
        TestSupport.startServer();
        account = TestSupport.loginNewAccount();
    }

    /**
     * Kind 0 is medicine and 1 is instrument, the same codes saveByHttp uses. The list comes in
     * the server's order.
     */
    private List<Map<String, Object>> mine(int kind) {
        return TempletRoutes.templatesOf(account.phone, kind);
    }

    private static BaseQuickAdapter<?, ?> list(Activity screen) {
        return adapter(screen, R.id.rv_templetmanage);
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
    public void listsMyTemplatesByStatusTwentyAPage() {
        // Twenty-two medicine templates saved straight to the server, each with one product row.
        // The first two in the server's order are then marked passed.
        for (int i = 1; i <= 22; i++) {
            saveByHttp(0, "模板" + i, "[" + row("MedicineId", "M0001", 1) + "]");
        }
        TempletRoutes.review((String) mine(0).get(0).get("Id"), 1);
        TempletRoutes.review((String) mine(0).get(1).get("Id"), 1);

        TempletManageActivity screen = open(TempletManageActivity.class, new Intent().putExtra("bigtype", 0));
        final BaseQuickAdapter<?, ?> adapter = list(screen);
        // The first page holds 20 rows, and the title saved last is shown first.
        await(() -> adapter.getData().size() == 20);
        assertEquals("药品模板", text(screen.findViewById(R.id.tv_title)));
        View first = row(screen, R.id.rv_templetmanage, 0);
        assertEquals("模板22", text(first, R.id.tv_title_item_templetmanage));
        // Scrolling to the end loads the second page with the remaining 2.
        scrollToEnd(screen, R.id.rv_templetmanage);
        await(() -> adapter.getData().size() == 22);

        click(screen.findViewById(R.id.ttbv_passed_templetmanage));
        // The passed tab shows the 2 reviewed templates. The not-passed tab shows the other 20,
        // whose status is 0.
        await(() -> adapter.getData().size() == 2);
        assertEquals(1, ((Templet.MessageJsonBean) adapter.getData().get(1)).getStatus());
        click(screen.findViewById(R.id.ttbv_nopass_templetmanage));
        await(() -> adapter.getData().size() == 20 && ((Templet.MessageJsonBean) adapter.getData().get(0)).getStatus() == 0);

        // the list follows the reviewer's verdicts on a tab switch and on a pull to refresh
        TempletRoutes.review((String) mine(0).get(2).get("Id"), 1);
        click(screen.findViewById(R.id.ttbv_passed_templetmanage));
        // A third template passed at the server shows up on the next tab switch. Putting its
        // status back to 0 drops it again on a refresh.
        await(() -> adapter.getData().size() == 3);
        TempletRoutes.review((String) mine(0).get(2).get("Id"), 0);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        await(() -> adapter.getData().size() == 2);
    }

    /** Picks a product in DosAgeEditActivity through DosAgeSelectActivity: row of the list after a keyword search. */
    private static void pickProduct(DosAgeEditActivity dosage, String keyword) {
        click(dosage.findViewById(R.id.ltrte_name_dosageedit));
        Intent started = next(DosAgeSelectActivity.class);
        DosAgeSelectActivity pick = open(DosAgeSelectActivity.class, started);
        BaseQuickAdapter<?, ?> products = adapter(pick, R.id.rv_dosageselect);
        // The picker's first page holds 20 products, and a keyword search narrows it to the one
        // that is tapped.
        await(() -> products.getData().size() == 20);
        ((EditText) pick.findViewById(R.id.et_keyword_dosageselect)).setText(keyword);
        click(pick.findViewById(R.id.tv_search_dosageselect));
        await(() -> products.getData().size() == 1);
        row(pick, R.id.rv_dosageselect, 0).performClick();
        back(dosage, started, pick);
    }

    /** Adds a product row through DosAgeEditActivity: not a course (or a course of perCourse), count to buy. */
    private static void addProduct(TempletEditActivity edit, String keyword, String perCourse, String count) {
        click(edit.findViewById(R.id.btn_adddosage_templetadd));
        Intent started = next(DosAgeEditActivity.class);
        DosAgeEditActivity dosage = open(DosAgeEditActivity.class, started);
        pickProduct(dosage, keyword);
        click(dosage.findViewById(R.id.ltrte_iscourse_dosageedit));
        // Dialog item 0 marks the product as a course and asks for the per-course count. Item 1
        // marks it as not a course.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(perCourse == null ? 1 : 0);
        if (perCourse != null) {
            ((EditText) dosage.findViewById(R.id.et_percourse_dosageedit)).setText(perCourse);
        }
        ((EditText) dosage.findViewById(R.id.et_count_dosageedit)).setText(count);
        click(dosage.findViewById(R.id.btn_save_dosageedit));
        back(edit, started, dosage);
    }

    private static View productRow(TempletEditActivity edit, int group, int position) {
        // Reaches product row position inside the nested list of company group row group.
        return row((android.support.v7.widget.RecyclerView) row(edit, R.id.rv_dosage, group)
                .findViewById(R.id.rv_product_item_templetedit), position);
    }

    @Test
    public void createsMedicineAndInstrumentTemplates() {
        TempletManageActivity manage = open(TempletManageActivity.class, new Intent().putExtra("bigtype", 0));
        click(manage.findViewById(R.id.rl_right_title));
        Intent editIntent = next(TempletEditActivity.class);
        TempletEditActivity edit = open(TempletEditActivity.class, editIntent);
        type(edit.findViewById(R.id.ltrte_title_templetadd), "感冒用药");

        // the disease: keyword search, its detail, then the row
        click(edit.findViewById(R.id.ltrte_diseaseselect_templetadd));
        Intent selectIntent = next(DiseaseSelectActivity.class);
        DiseaseSelectActivity select = open(DiseaseSelectActivity.class, selectIntent);
        BaseQuickAdapter<?, ?> diseases = adapter(select, R.id.rv_diseaseselect);
        // The disease picker's first page holds 50 rows, and the keyword narrows them to 2.
        await(() -> diseases.getData().size() == 50);
        ((EditText) select.findViewById(R.id.et_keyword_diseaseselect)).setText("感冒");
        click(select.findViewById(R.id.tv_search_diseaseselect));
        await(() -> diseases.getData().size() == 2);
        row(select, R.id.rv_diseaseselect, 0).findViewById(R.id.btn_seedetail_item_disease).performClick();
        DiseaseDetailActivity detail = open(DiseaseDetailActivity.class, next(DiseaseDetailActivity.class));
        // The detail screen fills from a server reply, so the test waits for its alias before
        // checking the department.
        await(() -> text(detail.findViewById(R.id.tv_othername_diseasedetail)).equals("上呼吸道感染"));
        assertEquals("呼吸内科", text(detail.findViewById(R.id.tv_office_diseasedetail)));
        // a text tab (病因) opens the site's page of that disease
        detail.findViewById(R.id.tv_reason_diseasedetail).performClick();
        String page = shadowOf((WebView) detail.findViewById(R.id.wv_diseasedetail)).getLastLoadedUrl();
        // The text tab loads the site's page for disease 3001 with ContextType 2 into the WebView.
        assertEquals(ApiServer.get().site() + "/Doctor/Template/DiseaseData?Id=3001&ContextType=2", page);
        String reason = ApiServer.seed("seed-templet.json").getAsJsonObject().getAsJsonArray("diseases").get(0)
                .getAsJsonObject().getAsJsonArray("Texts").get(1).getAsString();
        // The page fetched directly must contain the second text of the first seeded disease.
        assertTrue(TestSupport.fetch(page).contains(reason));
        // a link to another site goes to the browser; the page stays
        WebView web = detail.findViewById(R.id.wv_diseasedetail);
        // A link to another host is not loaded in the WebView. It starts an ACTION_VIEW intent
        // instead.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/ad");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        // Tapping the row itself, not its detail button, picks the disease and closes the picker.
        row(select, R.id.rv_diseaseselect, 0).performClick();
        back(edit, selectIntent, select);

        // products: two of two companies, one edited, one deleted
        addProduct(edit, "布洛芬", "2", "4");
        addProduct(edit, "头孢克肟", null, "1");
        BaseQuickAdapter<?, ?> groups = adapter(edit, R.id.rv_dosage);
        assertEquals(2, groups.getData().size());
        assertEquals("华康医药有限公司", ((MyTempletProduct) groups.getData().get(0)).getCompanyName());
        // Group 0's row is the product added second, as the name check on the opened editor shows.
        // Only its count is changed, to 3.
        productRow(edit, 0, 0).findViewById(R.id.tv_edit_templetedititem).performClick();
        Intent change = next(DosAgeEditActivity.class);
        assertEquals("edit", change.getStringExtra("type"));
        DosAgeEditActivity dosage = open(DosAgeEditActivity.class, change);
        assertEquals("头孢克肟片", ((LeftTextRightTvEt) dosage.findViewById(R.id.ltrte_name_dosageedit)).getRightText());
        ((EditText) dosage.findViewById(R.id.et_count_dosageedit)).setText("3");
        click(dosage.findViewById(R.id.btn_save_dosageedit));
        back(edit, change, dosage);
        // Deleting group 1's only product removes the whole group once the deletion is confirmed.
        productRow(edit, 1, 0).findViewById(R.id.tv_delete_templetedititem).performClick();
        confirm();
        assertEquals(1, groups.getData().size());

        click(edit.findViewById(R.id.rb_nosplit_templetadd));
        click(edit.findViewById(R.id.rl_right_title));
        awaitToast("添加成功");
        back(manage, editIntent, edit);
        await(() -> list(manage).getData().size() == 1);
        // The saved template keeps the title, the disease 3001 and only the edited product, with
        // SaleCount 3.
        Map<String, Object> saved = mine(0).get(0);
        assertEquals("感冒用药", saved.get("Title"));
        assertEquals("3001", saved.get("DiseaseId"));
        assertEquals(1, saved.get("IsSpit"));
        List<Map<String, Object>> rows = (List<Map<String, Object>>) saved.get("Detail");
        assertEquals(1, rows.size());
        assertEquals("M0002", rows.get(0).get("MedicineId"));
        assertEquals("3", rows.get(0).get("SaleCount"));

        // an instrument template: its disease is fixed
        TempletManageActivity instruments = open(TempletManageActivity.class, new Intent().putExtra("bigtype", 1));
        click(instruments.findViewById(R.id.rl_right_title));
        Intent instrumentIntent = next(TempletEditActivity.class);
        TempletEditActivity instrument = open(TempletEditActivity.class, instrumentIntent);
        // The editor for an instrument template hides the disease type row, and the saved template
        // carries a fixed disease name.
        assertEquals(View.GONE, instrument.findViewById(R.id.ll_type_templetadd).getVisibility());
        type(instrument.findViewById(R.id.ltrte_title_templetadd), "血糖监测");
        addProduct(instrument, "血糖仪", null, "1");
        ShadowToast.reset(); // the medicine template's 添加成功 is still the latest toast
        click(instrument.findViewById(R.id.rl_right_title));
        awaitToast("添加成功");
        back(instruments, instrumentIntent, instrument);
        await(() -> list(instruments).getData().size() == 1);
        assertEquals("治疗护理", mine(1).get(0).get("DiseaseName"));
        assertEquals("I0004", ((List<Map<String, Object>>) mine(1).get(0).get("Detail")).get(0).get("InstrumentId"));
    }

    /** Opens the detail of the only template in the medicine list. */
    private static TempletDetailActivity openDetail(TempletManageActivity manage) {
        // Waits for the list to load, opens its first row, then waits for the detail's product
        // groups.
        await(() -> list(manage).getData().size() > 0);
        row(manage, R.id.rv_templetmanage, 0).performClick();
        TempletDetailActivity detail = open(TempletDetailActivity.class, next(TempletDetailActivity.class));
        await(() -> adapter(detail, R.id.rv_templetdetail).getData().size() > 0);
        return detail;
    }

    @Test
    public void detailShowsQrCodeAndEditsCopiesDeletes() {
        // Three products saved straight to the server, so the detail has something to group.
        saveByHttp(0, "胃炎用药", "[" + row("MedicineId", "M0001", 1) + "," + row("MedicineId", "M0002", 2) + ","
                + row("MedicineId", "M0003", 3) + "]");
        String id = (String) mine(0).get(0).get("Id");
        TempletManageActivity manage = open(TempletManageActivity.class, new Intent().putExtra("bigtype", 0));
        TempletDetailActivity detail = openDetail(manage);
        assertEquals("胃炎用药", text(detail.findViewById(R.id.tv_title_templetdetail)));
        assertEquals("是", text(detail.findViewById(R.id.tv_issplit_templetdetail)));
        // rows grouped by company, the newest group first
        List<?> groups = adapter(detail, R.id.rv_templetdetail).getData();
        assertEquals(2, groups.size());
        // The three rows form two company groups, and the second group holds two products.
        assertEquals(2, ((MyTempletProduct) groups.get(1)).getProductList().size());

        click(detail.findViewById(R.id.rl_right_title));
        TempletQRCodeActivity qr = open(TempletQRCodeActivity.class, next(TempletQRCodeActivity.class));
        assertEquals(id, text(qr.findViewById(R.id.tv_id_templetqrcode)));
        // The QR screen shows the template's id and a 500-pixel-wide code image.
        assertEquals(500, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_templetqrcode)).getDrawable()).getBitmap().getWidth());

        // edit (only while not passed), then the detail closes and the list reloads
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_edit_templetdetail).getVisibility());
        click(detail.findViewById(R.id.tv_edit_templetdetail));
        Intent editIntent = next(TempletEditActivity.class);
        // Edit opens the editor with type 2. After saving, the detail closes and the server still
        // holds one template, now renamed.
        assertEquals(2, editIntent.getIntExtra("type", 0));
        TempletEditActivity edit = open(TempletEditActivity.class, editIntent);
        type(edit.findViewById(R.id.ltrte_title_templetadd), "胃炎常用药");
        click(edit.findViewById(R.id.rl_right_title));
        awaitToast("编辑成功");
        back(detail, editIntent, edit);
        assertTrue(detail.isFinishing());
        assertEquals("胃炎常用药", mine(0).get(0).get("Title"));
        assertEquals(1, mine(0).size());

        // copy into a new one
        manage = open(TempletManageActivity.class, new Intent().putExtra("bigtype", 0));
        detail = openDetail(manage);
        click(detail.findViewById(R.id.tv_copy_templetdetail));
        Intent copyIntent = next(TempletEditActivity.class);
        // Copy opens the editor with type 4 and the two product groups already filled in. Saving
        // adds a second template with all three rows.
        assertEquals(4, copyIntent.getIntExtra("type", 0));
        TempletEditActivity copy = open(TempletEditActivity.class, copyIntent);
        assertEquals(2, adapter(copy, R.id.rv_dosage).getData().size());
        click(copy.findViewById(R.id.rl_right_title));
        awaitToast("添加成功");
        assertEquals(2, mine(0).size());
        assertEquals(3, ((List<?>) mine(0).get(0).get("Detail")).size());

        // delete
        TempletRoutes.review(id, 1);
        manage = open(TempletManageActivity.class, new Intent().putExtra("bigtype", 0));
        detail = openDetail(manage);
        click(detail.findViewById(R.id.tv_delete_templetdetail));
        confirm();
        awaitToast("删除成功");
        assertTrue(detail.isFinishing());
        assertEquals(1, mine(0).size());
        assertEquals(id, mine(0).get(0).get("Id"));

        // a passed template can't be edited
        detail = openDetail(open(TempletManageActivity.class, new Intent().putExtra("bigtype", 0)));
        // The remaining template is passed, so its detail hides edit.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_edit_templetdetail).getVisibility());
    }

    @Test
    public void editorChecksShowTheirMessages() {
        TempletEditActivity edit = open(TempletEditActivity.class, new Intent().putExtra("bigtype", 0).putExtra("type", 1));
        View save = edit.findViewById(R.id.rl_right_title);
        // The editor's checks come in order: title, then disease, then at least one product.
        click(save);
        awaitToast("请填写模板标题");
        type(edit.findViewById(R.id.ltrte_title_templetadd), "咳嗽");
        click(save);
        awaitToast("请选择病症");
        // The hand radio switches to a typed disease name, which is saved as the DiseaseName.
        click(edit.findViewById(R.id.rb_hand_templetadd));
        type(edit.findViewById(R.id.ltrte_diseaseinput_templetadd), "咳嗽");
        click(save);
        awaitToast("请添加产品");

        click(edit.findViewById(R.id.btn_adddosage_templetadd));
        Intent started = next(DosAgeEditActivity.class);
        DosAgeEditActivity dosage = open(DosAgeEditActivity.class, started);
        View ok = dosage.findViewById(R.id.btn_save_dosageedit);
        click(ok);
        // The product editor's checks come in order: no product picked, then no course choice.
        awaitToast("请选择产品");
        pickProduct(dosage, "阿莫西林");
        click(ok);
        awaitToast("请选择是否为疗程用药");
        click(dosage.findViewById(R.id.ltrte_iscourse_dosageedit));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) dosage.findViewById(R.id.et_percourse_dosageedit)).setText("3");
        ((EditText) dosage.findViewById(R.id.et_count_dosageedit)).setText("4");
        click(ok);
        // The count must be a whole multiple of the per-course count: 4 is refused for 3 per
        // course, while 6 is accepted.
        awaitToast("购买数量应为单疗程数量的整数倍");
        ((EditText) dosage.findViewById(R.id.et_count_dosageedit)).setText("6");
        click(ok);
        back(edit, started, dosage);
        addProduct(edit, "阿莫西林", null, "1");
        // A second row with a product already in the template is refused with a toast, and the
        // list keeps one row.
        awaitToast("当前模板的列表中已有产品阿莫西林胶囊，不允许重复添加");
        click(save);
        awaitToast("添加成功");
        assertEquals("咳嗽", mine(0).get(0).get("DiseaseName"));

        // the stand-in refuses to change a template passed while it was being edited
        TempletDetailActivity detail = openDetail(open(TempletManageActivity.class, new Intent().putExtra("bigtype", 0)));
        click(detail.findViewById(R.id.tv_edit_templetdetail));
        TempletEditActivity late = open(TempletEditActivity.class, next(TempletEditActivity.class));
        // The template is passed at the server after the editor opened. The save is refused and
        // the editor stays open.
        TempletRoutes.review((String) mine(0).get(0).get("Id"), 1);
        click(late.findViewById(R.id.rl_right_title));
        awaitToast("模板已审核通过，不能编辑");
        assertFalse(late.isFinishing());
    }
}
