/*
 * Plays a video from a local path or from a URL. For online videos it also downloads the file in
 * the background into a local folder. initView reads the intent extras and wires the prepared
 * listener. initData starts playback, shows the loading dialog and decides whether to download by
 * comparing any existing file's size with the expected size. Each download is tagged with the file
 * name, so hasPendingRequest can avoid starting a second one and onDestroy can cancel an
 * unfinished one and delete its partial file.
 */
package com.peltelix.sangel.ui.activity;

import okhttp3.Call;
import okhttp3.Response;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.peltelix.sangel.R;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.util.FileUtils;

import java.io.File;

/**
 * @description: 视频播放
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView videoView;
    private MediaController mediaController;
    private String playType;
    private String path;
    private String name;
    private String fileDirPath;
    private String tag="VidePlayActivity";
    private String size;
    /**
     * The expected size, parsed from the size extra; it stays 0.0 when that extra is empty or the
     * video is local.
     */
    private double fileSize=0.0;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_videoplay;
    }

    @Override
    protected void initView() {

        playType=getIntent().getStringExtra("type");
        path=getIntent().getStringExtra("path");

        // playType must be present in the intent. Only online mode reads name, folder and size, so
        // for local videos they stay null.
        if (playType.equals("online")){
            name =getIntent().getStringExtra("name");
            fileDirPath=getIntent().getStringExtra("filedirpath");
            size=getIntent().getStringExtra("size");
            if (!TextUtils.isEmpty(size)){
                // Drops the last two characters as the unit; for example, "50mb" becomes "50" and
                // fileSize becomes 50.0.
                fileSize=Double.valueOf(size.substring(0,size.length()-2));//去掉末尾两位单位字符，例如50mb
            }
        }

        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();
        videoView= (VideoView) findViewById(R.id.vv_videoplay);
        mediaController=new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setAnchorView(videoView);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // If the player has not started yet, it starts it and hides the dialog now. If it
                // is already playing, it waits for the first rendered frame before hiding.
                if (!mp.isPlaying()) {
                    mp.start();
                    hideLoading();//加载中消失
                }else {
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                //开始渲染画面
                                hideLoading();//加载中消失
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }
        });
    }

    /**
     * 判断该tag的请求是否在排队或执行中
     */
    public static boolean hasPendingRequest(String tag) {
        // Checks both the queued and the running calls of the shared OkGo client, since a download
        // waiting for a free thread is as much in progress as one transferring.
        for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                return true;
        }
        for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                return true;
        }
        return false;
    }
    @Override
    protected void initData() {

        //本地文件或网络地址播放
        if (playType.equals("local")){
            videoView.setVideoPath(path);
        }else if (playType.equals("online")){
            videoView.setVideoURI(Uri.parse(path));
        }
        videoView.requestFocus();
        videoView.start();
        showLoading();

        //监听文件是否已经一次性下载，否的话，开启下载
        if (playType.equals("online")){
            //fileDirPath 本地下载目录，name文件名字
            if (FileUtils.isFileExists(fileDirPath+ File.separator+ name)){
                //本地已下载文件比预期小时，才去下载
                double downSize=FileUtils.getFileSize(fileDirPath+ File.separator+ name);
                // Downloads again only when the local file is at least 1.5 short of the expected
                // size, compared as plain numbers. For example, with fileSize 50.0, a file of 48.0
                // starts a download while one of 49.0 does not.
                if (downSize<=fileSize-1.5){
                    downloadVideo();
                }
            }else {
                downloadVideo();
            }

        }
    }

    /**后台下载视频文件
     */
    private void downloadVideo() {
        //判断任务是否已经存在，不存在的话再去下载
       if (!hasPendingRequest(name)){
           // Tagged with the file name so that hasPendingRequest and cancelTag in onDestroy can
           // find this call. The connection timeout is 20 seconds.
           OkGo.get(path)
                   .tag(name)
                   .connTimeOut(20 * 1000)
                   .execute(new FileCallback(fileDirPath,name) {
                       @Override
                       public void onSuccess(File file, Call call, Response response) {
                           //发送下载完成广播
                           sendDownloadBroadcast(file, call, response);
                       }

                       public void sendDownloadBroadcast(File file, Call call, Response response) {
                           // The broadcast action is the package name plus ".videodownsuccess",
                           // and receivers must register that exact string.
                           sendBroadcast(new Intent(getPackageName()+".videodownsuccess"));
                       }

                       @Override
                       public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                           super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                       }

                       @Override
                       public void onError(Call call, Response response, Exception e) {
                           super.onError(call, response, e);
                           hideLoading();//加载中消失
                           showToast("视频解析失败，请稍后再试");
                           //删除未下载完整的文件
                           if (FileUtils.isFileExists(fileDirPath + File.separator + name)) {
                               FileUtils.deleteFile(fileDirPath + File.separator + name);
                           }
                       }
                   });
       }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();//加载中消失
        //删除后台下载
        // A local video has no name and no download to stop.
        if (name != null && hasPendingRequest(name)){
            // Cancels first, then deletes the file that the interrupted download may have left
            // incomplete.
            OkGo.getInstance().cancelTag(name); // 停止下载--tag
            //视屏退出 停止，有可能下载不完整，删除此文件
            if (FileUtils.isFileExists(fileDirPath + File.separator + name)) {
                FileUtils.deleteFile(fileDirPath + File.separator + name);
            }
        }

        // finish时释放资源
        videoView.suspend();
        videoView = null;
        if (mediaController != null) {
            mediaController = null;
        }
    }

    protected void showLoading() {
        if(progressDialog==null){
            // Created once and reused afterwards. It can be cancelled, and cancelling it finishes
            // the activity.
            progressDialog= ProgressDialog.show(this, null, "加载中，请稍候。。。", true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();//取消退出界面
                }
            });
        }

        if (!progressDialog.isShowing()){
            progressDialog.show();
        }

    }
    protected void hideLoading() {
        // Skipped while the activity is finishing, so no dismiss is attempted on a dialog of a
        // closing activity.
        if (!isFinishing()){
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();//让其消失
            }
        }
    }
}
