/*
 * Gene store tests against TestSupport's server. In browse mode (type 0), the list loads 20 genes,
 * a keyword search narrows it, and a row opens the detail screen, which shows name/info rows and a
 * description WebView hidden until its toggle is clicked. In add mode (type 1), only open genes
 * are listed; adding asks for confirmation, refuses visitors, and after login finishes with
 * RESULT_OK. The server's template list is then queried directly to confirm the result.
 */
package com.peltelix.sangel.catalogue;

import static com.peltelix.sangel.TestSupport.await;
import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.row;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.catalogue.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.entity.GeneStore;
import com.peltelix.sangel.entity.NameInfoItem;
import com.peltelix.sangel.ui.activity.GeneStoreActivity;
import com.peltelix.sangel.ui.activity.GeneStoreDetailActivity;
import com.peltelix.sangel.util.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The gene store: browse and search, a gene's detail, and adding a gene to my templates (type 1). */
@RunWith(RobolectricTestRunner.class)
public class GeneStoreTest {

    @Before
    public void server() {
        TestSupport.startServer();
    }

    @Test
    public void browseSearchAndOpenAGene() {
        TestSupport.loginNewAccount();
        // In browse mode (type 0), the add button is invisible, as checked below.
        GeneStoreActivity store = open(GeneStoreActivity.class, new Intent().putExtra("type", 0));
        final BaseQuickAdapter<?, ?> genes = TestSupport.adapter(store, R.id.rv_genestore);
        await(() -> genes.getData().size() == 20);
        Screens.type(store.findViewById(R.id.et_keyword_genestore), "egfr");
        TestSupport.click(store.findViewById(R.id.tv_search_genestore));
        await(() -> genes.getData().size() == 1);
        View found = row(store, R.id.rv_genestore, 0);
        assertEquals("EGFR基因突变检测", text(found, R.id.tv_project_item_genestore));
        assertEquals(View.INVISIBLE, found.findViewById(R.id.btn_add_item_genestore).getVisibility());
        found.performClick();
        // next() returns the intent that the row click started, and open() builds the detail
        // screen from it.
        Intent intent = next();
        assertEquals(GeneStoreDetailActivity.class.getName(), intent.getComponent().getClassName());

        GeneStoreDetailActivity detail = open(GeneStoreDetailActivity.class, intent);
        final BaseQuickAdapter<?, ?> info = TestSupport.adapter(detail, R.id.rv_genestoredetail);
        // The detail has five name/info rows; row 1 holds the sample type and row 2 the gene's
        // code.
        await(() -> info.getData().size() == 5);
        assertEquals("新鲜组织", ((NameInfoItem) info.getData().get(1)).getInfo());
        assertEquals("JY30001", text(row(detail, R.id.rv_genestoredetail, 2), R.id.tv_info_item_nameinfo));
        WebView description = detail.findViewById(R.id.wv_genestoredetail);
        assertEquals(View.GONE, description.getVisibility());
        detail.findViewById(R.id.c_dec_genestoredetail).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());
        // The description HTML contains the gene's title and an image URL served by the
        // CatalogueImage route.
        String html = shadowOf(description).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("EGFR基因突变检测") && html.contains("CatalogueImage?Name=gene_2.png"));
    }

    @Test
    public void addModeAddsAGeneToMyTemplates() throws Exception {
        // as the template list opens it (startForResult, type 1), first as a visitor
        GeneStoreActivity store = open(GeneStoreActivity.class, new Intent().putExtra("type", 1));
        final BaseQuickAdapter<?, ?> genes = TestSupport.adapter(store, R.id.rv_genestore);
        // genes that are not open (Status 1: G0009, G0017) are not offered; paging still reaches the end
        await(() -> genes.getData().size() == 18);
        TestSupport.scrollToEnd(store, R.id.rv_genestore);
        // The second page brings the list to 23 once the closed genes are skipped, and every entry
        // has status 0.
        await(() -> genes.getData().size() == 23);
        for (Object gene : genes.getData()) {
            assertEquals(0, ((GeneStore.MessageJsonBean) gene).getStatus());
        }

        // As a visitor, adding shows the note_visitor text and the screen stays open.
        addFirst(store);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.note_visitor), ShadowToast.getTextOfLatestToast());

        TestSupport.loginNewAccount();
        addFirst(store);
        await(store::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

        Context app = RuntimeEnvironment.getApplication();
        // The test queries the server with the same token and phone code the app uses, to confirm
        // the gene heads the template list.
        JsonObject mine = TestSupport.post("GetGeneTemplateList", "Token", DeviceInfo.getToken(app),
                "PhoneCode", DeviceInfo.getPhoneCode(app), "PageIndex", "1", "PageRows", "20");
        assertEquals("EGFR基因突变检测", mine.getAsJsonArray("MessageJson").get(0).getAsJsonObject().get("Title").getAsString());
    }

    /** Taps "添加" on the first gene and confirms the dialog. */
    private static void addFirst(GeneStoreActivity store) {
        // The add button opens a confirm dialog; after the positive click, the idle runs the
        // posted work.
        TestSupport.click(row(store, R.id.rv_genestore, 0).findViewById(R.id.btn_add_item_genestore));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
