/*
 * Tests the shared product catalogue against TestSupport's server, after a fresh login for each
 * test. ShareProductActivity lists medicines for bigtype 0 and instruments for bigtype 1, 20 per
 * page with more on scrolling to the end. A keyword search restarts from page 1 and turns the
 * button into 全部 for the full list. An instrument search that finds nothing opens
 * ShareAdviceActivity, whose submission CatalogueRoutes records. ProductDetailActivity's
 * detailtype decides whether pictures and the company row are shown.
 */
package com.peltelix.sangel.catalogue;

import static com.peltelix.sangel.TestSupport.await;
import static com.peltelix.sangel.TestSupport.click;
import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.row;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.catalogue.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.cusview.LeftTextRightTvEt;
import com.peltelix.sangel.entity.NameInfoItem;
import com.peltelix.sangel.ui.activity.ProductDetailActivity;
import com.peltelix.sangel.ui.activity.ShareAdviceActivity;
import com.peltelix.sangel.ui.activity.ShareProductActivity;
import com.peltelix.sangel.ui.activity.WebViewActivity;

import java.util.List;
import java.util.Map;

import apistub.CatalogueRoutes;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Medicines and instruments: the lists (ShareProductActivity), suggest for the database, product details. */
@RunWith(RobolectricTestRunner.class)
public class ProductCatalogueTest {

    @Before
    public void login() {
        TestSupport.startServer();
        TestSupport.loginNewAccount();
    }

