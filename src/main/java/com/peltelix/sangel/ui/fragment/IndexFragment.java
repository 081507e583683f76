/*
 * Builds the home screen: a swipe-to-refresh page with an image carousel, a four-column grid of
 * feature shortcuts and a short news list. On view creation it fills the grid from resources. If
 * online, it then chains network loads: the doctor ID (only when none is stored), then banners,
 * then articles. Each step starts from the previous one's onFinish, so one progress dialog spans
 * the chain. A first load shows cached banners and articles before the replies arrive, while a
 * pull-to-refresh skips the cache. Shortcut taps open screens by matching the tapped label against
 * string resources, and the copy-code shortcut goes through CameraPermissionHelper.
 */
package com.peltelix.sangel.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.TestActivity;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.ArticleAdapter;
import com.peltelix.sangel.adapter.FunctionAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.DialogUtils;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.util.ScreenUtils;
import com.peltelix.sangel.util.StringUtils;
import com.peltelix.sangel.cusview.banner.BannerLayout;
import com.peltelix.sangel.cusview.banner.GlideImageLoader;
import com.peltelix.sangel.entity.Article;
import com.peltelix.sangel.entity.Banner;
import com.peltelix.sangel.entity.DoctorID;
import com.peltelix.sangel.entity.Function;
import com.peltelix.sangel.tools.MainGridItemDecoration;
import com.peltelix.sangel.ui.activity.ArticleActivity;
import com.peltelix.sangel.ui.activity.ContactUsActivity;
import com.peltelix.sangel.ui.activity.GeneStoreActivity;
import com.peltelix.sangel.ui.activity.HelpActivity;
import com.peltelix.sangel.ui.activity.QRCaptureActivity;
import com.peltelix.sangel.ui.activity.RelativeDownActivityNew;
import com.peltelix.sangel.ui.activity.ShareProductActivity;
import com.peltelix.sangel.ui.activity.TempletManageActivity;
import com.peltelix.sangel.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permission annotations on openQrCapture and the camera callbacks must stay in step with
 * CameraPermissionHelper, which calls them.
 */
