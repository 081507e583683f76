/*
 * Shows downloadable videos and updates the local folder while binding. Each row first deletes a
 * replaced older file, then checks whether the new file already exists to choose between the
 * local-play and download buttons. The folder is the directory given at construction, and every
 * file name is joined to it with the platform separator.
 */
package com.peltelix.sangel.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Video;
import com.peltelix.sangel.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<Video.MessageJsonBean,BaseViewHolder> {
    private String folder;

    public VideoAdapter(String folder, @Nullable List<Video.MessageJsonBean> data) {
        super(R.layout.item_rv_video,data);
        this.folder = folder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Video.MessageJsonBean item) {
        fillItem(helper, item);
    }

    protected void fillItem(BaseViewHolder helper, Video.MessageJsonBean item) {
        //判断是否要删除旧文件
        if (!TextUtils.isEmpty(item.getOldName())){
            String oldPath=folder+ File.separator+item.getOldName();
            // The old file is deleted only when its path resolves inside the folder. With folder
            // /a/videos and old name ../x.mp4, the canonical path /a/x.mp4 fails the check and
            // nothing is deleted.
            if (isInFolder(oldPath) && FileUtils.isFileExists(oldPath)){
                FileUtils.deleteFile(oldPath);
            }
        }
        //判断本地是否有新文件
        String newPath=folder+ File.separator+item.getNewName();
        // An existing file shows the local button and hides download, and a missing file does the
        // reverse. Both branches set both buttons, so a recycled row never keeps the previous
        // video's state.
        if (FileUtils.isFileExists(newPath)){ //有新同名文件
            helper.setVisible(R.id.btn_local_item_video,true);
            helper.setVisible(R.id.btn_download_item_video,false);
        }else { //没有同名文件
            helper.setVisible(R.id.btn_local_item_video,false);
            helper.setVisible(R.id.btn_download_item_video,true);
        }
        helper.setText(R.id.tv_title_item_video,item.getTitle());
        helper.setText(R.id.tv_size_item_video,"视频大小："+item.getSize());
        helper.addOnClickListener(R.id.btn_download_item_video);
        helper.addOnClickListener(R.id.btn_local_item_video);
        helper.addOnClickListener(R.id.btn_online_item_video);
    }

    private boolean isInFolder(String path) {
        try {
            // Canonical paths resolve .. and symbolic links. The appended trailing separator keeps
            // a sibling such as /a/videos2 from matching base /a/videos, and any IOException
            // counts as outside the folder.
            String base = new File(folder + File.separator).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
