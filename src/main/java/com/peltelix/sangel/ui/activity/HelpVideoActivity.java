/*
 * Shows a paged, pull-to-refresh list of help videos fetched from the server and lets each row be
 * played from local storage, streamed online, or downloaded into the app's external Movies
 * directory. Page 1 is loaded in onCreate and on refresh, and later pages are appended by the
 * adapter's load-more callback. Both paths share pageIndex and pageSize to decide whether another
 * page can exist. Downloads go through the PermissionsDispatcher helper class generated for this
 * activity, so the storage permission is checked first, and OkGo streams the file to the same
 * downloadDir/newName path that local playback reads. A broadcast receiver refreshes the rows when
 * a download finishes elsewhere.
 */
package com.peltelix.sangel.ui.activity;

import okhttp3.Call;
import okhttp3.Response;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.VideoAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.FileUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ToastUtil;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Video;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * downloadVideo must be reached only through HelpVideoActivityPermissions.showWithStorage, never
 * called directly.
 */
@RuntimePermissions
public class HelpVideoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private String TAG = "VideoActivity";
    VideoAdapter adapter;

    private int pageSize = 20;
    /**
     * Number of the last page merged into the adapter; it is reset to 1 on a full reload and
     * incremented only after a later page succeeds.
     */
    private int pageIndex = 1;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    /**
     * Highest whole percent already pushed to progressDialog. It is shared by all downloads and
     * reset to 0 when each download ends, so the next one starts from zero.
     */
    private int lastProgress = 0;

    private String downloadDir;

    private DownloadReceiver downloadReceiver;
    private IntentFilter intentFilter;

    /**
     * Entry point for callers: the title extra is read back in initViews as the header text.
     */
    public static void start(Context context, String title) {
        Intent starter = new Intent(context, HelpVideoActivity.class);
        starter.putExtra("title", title);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initViews() {

        // Root for every video file this screen touches. It is handed to the adapter, used to
        // build local play paths, passed to VideoPlayActivity and used as the download target.
        downloadDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText(getIntent().getStringExtra("title"))
                .build();

        recyclerView = (RecyclerView) findViewById(R.id.rv_video);
        // Starts with no data; rows arrive through setNewData in loadVideos and addData in
        // onLoadMoreRequested.
        adapter = new VideoAdapter(downloadDir, null);
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_video);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.maincolor));
        refreshLayout.setOnRefreshListener(this);

    }

    @Override
    protected void initListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row's bean supplies the file name, so a video's local path is always
                // downloadDir plus its newName, matching the name FileCallback writes to.
                final Video.MessageJsonBean bean = (Video.MessageJsonBean) adapter.getData().get(position);
                String localPath = downloadDir + File.separator + bean.getNewName();
                switch (view.getId()) {
                    case R.id.btn_local_item_video:
                        playLocal(bean.getTitle(), localPath);
                        break;
                    case R.id.btn_online_item_video:

                        // Only Wi-Fi streams at once; any other network type goes through a
                        // confirmation dialog first.
                        if (HttpClient.getNetworkType() == HttpClient.NetworkType.NETWORK_WIFI) {//wifi
                            showToast("当前为wifi环境，可放心播放");
                            playOnline(bean);
                        } else {//移动网络，提示是否播放

                            showMobilePlayDialog(bean);
                        }

                        break;
                    case R.id.btn_download_item_video:
                        // Blocks a second download of a file name while VideoPlayActivity reports
                        // a pending request for it, showing a busy message instead.
                        if (VideoPlayActivity.hasPendingRequest(bean.getNewName())) {//请求正在进行，则不允许点击，提示一下
                            showToast("当前系统繁忙，请稍候再试。。。");
                            return;
                        }
                        if (HttpClient.getNetworkType() == HttpClient.NetworkType.NETWORK_WIFI) {//wifi
                            showToast("当前为wifi环境，可放心下载");
                            // Goes through the generated permission helper rather than calling
                            // downloadVideo, so the storage check and rationale run first.
                            HelpVideoActivityPermissions.showWithStorage(HelpVideoActivity.this, bean);
                        } else {//移动网络，提示是否下载
                            showMobileDownloadDialog(bean);
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void playOnline(Video.MessageJsonBean bean) {
        // Streams from the bean's URL in VideoPlayActivity; size, name and filedirpath are passed
        // as extras along with the path and title.
        Intent playIntent = new Intent(this, VideoPlayActivity.class);
        playIntent.putExtra("type", "online");//在线播放
        playIntent.putExtra("path", bean.getUrl());
        playIntent.putExtra("title", bean.getTitle());
        playIntent.putExtra("size", bean.getSize());
        playIntent.putExtra("name", bean.getNewName());
        playIntent.putExtra("filedirpath", downloadDir);//保存下载数据地址
        startActivity(playIntent);
    }

    /**
     * 播放本地视频，系统播放器失败时使用内置播放器
     */
    private void playLocal(String title, String localPath) {
        // Tries an external player via ACTION_VIEW with a file URI. If startActivity throws, for
        // example because no app handles video/mp4, the catch opens the built-in VideoPlayActivity
        // in local mode on the same path instead.
        try {
            Uri uri = Uri.fromFile(new File(localPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "local sys play error");
            Intent playIntent = new Intent(HelpVideoActivity.this, VideoPlayActivity.class);
            playIntent.putExtra("type", "local");//本地播放
            playIntent.putExtra("path", localPath);
            playIntent.putExtra("title", title);
            startActivity(playIntent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no connection the list stays empty until a refresh succeeds. The callbacks of
        // loadVideos use adapter and refreshLayout, so both must already exist when a response
        // arrives.
        if (isNetworkConnected())
            loadVideos();
        //注册下载成功的消息
        intentFilter = new IntentFilter();
        // The action is scoped by the package name and is matched by DownloadReceiver; registered
        // here and unregistered in onDestroy, so the two must stay paired.
        intentFilter.addAction(getPackageName() + ".videodownsuccess");
        downloadReceiver = new DownloadReceiver();
        registerReceiver(downloadReceiver, intentFilter);
    }


    /**
     * Always requests page 1 with pageSize rows and replaces all adapter data, which is why
     * pageIndex is reset to 1 on success.
     */
    private void loadVideos() {
        showLoading();
        Map<String, String> parames = new HashMap<>();
        parames.put("PageRows", pageSize + "");
        parames.put("PageIndex", "1");
        HttpClient.request(this, 114, ApiUrls.getVideoListUrl(), parames, this, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String message) {
                Video video = parseResponse(message, Video.class);
                if (video != null) {
                    saveToken(video.getToken());
                    pageIndex = 1;
                    adapter.setNewData(video.getMessageJson());
                }
            }

            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
                // Load-more was turned off in onRefresh; it is switched back on here whether the
                // request succeeded or failed.
                adapter.setEnableLoadMore(true);
                hideLoading();
            }

            @Override
            public void onError(Exception e, int statusCode) {
                HelpVideoActivity.this.handleError(e, statusCode);
            }
        });
    }

    /**
     * 显示下载进度
     */
    private void showDownloadProgress(String title) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载" + title);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The annotation makes PermissionsDispatcher generate showWithStorage, which runs this method
     * once WRITE_EXTERNAL_STORAGE is granted.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void downloadVideo(final Video.MessageJsonBean bean) {

        ToastUtil.showShort("下载开始");
        // The request is tagged "downvideo" and allows 20 seconds to connect. FileCallback writes
        // the body to downloadDir under the bean's newName.
        OkGo.get(bean.getUrl()).tag("downvideo").connTimeOut(20 * 1000)
                .execute(new FileCallback(downloadDir, bean.getNewName()) {

                    @Override
                    public void onAfter(@Nullable File file, @Nullable Exception e) {
                        // The done-hook is routed through onDownloadFinished, which calls
                        // super.onAfter itself and then clears shared progress state.
                        onDownloadFinished(file, e);
                    }

                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        onFileDownloaded(file, call, response);
                    }

                    public void onFileDownloaded(File file, Call call, Response response) {
                        ToastUtil.showLong("视频文件已下载到:" + file.getAbsolutePath());
                        // Rebinds all rows so the new file on disk is reflected in them.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The dialog is created before the first bytes arrive, so downloadProgress
                        // can write to progressDialog; it cannot be cancelled by the user.
                        showDownloadProgress(bean.getTitle());
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        // Percent is worked out from the byte counts. For 5,300,000 of 20,000,000
                        // bytes result is 26.5, cast to 26, and it is only applied when it rises
                        // above lastProgress, so the dialog is touched at most once per whole
                        // percent.
                        float result = currentSize / (float) totalSize * 100;
                        if ((int) result > lastProgress) {
                            progressDialog.setProgress((int) result);
                            lastProgress = (int) result;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Removes any partly written file so a failed download is not left at the
                        // path local playback uses.
                        if (FileUtils.isFileExists((downloadDir + File.separator + bean.getNewName()))) {
                            FileUtils.deleteFile(downloadDir + File.separator + bean.getNewName());
                        }
                        ToastUtil.showLong("下载视频失败，请稍后再试...");
                    }

                    public void onDownloadFinished(@Nullable File file, @Nullable Exception e) {
                        super.onAfter(file, e);
                        // Reset before the next download, otherwise its early percentages would be
                        // skipped until they passed the old value.
                        lastProgress = 0;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Load-more is paused while a full reload runs so the two requests cannot both change the
        // list; the swipe spinner is stopped at once.
        adapter.setEnableLoadMore(false);
        refreshLayout.setRefreshing(false);
        if (isNetworkConnected()) {
            loadVideos();
        } else {
            // Offline there is no request whose onFinish would re-enable load-more, so it is
            // turned back on here.
            adapter.setEnableLoadMore(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled for the duration of a page fetch; each branch below
        // re-enables it, either at once or in onFinish.
        refreshLayout.setEnabled(false);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNetworkConnected()) {
                    // A full page means more rows may exist. With pageSize 20 and pageIndex 1, 20
                    // rows request page 2; with pageIndex 2, 35 rows is less than 40, so the list
                    // is marked ended.
                    if (adapter.getData().size() == pageIndex * pageSize) {
                        showLoading();
                        Map<String, String> parames = new HashMap<>();
                        parames.put("PageRows", pageSize + "");
                        // Asks for the page after the last merged one; pageIndex only advances
                        // once that page's data has been added.
                        parames.put("PageIndex", (pageIndex + 1) + "");
                        HttpClient.request(HelpVideoActivity.this, 114, ApiUrls.getVideoListUrl(), parames, HelpVideoActivity.this, new HttpClient.ResponseCallback() {
                            @Override
                            public void onSuccess(String message) {
                                Video video = parseResponse(message, Video.class);
                                if (video != null) {
                                    saveToken(video.getToken());
                                    adapter.addData(video.getMessageJson());
                                    adapter.loadMoreComplete();
                                    pageIndex++;
                                } else {
                                    adapter.loadMoreFail();
                                }
                            }

                            @Override
                            public void onFinish() {
                                refreshLayout.setEnabled(true);
                                hideLoading();
                            }

                            @Override
                            public void onError(Exception e, int statusCode) {
                                adapter.loadMoreFail();
                                handleError(e, statusCode);
                            }
                        });
                    } else if (adapter.getData().size() < pageIndex * pageSize) {
                        // A short final page means the server has no more rows, so load-more is
                        // ended for this list until the next reload.
                        adapter.loadMoreEnd(true);
                        refreshLayout.setEnabled(true);
                    }
                } else {
                    // Offline, the load-more footer is marked as failed rather than ended, so it
                    // can be retried.
                    adapter.loadMoreFail();
                    refreshLayout.setEnabled(true);
                }
            }
        }, 100);
    }


    /**
     * 移动网络下确认是否下载
     */
    private void showMobileDownloadDialog(final Video.MessageJsonBean bean) {
        DialogUtils.getDialogBuilder(this, "提示", "当前为移动网络，继续下载将消耗流量\n是否确认下载？",
                "确定", "取消", true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming sends the request through the same permission helper as the
                        // Wi-Fi path; cancelling does nothing.
                        HelpVideoActivityPermissions.showWithStorage(HelpVideoActivity.this, bean);
                    }
                }, null).create().show();
    }

    /**
     * 移动网络下确认是否播放
     */
    private void showMobilePlayDialog(final Video.MessageJsonBean bean) {
        DialogUtils.getDialogBuilder(this, "提示", "当前为移动网络，继续播放将消耗流量\n是否确认播放？",
                "确定", "取消", true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming streams the video the same way as the Wi-Fi path.
                        playOnline(bean);
                    }
                }, null).create().show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the generated helper can call downloadVideo, onStorageDenied or
        // onStorageNeverAskAgain.
        HelpVideoActivityPermissions.onRequestResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorageRationale(final PermissionRequest request) {
        DialogUtils.createConfirmDialog(this, getResources().getString(R.string.permission_exterstorage_rationale),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void onStorageNeverAskAgain() {
        showToast("当前SD卡权限被拒绝，无法下载视频到SD卡中，请在权限管理中打开此应用的SD卡权限");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    /**
     * Fires on the package-scoped download-success action and rebinds all rows so they reflect
     * files that now exist on disk.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    }
}
