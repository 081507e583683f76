/*
 * Robolectric tests of three content screens. The news test starts ArticleActivity from a bare
 * host activity and waits for the first page of 20 articles. It scrolls to load the last 6, checks
 * that a further scroll adds nothing, and checks that tapping a row starts WebViewActivity with
 * the article's url. The downloads and contact test opens each screen directly with only a title
 * extra, then waits for or checks its pictures.
 */
package com.peltelix.sangel.content;

import static com.peltelix.sangel.TestSupport.adapter;
import static com.peltelix.sangel.TestSupport.await;
import static com.peltelix.sangel.TestSupport.next;
import static com.peltelix.sangel.TestSupport.row;
import static com.peltelix.sangel.TestSupport.text;
import static com.peltelix.sangel.TestSupport.title;
import static com.peltelix.sangel.content.Ui.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.TestSupport;
import com.peltelix.sangel.ui.activity.ArticleActivity;
import com.peltelix.sangel.ui.activity.ContactUsActivity;
import com.peltelix.sangel.ui.activity.RelativeDownActivityNew;
import com.peltelix.sangel.ui.activity.WebViewActivity;

import apistub.ApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news list (the home page's "more"), the downloads page and the contact page. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    /**
     * Application context used to build the explicit intents in open.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newsListPagesAndOpensAnArticle() {
        TestSupport.startServer();
        TestSupport.loginNewAccount();
        // start only fires an intent from the host; openNext then builds the activity from that
        // recorded intent.
        ArticleActivity.start(Ui.host(), "行业快报");
        ArticleActivity screen = openNext(ArticleActivity.class);
        assertEquals("行业快报", title(screen));
        BaseQuickAdapter<?, ?> adapter = adapter(screen, R.id.rv_article);
        // The list is filled asynchronously, so the size of the 20-item first page is awaited.
        await(() -> adapter.getData().size() == 20);
        assertEquals("国家药监局发布新版药品说明书撰写指南", text(row(screen, R.id.rv_article, 0), R.id.tv_title_item_mainarticle));

        TestSupport.scrollToEnd(screen, R.id.rv_article);
        // Scrolling to the end loads the next page; 26 in all means the second page holds 6 items
        // and is the last.
        await(() -> adapter.getData().size() == 26);
        TestSupport.scrollToEnd(screen, R.id.rv_article);
        // A second scroll after a short last page must request nothing more, so the size is still
        // 26 without waiting.
        assertEquals(26, adapter.getData().size());

        // Row 22 is the 23rd article, which matches the id N023 in the expected url.
        row(screen, R.id.rv_article, 22).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("体外诊断试剂分类目录修订", page.getStringExtra("title"));
        // The article url is the NewsPage route with ?Id= and the article id appended.
        assertEquals(ApiServer.get().url("NewsPage") + "?Id=N023", page.getStringExtra("url"));
        // Fetching the url confirms that the server serves that article's page, not just that the
        // intent carries a url.
        assertTrue(TestSupport.fetch(page.getStringExtra("url")).contains("<h3>体外诊断试剂分类目录修订</h3>"));
    }

    @Test
    public void downloadsAndContactPagesShowTitleAndPictures() {
        // as the home page's tiles start them
        RelativeDownActivityNew down = open(RelativeDownActivityNew.class, "相关下载");
        assertEquals("相关下载", title(down));
        for (int id : new int[]{R.id.iv_sangellogo, R.id.iv_sangelandroidqr, R.id.iv_sangeliosqr,
                R.id.iv_baoliandenglogo, R.id.iv_baoliandengwx}) {
            ImageView picture = down.findViewById(id);
            // Glide sets each picture after an asynchronous load, so every view is awaited until
            // it holds a GlideDrawable.
            await(() -> picture.getDrawable() instanceof GlideDrawable);
        }

        ContactUsActivity contact = open(ContactUsActivity.class, "联系我们");
        assertEquals("联系我们", title(contact));
        ViewGroup page = (ViewGroup) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
        // The logo is found by position: the first child of the second child of the layout root,
        // so changing that layout breaks this lookup.
        ImageView logo = (ImageView) ((ViewGroup) page.getChildAt(1)).getChildAt(0);
        assertNotNull(logo.getDrawable());
    }

    private <T extends Activity> T open(Class<T> cls, String title) {
        // These screens need only a title extra, so they are built straight from an explicit
        // intent rather than through a start call.
        Intent intent = new Intent(app, cls).putExtra("title", title);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
