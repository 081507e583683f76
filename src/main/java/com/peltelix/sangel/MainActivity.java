/*
 * Builds the home screen: a header with the user's phone number and avatar, and a three-column
 * grid of function tiles whose taps open other screens. The overrides getLayoutId, initViews and
 * initListeners supply the layout, the views and the click handlers. onCreate then fills the grid,
 * shows the stored profile data and asks the server for fresh personal info. A successful reply is
 * saved through DeviceInfo and announced by a broadcast, and the receiver registered here turns
 * that broadcast into an avatar reload. The receiver lives from onCreate to onDestroy, and a
 * second back press within two seconds closes the screen.
 */
package com.peltelix.sangel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.bugly.crashreport.CrashReport;
import com.peltelix.sangel.adapter.FunctionAdapter;
import com.peltelix.sangel.api.ApiUrls;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.util.HttpClient;
import com.peltelix.sangel.cusview.CircleImageView;
import com.peltelix.sangel.entity.Function;
import com.peltelix.sangel.entity.PersonalInfo;
import com.peltelix.sangel.tools.MainGridItemDecoration;
import com.peltelix.sangel.ui.activity.BaseActivity;
import com.peltelix.sangel.ui.activity.ContactUsActivity;
import com.peltelix.sangel.ui.activity.DoctorFriendActivity;
import com.peltelix.sangel.ui.activity.DrugNormalActivity;
import com.peltelix.sangel.ui.activity.DrugOrderActivity;
import com.peltelix.sangel.ui.activity.GeneStoreActivity;
import com.peltelix.sangel.ui.activity.IntroduceActivity;
import com.peltelix.sangel.ui.activity.MessageActivity;
import com.peltelix.sangel.ui.activity.MyPatientsActivity;
import com.peltelix.sangel.ui.activity.OpreateIntroduceActivity;
import com.peltelix.sangel.ui.activity.PersonalActivity;
import com.peltelix.sangel.ui.activity.QRCaptureActivity;
import com.peltelix.sangel.ui.activity.RelativeDownActivity;
import com.peltelix.sangel.ui.activity.SearchDoctorActivity;
import com.peltelix.sangel.ui.activity.ShareProductActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    CircleImageView avatarView;
    RelativeLayout topLayout;
    TextView phoneView;

    RecyclerView functionRecycler;
    FunctionAdapter functionAdapter;
    /**
     * Backing list handed to functionAdapter in initViews; loadFunctions appends to it in place,
     * so the adapter sees the tiles once it is notified.
     */
    List<Function> functions;
    String[] functionNames;
    /**
     * Order must match the name_function_oldmain string array, because loadFunctions pairs icon i
     * with name i. The array needs at least as many entries as this one, or loading throws.
     */
    int[] functionIcons = {
            R.drawable.ic_introduce,
            R.drawable.ic_officina,
            R.drawable.ic_instrument,
            R.drawable.ic_searchdoc,
            R.drawable.ic_gene,
            R.drawable.ic_contactus,
            R.drawable.ic_opreateintroduce,
            R.drawable.ic_relativedown,
            R.drawable.ic_shopcenter
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        avatarView = (CircleImageView) findViewById(R.id.iv_photo_main);
        phoneView = (TextView) findViewById(R.id.tv_phone_main);

        functionRecycler = (RecyclerView) findViewById(R.id.rv_function_main);
        functions = new ArrayList<>();
        // The adapter gets the same list object that loadFunctions later fills, so the field must
        // not be pointed at a new list afterwards or the grid would stop reflecting it.
        functionAdapter = new FunctionAdapter(this, functions);
        functionRecycler.setAdapter(functionAdapter);
        // Three columns, so the nine icons fill three full rows.
        functionRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        functionRecycler.addItemDecoration(new MainGridItemDecoration(this, 1));
    }

    @Override
    protected void initListeners() {
        // Tile taps go to FunctionClickListener; only the header row is wired to this activity's
        // onClick.
        functionAdapter.setOnItemClickListener(new FunctionClickListener());
        topLayout.setOnClickListener(this);
    }

    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private PersonalInfoReceiver personalInfoReceiver;
    private IntentFilter intentFilter;

    /**
     * Listens for the action that PersonalInfoCallback broadcasts after saving a reply; the
     * registration is tied to this activity and lasts until onDestroy.
     */
    private void registerPersonalInfoReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.peltelix.sangel.personalinfo");
        personalInfoReceiver = new PersonalInfoReceiver();
        registerReceiver(personalInfoReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attaches the stored phone and phone code to crash reports as user data under the keys
        // userkey and usercode.
        CrashReport.putUserData(this, "userkey", DeviceInfo.getPhone(this));
        CrashReport.putUserData(this, "usercode", DeviceInfo.getPhoneCode(this));

        // The list, the adapter and phoneView are only assigned in initViews, so the calls below
        // rely on initViews having run inside super.onCreate.
        loadFunctions();
        // Registered before the request goes out, so the broadcast sent on a successful reply has
        // a listener.
        registerPersonalInfoReceiver();
        phoneView.setText(DeviceInfo.getPhone(MainActivity.this));
        // An empty stored URL shows the default head image; otherwise the URL is loaded with that
        // same image as the placeholder while loading and as the fallback on failure.
        if (DeviceInfo.getPhotoUrl(this).equals("")) {
            Glide.with(this).load(R.drawable.ic_defaulthead).into(avatarView);
        } else {
            Glide
                    .with(this)
                    .load(DeviceInfo.getPhotoUrl(this))
                    .dontAnimate()
                    .error(R.drawable.ic_defaulthead)
                    .placeholder(R.drawable.ic_defaulthead)
                    .into(avatarView);
        }
        // Without a connection no request is made and only a toast is shown, so the header keeps
        // the stored data.
        if (isNetworkConnected()) {
            requestPersonalInfo("0");
        } else {
            showToast("无网络，请求个人信息失败");
        }

    }

    /**
     * The loop length comes from functionIcons, so names past the ninth are never shown. Appending
     * rather than replacing keeps the adapter's reference valid; calling this a second time would
     * add all nine tiles again as duplicates.
     */
    private void loadFunctions() {
        functionNames = getResources().getStringArray(R.array.name_function_oldmain);
        for (int i = 0; i < functionIcons.length; i++) {
            functions.add(new Function(functionIcons[i], functionNames[i]));
        }
        // The list was changed without the adapter's knowledge, so it has to be told to redraw.
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * Reacts to the "com.peltelix.sangel.personalinfo" broadcast by reloading the avatar from the
     * stored URL. An empty URL leaves the current image unchanged.
     */
    class PersonalInfoReceiver extends BroadcastReceiver {

        /**
         * Ignores the intent's contents and reads the URL from DeviceInfo storage, which the
         * callback updated before broadcasting.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!DeviceInfo.getPhotoUrl(MainActivity.this).equals("")) {
                Glide
                        .with(MainActivity.this)
                        .load(DeviceInfo.getPhotoUrl(MainActivity.this))
                        .dontAnimate()
                        .error(R.drawable.ic_defaulthead)
                        .placeholder(R.drawable.ic_defaulthead)
                        .into(avatarView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header row has a case; a click from any other view starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_top:
                intent.setClass(this, PersonalActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Routes a tile by comparing its display name with string resources, so each string here must
     * stay identical to its entry in name_function_oldmain. Every target gets the name as "title",
     * and a name with no match does nothing.
     */
    private class FunctionClickListener implements BaseQuickAdapter.OnItemClickListener {

        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // position indexes the adapter's data, which is the functions list built by
            // loadFunctions.
            Function f = (Function) adapter.getData().get(position);
            String name = f.getName();
            Intent intent = new Intent();
            intent.putExtra("title", name);
            // The first matching branch wins; names are compared with equals, so case and spacing
            // must match exactly.
            if (name.equals(getResources().getString(R.string.name_introduce))) {
                intent.setClass(MainActivity.this, IntroduceActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_sysmsg))) {
                intent.setClass(MainActivity.this, MessageActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_searchdoctor))) {
                intent.setClass(MainActivity.this, SearchDoctorActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_relativedown))) {
                intent.setClass(MainActivity.this, RelativeDownActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_doctorfriend))) {
                intent.setClass(MainActivity.this, DoctorFriendActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_mypatient))) {
                intent.setClass(MainActivity.this, MyPatientsActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_normaldrug))) {
                intent.setClass(MainActivity.this, DrugNormalActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_drugorder))) {
                intent.setClass(MainActivity.this, DrugOrderActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_contact))) {
                intent.setClass(MainActivity.this, ContactUsActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_officina))) {
                intent.setClass(MainActivity.this, ShareProductActivity.class);
                // The same activity serves two lists, told apart by the int "bigtype": 0 here, 1 for
                // instruments.
                intent.putExtra("bigtype", 0);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_instrument))) {
                intent.setClass(MainActivity.this, ShareProductActivity.class);
                intent.putExtra("bigtype", 1);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_gene))) {
                intent.setClass(MainActivity.this, GeneStoreActivity.class);
                // "type" is put as an int, like "bigtype", so the receiver must read it with the
                // int getter.
                intent.putExtra("type", 0);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_opreateintroduce))) {
                intent.setClass(MainActivity.this, OpreateIntroduceActivity.class);
                startActivity(intent);
            } else if (name.equals(getResources().getString(R.string.name_shopcenter))) {
                // This tile starts no screen; it only shows a toast.
                showToast("功能开发中，敬请期待");
            }else if (name.equals(getResources().getString(R.string.name_test_main))){
                intent.setClass(MainActivity.this, QRCaptureActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Time in milliseconds of the back press that last showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down event of the back key is handled here; every other key event goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a toast at 9,000 ms and a press at 10,000 ms give 1,000, which is not over
            // 2,000, so the screen finishes. A press at 12,000 ms gives 3,000, shows the toast
            // again and restarts the window. A gap of exactly 2,000 ms also finishes.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling never closes the
            // screen on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances registerReceiver in onCreate; the receiver refers to this activity, so it is
        // removed before the activity goes away.
        unregisterReceiver(personalInfoReceiver);
    }

    /**
     * Shows the loading indicator and sends the stored phone and phone code as the parameters
     * Phone and PhoneCode; the callback hides the indicator again in onFinish.
     */
    private void requestPersonalInfo(String type) {
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("Phone", DeviceInfo.getPhone(this));
        map.put("PhoneCode", DeviceInfo.getPhoneCode(this));
        HttpClient.request(this, 141, ApiUrls.getPersonalInfoUrl(), map, this, new PersonalInfoCallback(this));

    }

    /**
     * Saves the personal info, the token and the photo url, then refreshes the avatar.
     */
    private static class PersonalInfoCallback implements HttpClient.ResponseCallback {
        /**
         * All of the callback's work goes through this activity: parsing, saving the token,
         * broadcasting, hiding the loader and showing errors.
         */
        private final MainActivity activity;

        PersonalInfoCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(String result) {
            // A null result or one without message JSON is ignored: nothing is saved and no
            // broadcast is sent, so the header keeps showing the stored data.
            PersonalInfo info = activity.parseResponse(result, PersonalInfo.class);
            if (info != null && info.getMessageJson() != null) {
                activity.saveToken(info.getToken());
                DeviceInfo.savePersonalInfo(activity, info.getMessageJson());
                // Sent after both saves, so the receiver, which reads the photo URL from storage,
                // sees the new value.
                activity.sendBroadcast(new Intent("com.peltelix.sangel.personalinfo"));
            }
        }

        @Override
        public void onFinish() {
            // Pairs with showLoading in requestPersonalInfo.
            activity.hideLoading();
        }

        @Override
        public void onError(Exception e, int code) {
            // Error display is left to the activity's handleError, with the exception and code
            // passed through as given.
            activity.handleError(e, code);
        }
    }
}
