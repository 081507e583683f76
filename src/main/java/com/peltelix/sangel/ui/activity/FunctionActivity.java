/*
 * Shows a four-column grid of function entries passed in by the caller and opens the screen that
 * each entry stands for. initView reads the entries as a parcelable list under "bean", and
 * initListener hands them to the adapter. FunctionItemClickListener picks the target by comparing
 * the entry's name with string resources, so a name that matches none of them does nothing. The
 * copy entry needs the camera, so it goes through FunctionActivityPermissions. The
 * PermissionsDispatcher annotations mark startCapture and the rationale, denied and never-ask
 * callbacks for that request.
 */
package com.peltelix.sangel.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltelix.sangel.R;
import com.peltelix.sangel.adapter.FunctionAdapter;
import com.peltelix.sangel.cusview.TitleBuilder;
import com.peltelix.sangel.entity.Function;
import com.peltelix.sangel.tools.MainGridItemDecoration;
import com.peltelix.sangel.util.DialogUtils;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class FunctionActivity extends BaseActivity {
    private String tag = "FunctionActivity";
    private RecyclerView recyclerView;
    private List<Function> functions;
    private FunctionAdapter adapter;
    /**
     * Built on the first rationale and shown again on later ones.
     */
    private Dialog rationaleDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_function;
    }

    @Override
    protected void initView() {
        // Read here but given to the adapter only in initListener, once the adapter exists.
        functions = getIntent().getParcelableArrayListExtra("bean");
        new TitleBuilder(this).setLeftImage(R.drawable.ic_back).
                setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow and the system back key both end in exit, which only
                        // finishes.
                        exit();
                    }
                }).
                setTitleText("功能").build();
        recyclerView = (RecyclerView) findViewById(R.id.rv_function);
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));
        MainGridItemDecoration decoration = new MainGridItemDecoration(this,1,R.color.gray_light);
        // Light-gray grid dividers, with setDrawEdge also drawing the outer edges.
        decoration.setDrawEdge(true);
        recyclerView.addItemDecoration(decoration);
        adapter = new FunctionAdapter(this,null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        adapter.setNewData(functions);
        adapter.setOnItemClickListener(new FunctionItemClickListener());
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        finish();
    }
    /**
     * Opens the QR scanner titled with the copy entry's name; marked as needing CAMERA, so the
     * item click reaches it through FunctionActivityPermissions.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
     public void startCapture(){
        Intent intent = new Intent(this,QRCaptureActivity.class);
        intent.putExtra("title",getResources().getString(R.string.name_copy));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result on to FunctionActivityPermissions so the pending camera request
        // can finish.
        FunctionActivityPermissions.onRequestResult(this,requestCode,grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showCameraRationale(final PermissionRequest request) {
        if(rationaleDialog == null){
            rationaleDialog = DialogUtils.getDialogBuilder(this, "提示",
                    getResources().getString(R.string.permission_camera_rationale), "确定",
                    "取消", true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // proceed continues the permission request, while the negative
                            // button's cancel abandons it.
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
        // A refusal this time shows one toast; never-ask-again shows a different one, since the
        // system dialog will no longer appear.
        showToast(getResources().getString(R.string.permission_camera_denied));
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraNeverAskAgain() {
        showToast(getResources().getString(R.string.permission_camera_never));
    }
    private class FunctionItemClickListener implements BaseQuickAdapter.OnItemClickListener{

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Dispatch is by display name against string resources rather than by position, so the
            // grid order does not matter; names must match exactly.
            String name = ((Function) adapter.getData().get(position)).getName();
            Intent intent = new Intent();
            // The name travels as "title" to the screens opened through this intent; template and
            // store screens use their own start methods with a category number.
            intent.putExtra("title",name);
            if (name.equals(getResources().getString(R.string.name_help))) {  //帮助视频
                intent.setClass(FunctionActivity.this,HelpVideoActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_copy))) {   //一键复制
              // The copy entry runs only through the camera permission path.
              FunctionActivityPermissions.showWithCamera(FunctionActivity.this);

            } else if (name.equals(getResources().getString(R.string.name_relativedown))) {   //资料下载

                intent.setClass(FunctionActivity.this,RelativeDownActivity.class);
                startActivity(intent);

            } else if (name.equals(getResources().getString(R.string.name_contact))) {  //联系我们
                intent.setClass(FunctionActivity.this, ContactUsActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_test_main))) {//仪器检测
                // The instrument test entry opens the scanner directly, with the entry's name as
                // its title.
                intent.setClass(FunctionActivity.this, QRCaptureActivity.class);
                startActivity(intent);

            } else if (name.equals(getResources().getString(R.string.name_drugtemplet))) {//药品模版
                // The three template entries share TempletManageActivity and are told apart by 0,
                // 1 and 2.
                TempletManageActivity.start(FunctionActivity.this,0);
            }else if (name.equals(getResources().getString(R.string.name_instrumenttemplet))) {//仪器模版
                TempletManageActivity.start(FunctionActivity.this,1);
            }else if (name.equals(getResources().getString(R.string.name_genetemplet))) {//基因模版
                TempletManageActivity.start(FunctionActivity.this,2);
            } else if (name.equals(getResources().getString(R.string.name_drugproduct))) {//药品商城
                // The drug and instrument stores share ShareProductActivity with 0 and 1; the gene
                // store has its own activity.
                ShareProductActivity.start(FunctionActivity.this,0);
            }else if (name.equals(getResources().getString(R.string.name_instrumentproduct))) {//仪器商城
               ShareProductActivity.start(FunctionActivity.this,1);
            }else if (name.equals(getResources().getString(R.string.name_geneproduct))) {//基因商城
                GeneStoreActivity.start(FunctionActivity.this,0);
            }
        }
    }
}
