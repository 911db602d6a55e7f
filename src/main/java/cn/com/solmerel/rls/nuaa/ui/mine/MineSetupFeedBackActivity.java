/*
 * Collects a feedback report: a type chosen with radio buttons, a filtered text body and up to
 * eight images picked through PictureSelector. Picked images come back in onActivityResult and are
 * inserted into mList ahead of a trailing empty entry that the grid adapter displays. Submitting
 * uploads the images one at a time; each success appends the returned URL to imageUrl, advances
 * imageCount and calls uploadImage again. After the last image, or at once when there are none,
 * postData sends a hand-built JSON body. The two onFail callbacks reset imageUrl and imageCount,
 * so the next submit starts again from the first image.
 */
package cn.com.solmerel.rls.nuaa.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.Base64Encoder;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.StringUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.constant.Constant;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineFeedBackImageBean;
import cn.com.solmerel.rls.nuaa.ui.mine.bean.MineImageUploadBean;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_mine_setup_feedback)
public class MineSetupFeedBackActivity extends BaseActivity {

    // XUtils
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_mine_setup_feedback_rg)
    private RadioGroup feedbackRG;
    @ViewInject(R.id.activity_mine_setup_feedback_content_et)
    private EditText contentET;
    @ViewInject(R.id.activity_mine_setup_feedback_upImage_rv)
    private RecyclerView imageRV;
    @ViewInject(R.id.activity_mine_setup_text_tv)
    private TextView textTV;


    // 一般变量
    private MineSetupFeedBackActivity mActivity;
    private MineSetupFeedbackImgAdapter mAdapter;
    /**
     * Images sit at indices 0 to selectNum-1 and an empty bean is kept last, which is why
     * uploadImage reads images by imageCount and onActivityResult inserts at size()-1.
     */
    private List<MineFeedBackImageBean> mList;
    /**
     * 图片选择器返回的图片列表
     */
    private List<LocalMedia> selectList;
    /**
     * 默认0张 选中的图片个数
     */
    private int selectNum = 0;
    /**
     * 最多可以选择的图片个数
     */
    private final int maxSelectNum = 8;
    /**
     * Server URLs of the images uploaded so far in the current submit, in upload order; postData
     * writes them into the "picture" array.
     */
    private List<String> imageUrl;
    private String content;
    /**
     * Index into mList of the image being uploaded; it starts at 0 and goes back to 0 after a
     * failed upload or post.
     */
    private int imageCount = 0;
    /**
     * Sent as the "type" field; it starts at the first radio option's value, so a report can be
     * sent without touching the radio group.
     */
    private String confirmType = "功能异常";
    private String userAccount = "";


    @Override
    public void onStartInit() {
        titleTV.setText("意见反馈");
        // A missing "xgh" value falls back to "0", which postData sends as create_uid.
        userAccount = SPUtils.getUserInfo(MineSetupFeedBackActivity.this, "xgh", "").toString();
        if (TextUtils.isEmpty(userAccount)) {
            userAccount = "0";
        }
        mActivity = this;
        initView();
    }

    @Override
    public void destroy() {

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Clearing instead of reallocating keeps the same list objects if initView runs again, so
        // the adapter still holds the current mList.
        if (imageUrl == null) {
            imageUrl = new LinkedList<>();
        } else {
            imageUrl.clear();
        }
        textTV.requestFocus();
        feedbackRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.activity_mine_setup_feedback_function_rb:
                        confirmType = "功能异常";
                        break;
                    case R.id.activity_mine_setup_feedback_feedback_rb:
                        confirmType = "其他问题";
                        break;
                    case R.id.activity_mine_setup_feedback_advice_rb:
                        confirmType = "产品建议";
                        break;
                    default:
                        break;
                }
            }
        });

        // 显示选择图片
        if (mList == null) {
            mList = new LinkedList<>();
        } else {
            mList.clear();
        }
        // This empty bean is the trailing entry that selected images are inserted before.
        mList.add(new MineFeedBackImageBean());
        if (mAdapter == null) {
            mAdapter = new MineSetupFeedbackImgAdapter(mActivity, mList);
            mAdapter.onSetClickListener(new MineSetupFeedbackImgAdapter.ItemViewClickListener() {
                @Override
                public void onRemove(int postion) {
                    // The bean at the adapter's position is dropped and selectNum goes down by
                    // one, so the count of free slots stays right.
                    mList.remove(postion);
                    mAdapter.notifyDataSetChanged();
                    selectNum--;
                }

                @Override
                public void onAdd() {
                    // Example: with 5 images already chosen, the picker opens allowing 3 more; at
                    // 8 only the limit toast appears.
                    if (selectNum != maxSelectNum) {
                        selectImage(maxSelectNum - selectNum);
                    } else {
                        ToastUtils.showToast("您最多可以添加" + maxSelectNum + "张反馈图片!");
                    }
                }
            });
        }
        imageRV.setHasFixedSize(true);
        imageRV.setAdapter(mAdapter);
        imageRV.setLayoutManager(new GridLayoutManager(mActivity, 4));
    }

    @Event({R.id.view_top_bar_back_iv, R.id.activity_mine_setup_feedback_confirm_tv})
    private void onSetupClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
            case R.id.activity_mine_setup_feedback_confirm_tv:
                // Text is trimmed and passed through StringUtils.stringFilter before the empty
                // check, so input that filters down to nothing is rejected.
                content = StringUtils.stringFilter(contentET.getText().toString().trim());
                if (!TextUtils.isEmpty(content)) {
                    uploadImage();
                } else {
                    ToastUtils.showToast("请输入内容！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Example with two images: image 0 is uploaded and its URL stored, and since 0 < 1
        // imageCount becomes 1 and the method calls itself. After the second upload imageCount
        // equals selectNum-1, so postData runs.
        if (selectNum > 0) {
            showDialog("正在上传第" + (imageCount + 1) + "张图片", false);
            HTTP.getInstance().UPLOAD_IMAGE(NetworkTool.UPLOAD,
                    mList.get(imageCount).getLocalUrl(), new CallBack() {
                        @Override
                        public void onSuccess(String result) {
                            MineImageUploadBean bean = GsonUtils.getBean(result, MineImageUploadBean.class);
                            // A state other than "SUCCESS" closes the dialog but leaves imageCount
                            // and imageUrl unchanged, so a later submit resumes at the same image.
                            if (bean.getState().equals("SUCCESS")) {
                                imageUrl.add(bean.getUrl());
                                if (imageCount == selectNum - 1) {
                                    postData();
                                } else if (imageCount < selectNum - 1) {
                                    imageCount++;
                                    uploadImage();
                                }
                            } else {
                                dismissDialog();
                                ToastUtils.showToast(bean.getState());
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            ToastUtils.showToast(result);
                            // After a failed upload, the stored URLs and the counter are cleared
                            // so the next submit uploads every image again.
                            imageUrl.clear();
                            imageCount = 0;
                            dismissDialog();
                        }
                    });
        } else {
            postData();
        }
    }

    /**
     * 提交数据
     */
    private void postData() {
        showDialog("正在提交数据", false);
        // For account "0", text "abc" and two images, the body is
        // {"create_uid":"0","type":"功能异常","content":"abc","picture":["u1","u2"]}.
        StringBuffer body = new StringBuffer();
        body.append("{");
        body.append("\"create_uid\":").append("\"").append(userAccount).append("\"").append(",");
        body.append("\"type\":").append("\"").append(confirmType).append("\"").append(",");
        body.append("\"content\":").append("\"").append(content).append("\"").append(",");
        body.append("\"picture\":[");
        if (imageUrl.size() > 0) {
            for (int i = 0; i < imageUrl.size(); i++) {
                body.append("\"").append(imageUrl.get(i).trim()).append("\"");
                // A comma follows every URL except the last, so one URL gives ["u1"] and none
                // gives [].
                if (i != imageUrl.size() - 1) {
                    body.append(",");
                }
            }
        }
        body.append("]}");
        HTTP.getInstance().POST(NetworkTool.FEEDBACK, null, null, body.toString(),
                new CallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.showToast("您的意见反馈已经提交成功！");
                        dismissDialog();
                        finish();
                    }

                    @Override
                    public void onFail(String result) {
                        // Resetting here makes a resubmit upload every image again before posting.
                        imageUrl.clear();
                        imageCount = 0;
                        ToastUtils.showToast("提交失败,请重新提交!");
                        dismissDialog();
                    }
                });
    }

    /**
     * 选择图片
     */
    private void selectImage(int num) {
        // num caps how many images this pick may return, keeping the total at or below
        // maxSelectNum; the result arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(num)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .compressSavePath(Constant.BICEDU_IMG_COMPRESS)// 压缩图片保存地址
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步或异步图片裁剪
                .isDragFrame(false)//是否可拖动裁剪框
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (data != null) {
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    for (LocalMedia media : selectList) {
                        File file;
                        // The compressed file is preferred, then the cropped one, then the
                        // original path.
                        if (media.isCompressed()) {
                            file = new File(media.getCompressPath());
                        } else if (media.isCut()) {
                            file = new File(media.getCutPath());
                        } else {
                            //原图
                            file = new File(media.getPath());
                        }
                        // Files that do not exist are skipped with a toast and do not count toward
                        // selectNum.
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(file);
                            MineFeedBackImageBean bean = new MineFeedBackImageBean();
                            //上传图片的本地路径
                            bean.setLocalUrl(file.getAbsolutePath());
                            //图片的本地Uri
                            bean.setLocalUri(uri);
                            //本地图片文件
                            bean.setImageFile(file);
                            //将图片转换成Base64的字符串
                            bean.setImageBase64("data:image/png;base64," + Base64Encoder.GetImageStr(file.getAbsolutePath()));
                            // The suffix runs from the last dot and is lower-cased, so "IMG.JPG"
                            // is accepted as ".jpg"; other extensions are rejected with a toast.
                            String suffix = bean.getLocalUrl().substring(bean.getLocalUrl().lastIndexOf(".")).toLowerCase();
                            if (".jpg".equals(suffix) || ".png".equals(suffix) || ".gif".equals(suffix)
                                    || ".bmp".equals(suffix) || ".jpeg".equals(suffix)) {
                                // Inserting at size()-1 keeps the empty entry last, and each
                                // accepted image counts once toward the limit.
                                mList.add(mList.size() - 1, bean);
                                selectNum++;
                            } else {
                                ToastUtils.showToast("图片" + bean.getImageFile().getName() + "不符合图片规则,已自动移除!");
                            }
                        } else {
                            ToastUtils.showToast("图片" + file.getName() + "已损坏,已自动移除!");
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                selectList = null;
            }
        }
    }
}
