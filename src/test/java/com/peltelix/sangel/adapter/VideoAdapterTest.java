/*
 * Binds a VideoAdapter inside a laid-out RecyclerView and checks its file rules. Binding a row
 * deletes that row's old file when the old name resolves inside the adapter's folder, but a name
 * that climbs out with ".." leaves the file alone. A row whose new file already exists shows the
 * local-play button, and a row without it shows download. Rows are bound only by the explicit
 * measure and layout, so every file and visibility check comes after them. Button clicks reach the
 * item-child listener with the row position.
 */
package com.peltelix.sangel.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VideoAdapter's file rules: which old files a bind deletes, and which button a row offers. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Size "12mb" is shown by the row as 视频大小：12mb.
     */
    private static Video.MessageJsonBean video(String title, String oldName, String newName) {
        Video.MessageJsonBean bean = new Video.MessageJsonBean();
        bean.setTitle(title);
        bean.setSize("12mb");
        bean.setOldName(oldName);
        bean.setNewName(newName);
        return bean;
    }

    @Test
    public void bindDeletesOnlyOldFilesInsideFolderAndOffersLocalPlayForDownloadedFiles() throws Exception {
        // The setup puts old.mp4 in the folder to be deleted, keep.mp4 outside it and new1.mp4 in
        // the folder, so the first row counts as downloaded.
        File folder = tmp.newFolder("video");
        File old = new File(folder, "old.mp4");
        File outside = tmp.newFile("keep.mp4");
        File downloaded = new File(folder, "new1.mp4");
        assertTrue(old.createNewFile() && downloaded.createNewFile());

        List<Video.MessageJsonBean> videos = new ArrayList<>();
        videos.add(video("第一课", "old.mp4", "new1.mp4"));
        // "../keep.mp4" resolves to the file outside the folder, and new2.mp4 does not exist, so
        // the second row offers a download.
        videos.add(video("第二课", "../keep.mp4", "new2.mp4"));
        VideoAdapter adapter = new VideoAdapter(folder.getPath(), videos);
        // The first slot holds the clicked position and the second the view id; -1 marks that no
        // click has arrived.
        final int[] clicked = {-1, 0};
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter a, View view, int position) {
                clicked[0] = position;
                clicked[1] = view.getId();
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        activity.setContentView(rv, new FrameLayout.LayoutParams(1080, 1920));
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        // The explicit measure and layout bind both rows synchronously, which runs the deletions
        // checked below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse("the superseded file in the folder is deleted", old.exists());
        assertTrue("a name reaching outside the folder deletes nothing", outside.exists());
        assertTrue(downloaded.exists());

        View first = rv.getChildAt(0);
        View second = rv.getChildAt(1);
        assertEquals("视频大小：12mb", ((TextView) first.findViewById(R.id.tv_size_item_video)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_local_item_video).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btn_download_item_video).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_local_item_video).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.btn_download_item_video).getVisibility());

        second.findViewById(R.id.btn_download_item_video).performClick();
        assertEquals(1, clicked[0]);
        assertEquals(R.id.btn_download_item_video, clicked[1]);
    }
}
