/*
 * Hosts four tab buttons that switch among four fragments in one container. Each fragment is
 * created on the first click of its tab, and later clicks hide and show fragments instead of
 * replacing them. The selected tab index is saved with the instance state. On recreation, onCreate
 * takes back the fragments the fragment manager already holds, matching them by class, and then
 * clicks the saved tab again. The activity also attaches two user identifiers to crash reports,
 * passes results for request codes 1 to 3 to the own fragment, and finishes only on a second back
 * press within two seconds.
 */
package com.peltelix.sangel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.bugly.crashreport.CrashReport;
import com.peltelix.sangel.R;
import com.peltelix.sangel.util.DeviceInfo;
import com.peltelix.sangel.cusview.TopImgBotTxt;
import com.peltelix.sangel.ui.fragment.IndexFragment;
import com.peltelix.sangel.ui.fragment.OwnFragment;
import com.peltelix.sangel.ui.fragment.ProductFragment;
import com.peltelix.sangel.ui.fragment.TempletFragment;

import java.util.List;

/**
 * 程序主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TopImgBotTxt indexTab;

    private TopImgBotTxt templetTab;

    private TopImgBotTxt productTab;

    private TopImgBotTxt ownTab;


    FrameLayout contentLayout;

    /**
     * Each stays null until its tab is first clicked or until onCreate finds it in the fragment
     * manager after recreation; showFragment hides every non-null one that is not already hidden.
     */
    Fragment indexFragment, templetFragment, productFragment, ownFragment;

    /**
     * Starts at 0, so the first back press always gives a difference far above 2000 and shows the
     * toast.
     */
    private long lastBackPressTime;//上次按返回键的时间
    /**
     * 0 to 3 in tab order index, templet, product, own; onClick sets it and it is saved under
     * "curposition".
     */
    private int selectedIndex;//当前选中项

    public static void start(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private String tag = "NewMainActivity";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The same key is read in onRestoreInstanceState and onCreate, so the three must stay in
        // sync.
        outState.putInt("curposition",selectedIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate has already clicked the saved tab, so it only redraws the tab
        // styles; an index outside 0 to 3 leaves every tab unchecked.
        super.onRestoreInstanceState(savedInstanceState);
        selectedIndex = savedInstanceState.getInt("curposition");
        indexTab.setChecked(false,R.drawable.ic_index_unselect);
        templetTab.setChecked(false,R.drawable.ic_templet_unselect);
        productTab.setChecked(false,R.drawable.ic_product_unselect);
        ownTab.setChecked(false,R.drawable.ic_own_unselect);
        if(selectedIndex==0){
            indexTab.setChecked(true,R.drawable.ic_index_selected);
        }else if(selectedIndex==1){
            templetTab.setChecked(true,R.drawable.ic_templet_selected);
        }else if(selectedIndex==2){
            productTab.setChecked(true,R.drawable.ic_product_selected);
        }else if(selectedIndex==3){
            ownTab.setChecked(true,R.drawable.ic_own_selected);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        contentLayout = (FrameLayout) findViewById(R.id.fl_content_main);
        indexTab = (TopImgBotTxt) findViewById(R.id.c_index_main);
        templetTab = (TopImgBotTxt) findViewById(R.id.c_templet_main);
        productTab = (TopImgBotTxt) findViewById(R.id.c_product_main);
        ownTab = (TopImgBotTxt) findViewById(R.id.c_own_main);
    }

    @Override
    protected void initListener() {
        indexTab.setOnClickListener(this);
        templetTab.setOnClickListener(this);
        productTab.setOnClickListener(this);
        ownTab.setOnClickListener(this);
    }

    /**
     * The tab fields are used after super.onCreate returns, so they must already be bound by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //恢复状态时找回已存在的fragment
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already re-added the old fragments;
            // without taking them back here the fields stay null, and onClick would add a second
            // instance of the same page into the container.
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (!fragmentList.isEmpty()) {
                for (Fragment fragment : fragmentList) {
                    // This is an exact class comparison, so a subclass of one of the four
                    // fragments would not be matched.
                    Class clazz = fragment.getClass();
                    if (clazz == IndexFragment.class) {
                        indexFragment = fragment;
                    } else if (clazz == TempletFragment.class) {
                        templetFragment = fragment;
                    } else if (clazz == ProductFragment.class) {
                        productFragment = fragment;
                    } else if (clazz == OwnFragment.class) {
                        ownFragment = fragment;
                    }
                }
            }
        }




        //设置应用异常上报map
        CrashReport.putUserData(this, "userkey", DeviceInfo.getUserKey(this));
        CrashReport.putUserData(this, "usercode", DeviceInfo.getUserCode(this));
        //初始化选中tab：新建时为第一个，重建时为重建前选中的那个
        int position = savedInstanceState == null ? 0 : savedInstanceState.getInt("curposition");
        // performClick calls onClick right away through the listeners set in initListener, so
        // those must be registered before this line runs.
        new TopImgBotTxt[]{indexTab, templetTab, productTab, ownTab}[position].performClick();
    }

    @Override
    public void onClick(View v) {

        // One transaction per click holds the optional add, the hides and the final show, so they
        // are committed together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.c_index_main:
                selectedIndex=0;
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                    // The new fragment is added and shown in this same transaction; a later click
                    // on the tab reuses the instance through the non-null field.
                    ft.add(contentLayout.getId(), indexFragment, "index");
                }
                showFragment(ft, indexFragment);
                break;

            case R.id.c_templet_main:
                selectedIndex=1;
                if (templetFragment == null) {
                    templetFragment = new TempletFragment();
                    ft.add(contentLayout.getId(), templetFragment, "templet");

                }
                showFragment(ft, templetFragment);
                break;
            case R.id.c_product_main:
                selectedIndex=2;
                if (productFragment == null) {
                    productFragment = new ProductFragment();
                    ft.add(contentLayout.getId(), productFragment, "product");

                }
                showFragment(ft, productFragment);
                break;
            case R.id.c_own_main:
                selectedIndex=3;
                if (ownFragment == null) {
                    ownFragment = new OwnFragment();
                    ft.add(contentLayout.getId(), ownFragment, "own");

                }
                showFragment(ft, ownFragment);
                break;
        }

        ft.commit();
    }

    /**
     * 展示fragment
     */
    private void showFragment(FragmentTransaction ft, Fragment fragment) {
        //重置tab样式
        indexTab.setChecked(false,R.drawable.ic_index_unselect);
        templetTab.setChecked(false,R.drawable.ic_templet_unselect);
        productTab.setChecked(false,R.drawable.ic_product_unselect);
        ownTab.setChecked(false,R.drawable.ic_own_unselect);

        //点亮当前tab
        if (fragment.getClass() == IndexFragment.class) {
            indexTab.setChecked(true,R.drawable.ic_index_selected);
        } else if (fragment.getClass() == TempletFragment.class) {
            templetTab.setChecked(true,R.drawable.ic_templet_selected);
        } else if (fragment.getClass() == ProductFragment.class) {
            productTab.setChecked(true,R.drawable.ic_product_selected);
        } else if (fragment.getClass() == OwnFragment.class) {
            ownTab.setChecked(true,R.drawable.ic_own_selected);
        }

        //隐藏其它fragment
        if (indexFragment != null && !indexFragment.isHidden()) {
            // isHidden reports committed state, so the target itself may be queued for hiding
            // here; the show at the end comes later in the transaction and leaves it visible.
            ft.hide(indexFragment);
        }
        if (templetFragment != null && !templetFragment.isHidden()) {
            ft.hide(templetFragment);
        }
        if (productFragment != null && !productFragment.isHidden()) {
            ft.hide(productFragment);
        }
        if (ownFragment != null && !ownFragment.isHidden()) {
            ft.hide(ownFragment);
        }
        // This must stay after the hide calls; put before them, the target could end up hidden.
        ft.show(fragment);
    }

    /**
     * 请求码为1、2、3的结果转交给ownFragment处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            // Results for other request codes go only to the superclass handling.
            ownFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 两秒内连按两次返回键退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms with the last press at 0 shows the toast and stores
            // 10000. A press at 11500 gives 1500, so the activity finishes. A press at 12500
            // instead gives 2500 and shows the toast again.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key, so the default back handling does not also
            // finish the activity on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