    @Test
    public void medicinesPageByTwentyAndSearch() {
        ShareProductActivity screen = open(ShareProductActivity.class, new Intent().putExtra("bigtype", 0));
        final BaseQuickAdapter<?, ?> adapter = TestSupport.adapter(screen, R.id.rv_shareproduct);
        await(() -> adapter.getData().size() == 20);
        assertEquals("药品目录", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("阿莫西林胶囊", text(row(screen, R.id.rv_shareproduct, 0), R.id.tv_name_item_shareofficina));

        // scrollToEnd triggers the next page, bringing the list from 20 to 40.
        TestSupport.scrollToEnd(screen, R.id.rv_shareproduct);
        await(() -> adapter.getData().size() == 40);
        // a search that finds nothing keeps the list and its paging: the next page still follows
        Screens.type(screen.findViewById(R.id.et_keyword_shareproduct), "无此药品");
        click(screen.findViewById(R.id.tv_search_shareproduct));
        // The empty search is signalled by a started screen, which is awaited but not inspected;
        // the list keeps its 40 rows.
        await(() -> next() != null);
        assertEquals(40, adapter.getData().size());
        TestSupport.scrollToEnd(screen, R.id.rv_shareproduct);
        // The third page adds the last 5 rows for 45 in total, and a further scroll adds none.
        await(() -> adapter.getData().size() == 45);
        TestSupport.scrollToEnd(screen, R.id.rv_shareproduct);
        assertEquals(45, adapter.getData().size());

        // a keyword search starts again from its first page; the button then offers the whole list
        Screens.type(screen.findViewById(R.id.et_keyword_shareproduct), "阿莫西林");
        TextView button = screen.findViewById(R.id.tv_search_shareproduct);
        click(button);
        await(() -> adapter.getData().size() == 1);
        assertEquals("全部", button.getText().toString());
        click(button);
        // Clicking 全部 drops the keyword and reloads page 1 of the whole list.
        await(() -> adapter.getData().size() == 20);

        row(screen, R.id.rv_shareproduct, 2).performClick();
        Intent detail = next();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The third row is M0003, and the list passes its bigtype 0 on as the detail's type.
        assertEquals("M0003", detail.getStringExtra("id"));
        assertEquals(0, detail.getIntExtra("type", -1));
    }

    @Test
    public void instrumentsAndSuggestForTheDatabase() {
        ShareProductActivity screen = open(ShareProductActivity.class, new Intent().putExtra("bigtype", 1));
        final BaseQuickAdapter<?, ?> adapter = TestSupport.adapter(screen, R.id.rv_shareproduct);
        await(() -> adapter.getData().size() == 20);
        assertEquals("耗材目录", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        TestSupport.scrollToEnd(screen, R.id.rv_shareproduct);
        // The instrument list holds 25 products in total.
        await(() -> adapter.getData().size() == 25);

        Screens.type(screen.findViewById(R.id.et_keyword_shareproduct), "血糖");
        click(screen.findViewById(R.id.tv_search_shareproduct));
        await(() -> adapter.getData().size() == 2);

        // nothing found: the screen offers to suggest the product for the database
        Screens.type(screen.findViewById(R.id.et_keyword_shareproduct), "骨科钢板");
        click(screen.findViewById(R.id.tv_search_shareproduct));
        Intent[] advice = new Intent[1];
        // The started intent is captured inside the wait, because next() consumes it.
        await(() -> (advice[0] = next()) != null);
        assertEquals(ShareAdviceActivity.class.getName(), advice[0].getComponent().getClassName());
        assertEquals(1, advice[0].getIntExtra("bigtype", -1));
        // The failed search leaves the earlier 2 results in place.
        assertEquals(2, adapter.getData().size());

        ShareAdviceActivity form = open(ShareAdviceActivity.class, advice[0]);
        // The advice form is prefilled with the search keyword as the generic name.
        assertEquals("骨科钢板", field(form, R.id.l_normalname_shareadvice).getRightText());
        View submit = form.findViewById(R.id.btn_submit_shareadvice);
        click(submit);
        // Submitting without a product name toasts and does nothing more.
        assertEquals("请输入产品名称", ShadowToast.getTextOfLatestToast());

        field(form, R.id.l_name_shareadvice).setRightText("锁定加压钢板");
        field(form, R.id.l_licence_shareadvice).setRightText("国械注准20183460001");
        field(form, R.id.l_manufacturer_shareadvice).setRightText("北辰医疗器械有限公司");
        click(submit);
        await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The latest suggestion records ProductType "1" from bigtype, the keyword as GenericName,
        // and the licence number.
        List<Map<String, String>> kept = CatalogueRoutes.suggestions();
        Map<String, String> last = kept.get(kept.size() - 1);
        assertEquals("1", last.get("ProductType"));
        assertEquals("骨科钢板", last.get("GenericName"));
        assertEquals("国械注准20183460001", last.get("ApprovalNumber"));

        // the stand-in refuses a product that the catalogue already holds, and the form stays
        ShareAdviceActivity again = open(ShareAdviceActivity.class, advice[0]);
        field(again, R.id.l_name_shareadvice).setRightText("血糖仪");
        field(again, R.id.l_licence_shareadvice).setRightText("国械注准20182640052");
        field(again, R.id.l_manufacturer_shareadvice).setRightText("海宁卫生材料有限公司");
        click(again.findViewById(R.id.btn_submit_shareadvice));
        // The refusal arrives from the server as a toast naming the product, and the form stays
        // open.
        await(() -> "该产品已在库中：血糖仪".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void medicineDetailWithPicturesAndInstrumentGuide() {
        // as the template editor's product picker opens it: detail type 0 shows pictures and company
        ProductDetailActivity drug = open(ProductDetailActivity.class,
                new Intent().putExtra("id", "M0001").putExtra("type", 0).putExtra("detailtype", 0));
        final BaseQuickAdapter<?, ?> rows = TestSupport.adapter(drug, R.id.rv_productdetail);
        await(() -> rows.getData().size() == 18);
        assertEquals("药品介绍", ((TextView) drug.findViewById(R.id.tv_title)).getText().toString());
        View first = row(drug, R.id.rv_productdetail, 0);
        assertEquals("商品名称", text(first, R.id.tv_name_item_nameinfo));
        assertEquals("阿莫西林胶囊", text(first, R.id.tv_info_item_nameinfo));
        assertEquals("瑞和药业股份有限公司", ((NameInfoItem) rows.getData().get(16)).getInfo());
        final ImageView picture = drug.findViewById(R.id.iv_01_productdetail);
        assertEquals(View.VISIBLE, picture.getVisibility());
        await(() -> picture.getDrawable() instanceof GlideDrawable);

        // as the instrument list opens it: detail type 1, no pictures, no company; its guide is a page
        ProductDetailActivity instrument = open(ProductDetailActivity.class,
                new Intent().putExtra("id", "I0004").putExtra("type", 1).putExtra("detailtype", 1));
        final BaseQuickAdapter<?, ?> instrumentRows = TestSupport.adapter(instrument, R.id.rv_productdetail);
        await(() -> instrumentRows.getData().size() == 9);
        assertEquals("血糖仪", ((NameInfoItem) instrumentRows.getData().get(0)).getInfo());
        assertEquals(View.GONE, instrument.findViewById(R.id.iv_01_productdetail).getVisibility());
        instrument.findViewById(R.id.rl_right_title).performClick();
        Intent guide = next();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(3, guide.getIntExtra("type", 0));
        assertTrue(guide.getStringExtra("htmlstr").contains("血糖仪使用指南"));
        assertNotNull(guide.getStringExtra("title"));

        ProductDetailActivity gone = open(ProductDetailActivity.class,
                new Intent().putExtra("id", "M9999").putExtra("type", 0).putExtra("detailtype", 1));
        await(() -> "产品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, TestSupport.adapter(gone, R.id.rv_productdetail).getData().size());
    }

    private static LeftTextRightTvEt field(ShareAdviceActivity form, int id) {
        // findViewById's generic return type lets the view come back as a LeftTextRightTvEt
        // without a cast.
        return form.findViewById(id);
    }
}