@RuntimePermissions
public class IndexFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * View fields are bound in onViewCreated, so they are null before it runs and point to the new
     * views after each view recreation.
     */
    SwipeRefreshLayout swipeRefresh;
    BannerLayout banner;//轮播
    RecyclerView functionRecycler;//功能
    RelativeLayout moreLayout;//更多
    RecyclerView articleRecycler;//文章
    Button testButton;//测试按钮


    String[] functionNames;
    /**
     * Backing list for the grid. It is recreated in onViewCreated, so a second view creation
     * starts from an empty list.
     */
    List<Function> functions;
    FunctionAdapter functionAdapter;
    ArticleAdapter articleAdapter;
    /**
     * Built on the first rationale and shown again for later ones.
     */
    Dialog rationaleDialog;

    private String tag = "IndexFragment";

    /**
     * Ten icons paired by index with R.array.name_function_main in loadFunctionItems. The name
     * array needs at least ten entries in the same order.
     */
    int[] functionIcons = new int[]{R.drawable.ic_help, R.drawable.ic_drugproduct, R.drawable
            .ic_instrumentproduct, R.drawable
            .ic_geneproduct, R.drawable.ic_officina, R.drawable.ic_instrument, R.drawable
            .ic_gene, R.drawable.ic_copy, R.drawable
            .ic_contactus, R.drawable.ic_relativedown};

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int maincolor = getResources().getColor(R.color.maincolor);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_index);
        swipeRefresh.setColorSchemeColors(maincolor);
        swipeRefresh.setOnRefreshListener(this);

        banner = (BannerLayout) view.findViewById(R.id.banner);

        // The banner takes the full screen width and a height of width divided by 2.5. For
        // example, 1080 px becomes 432 px, with any fraction truncated by the cast.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(),
                (int) (ScreenUtils.getScreenWidth() / 2.5));
        banner.setLayoutParams(layoutparams);

        functionRecycler = (RecyclerView) view.findViewById(R.id.rv_function_index);
        functions = new ArrayList<>();
        // Starts with no data. loadFunctionItems supplies the list from setupContent.
        functionAdapter = new FunctionAdapter(getActivity(), null);
        functionRecycler.setAdapter(functionAdapter);
        functionRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        MainGridItemDecoration decoration = new MainGridItemDecoration(getActivity(), 1, R.color.gray_light);
        functionRecycler.addItemDecoration(decoration);
        // Nested scrolling is off on both lists so they move with the page instead of scrolling
        // separately.
        functionRecycler.setNestedScrollingEnabled(false);

        moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more_index);

        articleRecycler = (RecyclerView) view.findViewById(R.id.rv_article_index);
        articleAdapter = new ArticleAdapter(getActivity(), null);
        articleRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        articleRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        articleRecycler.setAdapter(articleAdapter);
        articleRecycler.setNestedScrollingEnabled(false);

        // Must run after the views and adapters above are bound, because it attaches listeners to
        // them.
        setupContent();

        testButton = (Button) view.findViewById(R.id.btn_test);
        testButton.setVisibility(View.GONE);
        testButton.setText("获取当前sp中banner");
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.start(getActivity());
            }
        });

    }

    /**
     * Wires the listeners, fills the grid and starts the first load. When offline,
     * checkNetworkAvailable shows a toast and no load runs, so cached banners and articles are not
     * shown either.
     */
    private void setupContent() {
        banner.setImageLoader(new GlideImageLoader());
        banner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(Banner.MessageJsonBean bean) {
                // Only items with pageJump 1 and a non-empty URL open a web page. Other items,
                // including the empty placeholder, do nothing when tapped.
                if (bean.getPageJump() == 1) {//内容链接
                    if (!StringUtils.isEmpty(bean.getUrl())) {
                        WebViewActivity.startUrl(getActivity(), bean.getTitle(), bean.getUrl());
                    }
                }

            }
        });

        functionAdapter.setOnItemClickListener(new FunctionItemClickListener());
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleActivity.start(getActivity(), "行业快报");
            }
        });
        articleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast matches the Article.MessageJsonBean items given to the adapter in
                // loadArticles.
                Article.MessageJsonBean bean = (Article.MessageJsonBean) adapter.getData().get(position);
                WebViewActivity.startUrl(getActivity(), bean.getTitle(), bean.getUrl());
            }
        });

        //加载功能
        loadFunctionItems();

        if (checkNetworkAvailable()) {
            String doctorId = DeviceInfo.getDoctorId(getActivity());
            // Without a stored doctor ID, it fetches one first. loadDoctorId's onFinish then
            // continues to loadBanner.
            if (StringUtils.isEmpty(doctorId)) {
                loadDoctorId(false);
            } else {
                loadBanner(false);
            }
        }
    }

    //加载轮播
    private void loadBanner(final boolean isRefresh) {
        // When called after loadDoctorId, this reuses the dialog that is already open.
        showProgress();

        //从本地数据提取
        if (!isRefresh) {
            // Shows stored banners at once, so the carousel has content before the network
            // replies.
            banner.setViewUrls(DeviceInfo.getBanners(getActivity()));
        }

        HttpClient.request(getActivity(), 112, ApiUrls.getAdImageTextUrl(),
                null, getActivity(), new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Banner userBanner = parseResponse(response, Banner.class);
                        // A null parse leaves both the shown banners and the cache as they were.
                        if (userBanner != null) {
                            saveToken(userBanner.getToken());
                            List<Banner.MessageJsonBean> data = new ArrayList<>();
                            if (userBanner.getMessageJson().size() != 0) {
                                data.addAll(userBanner.getMessageJson());
                            } else {//若返回数据为空，则默认加载一张默认图片
                                Banner.MessageJsonBean bean = new Banner.MessageJsonBean();
                                bean.setUrl("");
                                bean.setTitleImage("");
                                bean.setTitle("");
                                bean.setId("");
                                data.add(bean);
                            }
                            // Caches the list before showing it, so the next first load starts
                            // from this data.
                            DeviceInfo.saveBanners(getActivity(), data);
                            banner.setViewUrls(data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadArticles(isRefresh);
                    }

                    @Override
                    public void onError(Exception e, int code) {
                        handleError(e, code);
                    }
                });

    }

    //加载功能
    private void loadFunctionItems() {
        functionNames = getResources().getStringArray(R.array.name_function_main);

        for (int i = 0; i < functionIcons.length; i++) {
            Function function = new Function(functionIcons[i], functionNames[i]);
            functions.add(function);
        }
        functionAdapter.setNewData(functions);
    }

    //获取医生ID
    private void loadDoctorId(final boolean isRefreh) {
        showProgress();
        HttpClient.request(getActivity(), 110, ApiUrls.getDoctorIdUrl(),
                null, getActivity(), new HttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        DoctorID doctorID = parseResponse(response, DoctorID.class);
                        if (doctorID != null) {
                            saveToken(doctorID.getToken());
                            // Once the ID is saved, later starts and refreshes go straight to
                            // loadBanner.
                            DeviceInfo.saveDoctorId(getActivity(), doctorID.getMessageJson());
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Passes the refresh flag on, so banners keep the cache rule that started
                        // the chain.
                        loadBanner(isRefreh);
                    }

                    @Override
                    public void onError(Exception e, int code) {
                        handleError(e, code);
                    }
                });
    }

    //获取文章列表
    private void loadArticles(boolean isRefresh) {
        if (!isRefresh) {
            // Shows cached articles before the request, the same way as the banners on a first
            // load.
            articleAdapter.setNewData(DeviceInfo.getArticles(getActivity()));
        }

        // Connectivity is checked again here. When offline, the else branch closes the dialog
        // opened earlier in the chain.
        if (checkNetworkAvailable()) {
            Map<String, String> map = new HashMap<>();
            // Asks for the first page of five articles. Older items are reached through the more
            // row, which opens ArticleActivity.
            map.put("PageIndex", "1");
            map.put("PageRows", "5");
            HttpClient.request(getActivity(), 113, ApiUrls.getNewsUrl(),
                    map, getActivity(), new HttpClient.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Article article = parseResponse(response, Article.class);
                            if (article != null) {
                                saveToken(article.getToken());
                                DeviceInfo.saveArticles(getActivity(), article.getMessageJson());
                                // Caches the new list and then shows it, so the cache always holds
                                // the last successful page.
                                articleAdapter.setNewData(article.getMessageJson());
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Last step of the chain: closes the dialog opened by loadDoctorId or
                            // loadBanner.
                            hideProgress();

                        }

                        @Override
                        public void onError(Exception e, int code) {
                            handleError(e, code);
                        }
                    });

        } else {//断网回应
            hideProgress();
        }
    }


    //重载刷新
    @Override
    public void onRefresh() {
        // The swipe spinner stops at once, and the progress dialog shows loading instead.
        swipeRefresh.setRefreshing(false);
        // Repeats the startup chain with isRefresh true, so cached banners and articles are not
        // shown first.
        if (checkNetworkAvailable()) {
            String doctorId = DeviceInfo.getDoctorId(getActivity());
            if (StringUtils.isEmpty(doctorId)) {
                loadDoctorId(true);
            } else {
                loadBanner(true);
            }

        }
    }


    //功能项点击
    private class FunctionItemClickListener implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            Function function = (Function) adapter.getData().get(position);
            String name = function.getName();
            Intent intent = new Intent();
            // The title extra is used only by the screens started through this intent below:
            // related downloads, contact us and the test entry.
            intent.putExtra("title", name);

            if (name.equals(getResources().getString(R.string.name_help))) {//帮助
                HelpActivity.start(getActivity());


            } else if (name.equals(getResources().getString(R.string.name_copy))) {//Copy码
                // Goes through CameraPermissionHelper, which checks camera permission before the
                // capture screen opens.
                CameraPermissionHelper.requestCamera(IndexFragment.this);
            } else if (name.equals(getResources().getString(R.string.name_relativedown))) {//相关下载
                intent.setClass(getActivity(), RelativeDownActivityNew.class);
                startActivity(intent);

            } else if (name.equals(getResources().getString(R.string.name_contact))) {//联系我们
                intent.setClass(getActivity(), ContactUsActivity.class);
                startActivity(intent);

            } else if (name.equals(getResources().getString(R.string.name_drugtemplet))) {//药品模板
                // The integer chooses the template kind: 0 for drugs, 1 for instruments, 2 for
                // genes, as the comments on these branches state.
                TempletManageActivity.start(getActivity(), 0);
            } else if (name.equals(getResources().getString(R.string.name_instrumenttemplet))) {//器械模板
                TempletManageActivity.start(getActivity(), 1);
            } else if (name.equals(getResources().getString(R.string.name_genetemplet))) {//基因模板
                TempletManageActivity.start(getActivity(), 2);
            } else if (name.equals(getResources().getString(R.string.name_drugproduct))) {//药品分享
                ShareProductActivity.start(getActivity(), 0);
            } else if (name.equals(getResources().getString(R.string.name_instrumentproduct))) {//器械分享
                ShareProductActivity.start(getActivity(), 1);
            } else if (name.equals(getResources().getString(R.string.name_geneproduct))) {//基因分享
                GeneStoreActivity.start(getActivity(), 0);
            } else if (name.equals(getResources().getString(R.string.name_test_main))) {
                intent.setClass(getActivity(), QRCaptureActivity.class);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After the default handling, the result goes to CameraPermissionHelper so camera request
        // codes reach this fragment's camera callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CameraPermissionHelper.onCameraPermissionResult(this, requestCode, grantResults);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    public void openQrCapture() {
        Intent intent = new Intent(getActivity(), QRCaptureActivity.class);
        intent.putExtra("title", getResources().getString(R.string.name_copy));
        startActivity(intent);
    }


    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        // Created once on the first call. Later calls only show the existing dialog again.
        if (rationaleDialog == null) {
            rationaleDialog = DialogUtils.getDialogBuilder(getActivity(), "提示", getResources().getString(R.string.permission_camera_rationale), "确定", "取消",
                    true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each button closes the dialog before continuing the request. proceed
                            // asks the system again and cancel abandons the request.
                            dialog.dismiss();
                            request.proceed();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            request.cancel();
                        }
                    }).create();
        }
        rationaleDialog.show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraDenied() {
        // Plain denial: a toast using the camera-denied text.
        showMessage(getResources().getString(R.string.permission_camera_denied));
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        // Never-ask-again: the system will not prompt again, so only the explanatory toast is
        // shown.
        showMessage(getResources().getString(R.string.permission_camera_never));
    }

}
