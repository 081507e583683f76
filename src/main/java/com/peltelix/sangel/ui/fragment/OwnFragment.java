/*
 * Shows the signed-in account's ID and phone number and routes taps on its entries to other
 * screens. onViewCreated binds the views and fills the two text fields from DeviceInfo, then one
 * shared onClick handler is attached to seven clickable views and dispatches on view ID. Logout
 * offers a two-item menu that hands off to SessionManager, and onActivityResult re-reads the phone
 * number when a phone change reports success.
 */
package com.peltelix.sangel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltelix.sangel.R;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.utils.SessionManager;
import com.peltelix.sangel.cusview.CircleImageView;
import com.peltelix.sangel.cusview.LeftImageTextLayout;
import com.peltelix.sangel.ui.activity.AboutUsActivity;
import com.peltelix.sangel.ui.activity.ChangePhoneActivity;
import com.peltelix.sangel.ui.activity.ChangePwdActivity;
import com.peltelix.sangel.ui.activity.GrandCodeQRActivity;
import com.peltelix.sangel.ui.activity.SignDoctorActivity;

/**
 * 我的
 */
public class OwnFragment extends BaseFragment implements View.OnClickListener{

    //头像
    private CircleImageView photoImage;
    //二维码
    private ImageView qrImage;
    //ID
    private TextView idText;
    //手机号
    private TextView phoneText;
    //修改密码入口
    LeftImageTextLayout changePwdLayout;
    //变更手机号入口
    LeftImageTextLayout changePhoneLayout;
    //签约医生入口
    RelativeLayout signDoctorLayout;
    //签约状态显示
    TextView stateText;
    //关于我们入口
    LeftImageTextLayout aboutLayout;
    //退出登录
    Button logoutButton;

    private String TAG2 = "OwnFragment";

    /**
     * Inflated without attaching to container; the fragment manager adds the returned view itself.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_own, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every lookup must succeed before setClickListeners runs, since it dereferences each
        // field without a null check.
        photoImage = view.findViewById(R.id.iv_photo_own);
        qrImage = view.findViewById(R.id.iv_qr_own);
        idText = view.findViewById(R.id.tv_id_own);
        phoneText = view.findViewById(R.id.tv_phone_own);
        changePwdLayout = view.findViewById(R.id.lit_changepwd_own);
        changePhoneLayout = view.findViewById(R.id.lit_changephone_own);
        signDoctorLayout = view.findViewById(R.id.rl_signdoctor_own);
        stateText = view.findViewById(R.id.tv_state_own);
        aboutLayout = view.findViewById(R.id.lit_about_own);
        logoutButton = view.findViewById(R.id.btn_logout_own);

        // Both values are read once here; only the phone is refreshed later, in onActivityResult.
        idText.setText(DeviceInfo.getId(getActivity()));
        phoneText.setText(DeviceInfo.getPhone(getActivity()));

        setClickListeners();
    }

    private void setClickListeners(){
        photoImage.setOnClickListener(this);
        qrImage.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        changePhoneLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        signDoctorLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches one ID wired in setClickListeners; an unmatched ID falls to default
        // and does nothing.
        switch (v.getId()) {
            case R.id.iv_photo_own://头像
                if (checkNotVisitor()) {

                }
                break;
            case R.id.iv_qr_own://二维码
                GrandCodeQRActivity.start(getActivity());
                break;
            case R.id.lit_about_own://关于我们
                // The intent variable declared in this case is reused by the later cases of the
                // same switch.
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.lit_changephone_own://变更手机号
                // Passes 3, the same code onActivityResult checks before refreshing the phone
                // text.
                ChangePhoneActivity.start(getActivity(), 3);
                break;
            case R.id.lit_changepwd_own:
                intent = new Intent();
                intent.setClass(getActivity(), ChangePwdActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_signdoctor_own://签约医生
                intent = new Intent();
                intent.setClass(getActivity(), SignDoctorActivity.class);
                // Started for a result with request code 1; onActivityResult only reacts to code
                // 3, so this result changes nothing on this screen.
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_logout_own://退出登录
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Item order matters: position 0 is log out and position 1 is exit app, matching
                // the indices checked in the listener.
                builder.setItems(new String[]{"退出登录", "退出程序"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int position) {
                        dialogInterface.dismiss();
                        if (position == 0) {
                            SessionManager.getInstance().logout(getActivity());
                        } else if (position == 1) {
                            SessionManager.getInstance().exitApp();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 3 triggers the refresh, and the phone is
        // re-read from DeviceInfo rather than taken from the returned intent.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {//更改手机号
            phoneText.setText(DeviceInfo.getPhone(getActivity()));
        }
    }
}
