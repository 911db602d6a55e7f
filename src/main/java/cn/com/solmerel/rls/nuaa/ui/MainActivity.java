/*
 * Hosts the app's two-tab main screen and drives the startup setup of a local web bundle. Tapping
 * a tab clears every tab's highlight, highlights the tapped one, and hides the current fragment
 * before adding or showing the fragment at the same index. A second back press within two seconds
 * closes the screen. On start it binds a web-copy service, and once connected the handler chains
 * the work: a finished copy (message 1) leads to reading the local descriptor, the descriptor
 * (message 2) leads to an update query, and a newer online web version leads to download, deletion
 * of the old document directory and unzip. Fragments register listeners here to receive app
 * broadcasts, picture-picker results and Android update info.
 */
package cn.com.solmerel.rls.nuaa.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.base.ui.view.TabbarView;
import cn.com.solmerel.rls.common.update.CopyWebService;
import cn.com.solmerel.rls.common.utils.FileUtils;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.DownCallback;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.receiver.NuaaBroadcastReceiver;
import cn.com.solmerel.rls.nuaa.ui.home.HomePageFragment;
import cn.com.solmerel.rls.nuaa.ui.mine.MineNewSetupFragment;
import cn.com.solmerel.rls.nuaa.ui.web.UrlFragment;
import cn.com.solmerel.rls.nuaa.ui.web.UrlNewsFragment;
import cn.com.solmerel.rls.nuaa.ui.welcome.bean.UpdateAndroidBean;
import cn.com.solmerel.rls.nuaa.ui.welcome.bean.UpdateBean;
import cn.com.solmerel.rls.nuaa.ui.welcome.bean.UpdateWebBean;
import cn.com.solmerel.rls.nuaa.utils.ExampleUtil;
import cn.jpush.android.api.JPushInterface;

