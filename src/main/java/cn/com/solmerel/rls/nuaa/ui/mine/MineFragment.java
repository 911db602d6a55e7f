/*
 * Shows the "mine" page: a login prompt or the user's name and account, an avatar, and groups of
 * links built from a JSON map of group key to entries. The JSON starts from a preferences cache
 * and is refreshed by a GET that sends the stored cookie. notifyData parses it into moduleLists, a
 * list the adapter holds by reference. A refresh runs on pull, on the first start, and whenever
 * the stored cookie differs from userCookie, which is how login and logout are noticed. Tapping
 * the avatar while logged in picks and crops one image, uploads it, then posts its URL as the new
 * avatar.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.ImageUtils;
import cn.com.solmerel.rls.common.utils.ListUtils;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.constant.Constant;
import cn.com.solmerel.rls.nuaa.ui.MainActivity;
import cn.com.solmerel.rls.nuaa.ui.login.LoginActivity;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineImageUploadBean;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineModuleItemBean;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Parser and target type for the module JSON, both created lazily on the first notifyData
     * call.
     */
    private Gson gson;
    private Type mineModuleType;
    private MainActivity mActivity;
    private MineModuleAdapter moduleAdapter;
    /**
     * Groups shown by the list; the same instance is handed to moduleAdapter, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<List<MineModuleItemBean>> moduleLists;

    @ViewInject(R.id.swipeToLoadLayout)
    private SwipeToLoadLayout swipeToLoadLayout;
    @ViewInject(R.id.fragment_mine_data_iv)
    private RecyclerView dataRV;

    //login or no
    @ViewInject(R.id.fragment_mine_login_tv)
    private TextView loginTV;
    @ViewInject(R.id.fragment_mine_name_ll)
    private LinearLayout nameLL;
    @ViewInject(R.id.fragment_mine_icon_iv)
    private ImageView userIconIV;
    @ViewInject(R.id.fragment_mine_name_tv)
    private TextView nameTV;
    @ViewInject(R.id.fragment_mine_account_tv)
    private TextView accountTV;


    /** title: use imagePicker */
    private MainActivity.OnActivityResultListener listener;
    /**
     * Media returned by the picker; only its first element is uploaded.
     */
    private List<LocalMedia> selectList;
    /**
     * Body of the avatar POST, reused across uploads; its single "avatar" key is overwritten each
     * time.
     */
    private Map<String, String> paramasBody;

    /** 防止重复刷新信息*/
    private String userCookie = "";
    /**
     * True until the first onStart forces a refresh; afterwards onStart refreshes only when the
     * stored cookie differs from userCookie, the cookie used by the last refresh.
     */
    private boolean getNewData = true;
    /**
     * Latest module JSON, either a network reply or the cached copy; notifyData parses it.
     */
    private String strMineModule;

    @Override
    public void initData() {
        // The host must be MainActivity, otherwise this cast throws; the picker result listener is
        // registered on it.
        mActivity = (MainActivity) getActivity();

        mActivity.getResult(new MainActivity.OnActivityReceiveResult() {
            @Override
            public void onResult(Intent intent) {
            }
        });

        swipeToLoadLayout.setOnRefreshListener(this);

        // Reading the cache here lets the notifyData call below draw the last known groups before
        // any network reply arrives.
        strMineModule = (String) SPUtils.getSysInfo(mActivity, "mineModuleBean", "");

        initViewData();
        notifyData();
    }

    /**
     * title: init view data
     */
    private void initViewData() {
        // Each collection is reused if it exists, so calling this again resets state without
        // detaching the adapter or registering the listener twice.
        if (moduleLists == null) {
            moduleLists = new ArrayList<>();
        } else {
            moduleLists.clear();
        }
        if (moduleAdapter == null) {
            // The adapter keeps this list by reference; notifyData only mutates moduleLists, so it
            // must stay the same object.
            moduleAdapter = new MineModuleAdapter(mActivity, moduleLists);
            dataRV.setLayoutManager(new LinearLayoutManager(mActivity));
            dataRV.setAdapter(moduleAdapter);
            moduleAdapter.notifyDataSetChanged();
        } else {
            moduleAdapter.notifyDataSetChanged();
        }

        if (selectList == null) {
            selectList = new LinkedList<>();
        } else {
            selectList.clear();
        }

        if (paramasBody == null) {
            paramasBody = new HashMap<>(1);
        } else {
            paramasBody.clear();
        }

        // Registered once; on any result that carries data it reads the picked media and uploads
        // the first item, or shows a toast when the selection is empty.
        if (listener == null) {
            listener = new MainActivity.OnActivityResultListener() {
                @Override
                public void onResult(int requestCode, int resultCode, Intent data) {
                    if (data != null) {
                        selectList = PictureSelector.obtainMultipleResult(data);
                        if (selectList != null && selectList.size() > 0) {
                            pushImageData();
                        }else {
                            ToastUtils.showToast("无法获取图片，请重新选择！");
                        }
                    }
                }
            };
            mActivity.setOnActivityResultListener(listener);
        }
    }

    /**
     * push data
     */
    private void pushImageData(){
        showDialog("正在上传头像",false);
        LocalMedia media = selectList.get(0);
        File file;
        // Path preference: the compressed file first, then the cropped file, then the original;
        // selectImage turns both crop and compression on.
        if (media.isCompressed()) { //是否压缩  true下表示使用压缩路径
            file = new File(media.getCompressPath());
        } else if (media.isCut()) { //裁剪 true表示使用裁剪路径
            file = new File(media.getCutPath());
        }else {
            file = new File(media.getPath());
        }
        // Uploads the file at the chosen absolute path; the reply body is JSON parsed into
        // MineImageUploadBean.
        HTTP.getInstance().UPLOAD_IMAGE(NetworkTool.UPLOAD, file.getAbsolutePath(), new CallBack() {
            @Override
            public void onSuccess(String success) {
                dismissDialog();
                // Success needs a parsed bean whose state is exactly "SUCCESS"; any other state
                // string is shown as a toast, and an unparsable reply shows a generic error toast.
                MineImageUploadBean bean = GsonUtils.getBean(success, MineImageUploadBean.class);
                if (bean != null) {
                    if (bean.getState().equals("SUCCESS")) {
                        // Only the URL returned by the upload is passed on; the avatar itself is
                        // changed by the POST in changeData.
                        changeData(bean.getUrl());
                    } else {
                        dismissDialog();
                        ToastUtils.showToast(bean.getState());
                    }
                } else {
                    ToastUtils.showToast("无法获取数据，请前往反馈页面进行问题反馈！");
                }
            }

            @Override
            public void onFail(String fail) {
                ToastUtils.showToast(fail);
                dismissDialog();
            }
        });
    }

    /**
     * title: update user icon
     * @param avatarUrl
     */
    private void changeData(final String avatarUrl){
        showDialog("正在刷新信息",false);
        // Reuses paramasBody; "avatar" replaces any earlier value.
        paramasBody.put("avatar",avatarUrl);
        HTTP.getInstance().POST(NetworkTool.CHANGE_AVATAR, null, paramasBody, null, new CallBack() {
            @Override
            public void onSuccess(String success) {
                // The new URL is drawn and stored in user prefs, so the avatar reload in onStart
                // shows it again later.
                ImageUtils.loadUserIcon(userIconIV,avatarUrl,R.drawable.mine_user_icon,R.drawable.mine_user_icon);
                SPUtils.setUserInfo(mActivity,"avatar",avatarUrl);
                dismissDialog();
            }

            @Override
            public void onFail(String fail) {
                ToastUtils.showToast(fail);
                dismissDialog();
                // Re-runs the shown-state check, which stops any spinner and refreshes the page
                // only if the stored cookie changed.
                onHiddenChanged(false);
            }
        });
    }

    /**
     * One click handler for the pay code, avatar, settings and login views, wired by the
     * annotation.
     */
    @Event(value = {R.id.fragment_mine_code_iv, R.id.fragment_mine_icon_iv, R.id.fragment_mine_setup_iv, R.id.fragment_mine_login_tv}, type = View.OnClickListener.class)
    private void onMineClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fragment_mine_code_iv:
                //支付码界面
                intent = new Intent(mActivity, MinePayCodeActivity.class);
                mActivity.startActivity(intent);
                break;
            case R.id.fragment_mine_icon_iv:
                //change user icon
                if (nameLL.getVisibility() == View.GONE){
                    intent = new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivityForResult(intent,400);
                } else {
                    selectImage();
                }
                break;
            case R.id.fragment_mine_login_tv:
                //登陆
                intent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivityForResult(intent,400);
                break;

            case R.id.fragment_mine_setup_iv:
                intent = new Intent();
                intent.setClass(mActivity, MineSetupActivity.class);
                mActivity.startActivity(intent);
                break;


            default:
                break;
        }
    }

    /**
     * title: select image
     */
    private void selectImage() {
        // Picks one image from the gallery or camera, crops it to 1:1 and compresses it into
        // Constant.BICEDU_IMG_COMPRESS; the result comes back to the host activity as an activity
        // result with CHOOSE_REQUEST.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .hideBottomControls(true)
                .withAspectRatio(1, 1)// 裁剪比例
                .isGif(false)// 是否显示gif图片
                .compressSavePath(Constant.BICEDU_IMG_COMPRESS)//压缩图片保存地址
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增长动画
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//true同步false异步
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first start always refreshes. Later starts compare the stored cookie with
        // userCookie: if userCookie is "" and a login has since stored a cookie, they differ and
        // the page reloads.
        if (getNewData) {
            this.onRefresh();
            getNewData = false;
        } else {
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
                getNewData = false;
            }
        }
        // The avatar is reloaded from user prefs on every start; a null preference value becomes
        // an empty URL, and the default icon drawable is passed for both image arguments.
        ImageUtils.loadUserIcon(userIconIV, SPUtils.getUserInfo(mActivity, "avatar", "")==null ?
                "" : SPUtils.getUserInfo(mActivity, "avatar", "").toString(),
                R.drawable.mine_user_icon,R.drawable.mine_user_icon);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible: a leftover spinner is stopped, and the page
        // reloads only if the cookie changed while it was hidden.
        if (!hidden) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {
                onRefresh();
                userCookie = cookie;
            }
        }
    }

    private void setNameVisible() {
        // An empty cookie counts as logged out: the login prompt shows and the name row hides with
        // its texts cleared; otherwise name and account come from user prefs.
        if (TextUtils.isEmpty(userCookie)) {
            loginTV.setVisibility(View.VISIBLE);
            nameLL.setVisibility(View.GONE);
            nameTV.setText("");
            accountTV.setText("");
        } else {
            loginTV.setVisibility(View.GONE);
            nameLL.setVisibility(View.VISIBLE);
            nameTV.setText((String) SPUtils.getUserInfo(mActivity, "userName", ""));
            accountTV.setText((String) SPUtils.getUserInfo(mActivity, "xgh", ""));
        }
    }

    /**
     * 获取数据
     */
    @Override
    public void onRefresh() {
        // Reads the cookie first, so setNameVisible and the request in getData both use the
        // current value.
        userCookie = (String) SPUtils.getUserInfo(mActivity, "Cookie", "");
        setNameVisible();
        getData();
    }

    /**
     * title: get content data
     */
    private void getData(){
        // A missing or empty account falls back to "0", so the request always carries the xgh
        // parameter.
        String xgh = (String) SPUtils.getUserInfo(mActivity, "xgh", "0");
        if (xgh.isEmpty()){
            xgh = "0";
        }
        Map<String,String> headerMap = new HashMap<>(1);
        headerMap.put("Cookie",userCookie);
        Map<String,String> paramasMap = new HashMap<>(1);
        paramasMap.put("xgh",xgh);
        // On success the reply replaces strMineModule; on failure the previous JSON is rendered
        // again, which also stops the refresh spinner.
        HTTP.getInstance().GET(NetworkTool.MINE, headerMap, paramasMap, null, new CallBack() {
            @Override
            public void onSuccess(String success) {
                strMineModule = success;
                notifyData();
            }

            @Override
            public void onFail(String fail) {
                ToastUtils.showToast(fail);
                notifyData();
            }
        });
    }

    /**
     * title: notify data
     */
    private synchronized void notifyData() {
        try {
            HashMap<String, List<MineModuleItemBean>> map = null;
            if (gson == null) {
                gson = new Gson();
            }
            if (mineModuleType == null) {
                mineModuleType = new TypeToken<HashMap<String, List<MineModuleItemBean>>>() {
                }.getType();
            }
            // With no JSON held, the cached copy is read, or else a built-in fallback with two
            // groups under keys "0" and "1".
            if (TextUtils.isEmpty(strMineModule)) {
                strMineModule = (String) SPUtils.getSysInfo(mActivity, "mineModuleBean",
                        "{\"0\":[{\"img\":\"https://m1.school.example/image/0/36.png\",\"cellTitle\":\"虚拟校园卡\",\"url\":\"Card\"},{\"img\":\"https://m1.school.example/image/0/360.png\",\"cellTitle\":\"我的工资\",\"url\":\"wage\"}],\"1\":[{\"img\":\"https://m1.school.example/image/0/30.png\",\"cellTitle\":\"体检报告\",\"url\":\"tijian\"}]}");
            }
            // Malformed JSON throws here and lands in the catch block, which shows an error toast.
            map = gson.fromJson(strMineModule, mineModuleType);
            if (map == null || map.size() <= 0) {
                return;
            }
            // The JSON is cached only after it parses to a non-empty map, so an empty reply leaves
            // the old cache in place; the early return above still passes through finally.
            SPUtils.setSysInfo(mActivity, "mineModuleBean", strMineModule);
            List<List<MineModuleItemBean>> moduleList = new ArrayList<>();
            // Groups follow HashMap iteration order, not their order in the JSON, and null or
            // empty groups are dropped.
            for (String key : map.keySet()) {
                if (map.get(key) != null && map.get(key).size() > 0) {
                    moduleList.add(map.get(key));
                }
            }
            // isSame stays true only when the count and every group match. False triggers the
            // rebuild. For example, 2 shown groups against 3 parsed ones mismatch at i = 0. If no
            // groups were parsed, the loop never runs and the shown list is kept.
            boolean isSame = true;
            for (int i = 0; i < moduleList.size(); i++) {
                if (moduleLists.size() != moduleList.size()) {
                    isSame = false;
                    break;
                }
                if (!ListUtils.isListEqual(moduleLists.get(i), moduleList.get(i))) {
                    isSame = false;
                    break;
                }
            }
            if (!isSame) {
                // Refills the shared list in place, then tells the inner adapters of bound rows
                // and the outer adapter to redraw.
                moduleLists.clear();
                moduleLists.addAll(moduleList);
                moduleAdapter.notifyChildrenDataSetChanged();
                moduleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ToastUtils.showToast("解析数据出错,请联系管理员,或在反馈页面进行反馈!");
        } finally {
            // Runs on every path, including the early return and parse errors, so the
            // pull-to-refresh spinner is always turned off.
            swipeToLoadLayout.setRefreshing(false);
        }
    }
}