import com.luck.picture.lib.config.PictureConfig;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations inject the layout and the tab bar container, so neither is set up in
 * code.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.activity_main_tabbar_ll)
    private LinearLayout mTabBar;

    /**
     * Lets the anonymous callbacks below reach the activity, where `this` would mean the callback
     * object.
     */
    private MainActivity mActivity;

    /**
     * Index i of tabbarViews belongs to index i of fragments; onClick, chooesBar and
     * changeFragment all rely on the two lists having the same order.
     */
    private ArrayList<TabbarView> tabbarViews;

    private IntentFilter intentFilter;
    private NuaaBroadcastReceiver receiver;
    private FragmentTransaction fragmentTransaction;
    private ArrayList<BaseFragment> fragments;
    /**
     * Stays null until the first tab switch, so the first switch has nothing to hide.
     */
    private BaseFragment mCurrentFragment; //当前 fragment
    private ArrayList<Integer> viewIds;

    private OnActivityReceiveResult onActivityReceiveResult;
    private OnActivityResultListener onActivityResultListener;
    /**
     * Request code for pages opened for a result; if such a page returns REQUEST_OPEN_WEB_TO_MAIN
     * (20), onActivityResult switches to the home tab.
     */
    public static final int REQUEST_OPEN_WEB = 400;
    public static final int REQUEST_OPEN_WEB_TO_MAIN = 20;

    /**
     * Holds the time of the last back press in milliseconds. It starts at 0, so the first press
     * always shows the exit hint.
     */
    private long mExitTime;
    private UpdateListener mListernr;
    /**
     * Local web descriptor JSON, set by handler message 2. checkUpdate is only called from that
     * same case, so the JSON is always set before checkWebVersion parses it.
     */
    private String localUpdateJson;
    /**
     * Stays null until onServiceConnected, and every method that uses it runs only after that
     * callback.
     */
    private CopyWebService copyWebService;
    private String userCookie = "";

    @Override
    public void onStartInit() {
        mActivity = this;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        userCookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");
        // Fragments and tabs must both exist before onClick(tabbarViews.get(0)) below indexes into
        // both lists.
        initFragment();
        initView();

        /** 广播 */
        intentFilter = new IntentFilter();
        // The system receiver forwards these two actions through the callback below. The callback
        // passes each intent on only if a fragment has registered with getResult, so anything
        // received before that is dropped.
        intentFilter.addAction("cn.com.solmerel.nuaa.refresh_http");
        intentFilter.addAction("cn.com.solmerel.nuaa.clear_data");
        receiver = new NuaaBroadcastReceiver();
        mActivity.registerReceiver(receiver, intentFilter);
        receiver.getResult(new NuaaBroadcastReceiver.OnReceiveResult() {
            @Override
            public void onResult(Intent result) {
                if (null != onActivityReceiveResult) onActivityReceiveResult.onResult(result);
            }
        });
        // Selects the home tab at startup as if it had been tapped, which highlights it and adds
        // its fragment.
        onClick(tabbarViews.get(0));

        BGAQRCodeUtil.setDebug(true);

        /** for jpush */
        registerMessageReceiver();
        // BIND_AUTO_CREATE starts the service if it is not running. The web setup does not start
        // here but in conn.onServiceConnected, once copyWebService is available.
        bindService(new Intent(mActivity, CopyWebService.class), conn, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This static flag is true only between onResume and onPause, so other classes can read
        // whether this screen is in front.
        isForeground = true;
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Only the local receiver is released here; the system receiver and the service binding
        // are released in destroy().
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * If getDocumentDist reports a non-zero length, the bundle counts as present and only the
     * descriptor is read. Otherwise a progress dialog is shown and the copy starts; handler
     * messages 1 and 4 dismiss that dialog.
     */
    private void checkWebDir(){
        if (FileUtils.getDocumentDist(mActivity).length() > 0) {
            copyWebService.readWebJson(mActivity, mHandler);
        }else {
            showDialog("正在初始化应用,请稍后", true);
            copyWebService.startCopyWeb(mActivity, mHandler);
        }
    }

    /**
     * Parses the response into UpdateBean. The Android part goes to mListernr, or a failure text
     * is sent if that part is missing. The web part is checked on its own, regardless of the
     * Android result. If the JSON does not parse into a bean, nothing happens, and if no listener
     * is set the Android info is dropped.
     */
    private void checkUpdate() {
        HTTP.getInstance().GET(NetworkTool.UPDATE_INFO, null, null, null, new CallBack() {
            @Override
            public void onSuccess(String s) {
                UpdateBean updateBean = GsonUtils.getBean(s, UpdateBean.class);
                if (updateBean != null) {
                    if (updateBean.getAndroidBean() != null) {
                        if (mListernr != null) {
                            mListernr.onSuccess(updateBean.getAndroidBean());
                        }
                    } else {
                        if (mListernr != null) {
                            mListernr.onFailed("无法获取升级信息！");
                        }
                    }
                    if (updateBean.getWebBean() != null) {
                        checkWebVersion(updateBean.getWebBean());
                    } else {
                        ToastUtils.showToast("无法获取应用升级信息！");
                    }
                }
            }

            @Override
            public void onFail(String s) {
                ToastUtils.showToast("无法获取升级信息！");
            }
        });
    }

    /**
     * Compares integer web version codes. For example, local 3 and online 5 starts a download,
     * while 5 against 5, or local 6 against online 5, does nothing and shows no dialog.
     */
    private void checkWebVersion(final UpdateWebBean webBean) {
        UpdateWebBean mLocalWebBean = GsonUtils.getBean(localUpdateJson, UpdateWebBean.class);
        int localCode = mLocalWebBean.getWebVersionCode();
        int onlineCode = webBean.getWebVersionCode();
        if (localCode < onlineCode) {
            showDialog("正在下载应用...", false);
            HTTP.getInstance().DOWN(webBean.getDownload(), new DownCallback() {
                @Override
                public void onSuccess(File result) {
                    // Replaces the download dialog with the unzip dialog; handler message 4
                    // dismisses the latter.
                    dismissDialog();
                    showDialog("正在解压应用...", false);

                    File docFile = FileUtils.getDocument(mActivity);
                    if (docFile.exists()) {
                        // The old document directory is removed before unzipping so that files
                        // left from the previous version do not mix with the new ones. The local
                        // bundle is touched only after a successful download.
                        deleteFile(docFile);
                    }
                    // The unzip target is looked up again from FileUtils rather than reusing
                    // docFile. Completion is reported through mHandler.
                    copyWebService.unZip(mHandler, result.getAbsolutePath(), FileUtils.getDocument(mActivity).getAbsolutePath());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On a download error the dialog is closed and the exception text is shown;
                    // the existing bundle stays as it was.
                    dismissDialog();
                    ToastUtils.showToast(ex.getMessage());
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {

                }
            });
        }
    }

    /**
     * Deletes depth-first because File.delete fails on a directory that is not empty. For
     * doc/a/b.html the order is b.html, then a, then doc.
     */
    private void deleteFile(File filePath) {
        if (filePath.isDirectory()) {
            File[] files = filePath.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            filePath.delete();
        } else {
            if (filePath.exists()) {
                filePath.delete();
            }
        }
    }

    private void initView() {
        if (null == tabbarViews) {
            tabbarViews = new ArrayList<>();
        } else {
            tabbarViews.clear();
        }

        if (null == viewIds) {
            viewIds = new ArrayList<>();
        } else {
            viewIds.clear();
        }
        // Each tab gets weight 1 with MATCH_PARENT, so the bar's width is split equally between
        // the tabs. Both tabs share this one params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMargins(0, 2, 0, 2);

        // The order in which tabs are added sets their index: home is 0 and mine is 1, matching
        // the order in initFragment.
        TabbarView tabOne = new TabbarView(this);
        tabOne.setmIcon(R.mipmap.home_n, R.mipmap.home_s);
        tabOne.setTitle(getResources().getString(R.string.homepage));
        tabOne.setOnClickListener(this);
        tabbarViews.add(tabOne);
        viewIds.add(tabOne.getId());
        mTabBar.addView(tabOne, layoutParams);

        TabbarView tabFif = new TabbarView(this);
        tabFif.setmIcon(R.mipmap.my_n, R.mipmap.my_s);
        tabFif.setTitle(getResources().getString(R.string.mine));
        tabFif.setOnClickListener(this);
        tabbarViews.add(tabFif);
        viewIds.add(tabFif.getId());
        mTabBar.addView(tabFif, layoutParams);
    }

    private void initFragment() {
        if (null == fragments) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        HomePageFragment homePageFragment = new HomePageFragment();
        Bundle bundle = new Bundle();
        // The home fragment gets its start page through the "url" argument.
        bundle.putString("url", "https://app.school.example/homepage/wap/default/index?gid=0");
        homePageFragment.setArguments(bundle);
        fragments.add(homePageFragment);

        MineNewSetupFragment mineFragment = new MineNewSetupFragment();
        fragments.add(mineFragment);
    }

    @Override
    public void onClick(View v) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The clicked view is compared against each tab in order, and the first match decides
        // which index is highlighted and shown.
        if (v.equals(tabbarViews.get(0))) {
            setmTabBarDefault();
            tabbarViews.get(0).setChoose();
            changeFragment(0);
        } else if (v.equals(tabbarViews.get(1))) {
            setmTabBarDefault();
            tabbarViews.get(1).setChoose();
            changeFragment(1);
        } else if (v.equals(tabbarViews.get(2))) {
            setmTabBarDefault();
            tabbarViews.get(2).setChoose();
            changeFragment(2);
        } else if (v.equals(tabbarViews.get(3))) {
            setmTabBarDefault();
            tabbarViews.get(3).setChoose();
            changeFragment(3);
        } else if (v.equals(tabbarViews.get(4))) {
            setmTabBarDefault();
            tabbarViews.get(4).setChoose();
            changeFragment(4);
        }
    }

    /**
     * Clears every highlight first, so only the tab chosen next ends up selected.
     */
    private void setmTabBarDefault() {
        for (TabbarView item : tabbarViews) {
            item.setDefault();
        }
    }

    /**
     * Public way for other code to switch tabs. postion must be a valid index in both lists, which
     * is 0 or 1 here.
     */
    public void chooesBar(int postion) {
        setmTabBarDefault();
        tabbarViews.get(postion).setChoose();
        changeFragment(postion);
    }

    private void changeFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null != mCurrentFragment) {
            transaction.hide(mCurrentFragment);
        }
        // Looks the fragment up by its class-name tag first, so an instance the FragmentManager
        // already holds (for example, one restored after the activity was recreated) is reused
        // instead of adding a second copy.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(fragments.get(position).getClass().getName());
        if (null == fragment) {
            fragment = fragments.get(position);
        }
        mCurrentFragment = fragment;

        if (!fragment.isAdded()) {//是否添加过
            transaction.add(R.id.activity_main_fragment_fl, fragment, fragment.getClass().getName());
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets a switch made after state was saved, such as one from
        // onActivityResult, go ahead without throwing; such a change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void destroy() {
        // Releases the system receiver registered in onStartInit and the service binding.
        unregisterReceiver(receiver);
        unbindService(conn);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Web fragments get the back key first through onKeyDownChild. Only when they decline
            // does the two-second exit rule apply.
            if (mCurrentFragment instanceof UrlFragment || mCurrentFragment instanceof UrlNewsFragment) {
                if (mCurrentFragment.onKeyDownChild(keyCode, event)) {
                    return true;
                } else if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            } else {
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Extra keys read by MessageReceiver; KEY_TITLE is not read in this class.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * There is a single listener slot, so a later call replaces the earlier listener.
     */
    public void getResult(OnActivityReceiveResult onReceiveResult) {
        this.onActivityReceiveResult = onReceiveResult;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picture-picker results go to the registered listener, if there is one. Request codes
        // other than the two handled here get only the super call.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (null != onActivityResultListener) {
                    onActivityResultListener.onResult(requestCode, resultCode, data);
                }
                break;
            case REQUEST_OPEN_WEB:
                if (REQUEST_OPEN_WEB_TO_MAIN == resultCode) {
                    chooesBar(0);
                }
                break;
        }
    }

    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    public void setUpdateListener(UpdateListener updateIntent) {
        this.mListernr = updateIntent;
    }

    public interface OnActivityResultListener {
        void onResult(int requestCode, int resultCode, Intent result);
    }

    public interface OnActivityReceiveResult {
        void onResult(Intent intent);
    }

    public interface UpdateListener {
        void onSuccess(UpdateAndroidBean updateAndroidBean);

        void onFailed(String msg);
    }

    /**
     * 启动应用
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // The Handler is created without a Looper argument, so it is tied to the thread that
            // builds the activity and handleMessage runs there, where dialogs and toasts can be
            // shown. Codes 1, 2 and 4 are handled; any other code is ignored.
            switch (message.what) {
                case 1:
                    ToastUtils.showToast("应用初始化完成!");
                    dismissDialog();
                    if (null != copyWebService) {
                        copyWebService.readWebJson(mActivity, mHandler);
                    }
                    break;
                case 2:
                    // message.obj must not be null; its text is what checkWebVersion later parses
                    // as the local web version.
                    localUpdateJson = message.obj.toString();
                    /** 检查版本升级 */
                    checkUpdate();
                    break;
                case 4:
                    dismissDialog();
                    break;
            }
        }
    };

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast only succeeds when the binder is the service's own CopyWebBinder, as it is
            // for a bind within the same process. checkWebDir must run after this assignment.
            copyWebService = ((CopyWebService.CopyWebBinder) iBinder).getService();
            checkWebDir();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    //for jPush
    public static boolean isForeground = false;
    private MessageReceiver mMessageReceiver;
    /**
     * Only intents sent through LocalBroadcastManager inside the app reach the receiver registered
     * for this action.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "cn.com.solmerel.rls.nuaa.MESSAGE_RECEIVED_ACTION";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
