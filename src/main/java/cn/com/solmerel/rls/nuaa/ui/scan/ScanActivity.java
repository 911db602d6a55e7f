/*
 * Camera QR scanner built on ZXingView. This activity registers itself as the Delegate, so decoded
 * text arrives in onScanQRCodeSuccess, which returns it to the caller as an activity result and
 * closes the screen. The camera runs only between onStart and onStop, and destroy releases the
 * view.
 */
package cn.com.solmerel.rls.nuaa.ui.scan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.nuaa.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 扫一扫：相机扫描二维码（ZXingView）。
 * 结果：setResult(RESULT_OK)，extras result_type（1 成功，2 失败）、result_string（识别出的文字）。
 */
@ContentView(R.layout.activity_scan)
public class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_scan_zxing_view)
    private ZXingView zxingView;

    @Override
    public void onStartInit() {
        titleTV.setText("扫一扫");
        zxingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting in onStart rather than once at creation resumes scanning when the user comes
        // back from another screen.
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // The camera is stopped before super.onStop, so it is released whenever the screen is
        // hidden.
        zxingView.stopCamera();
        super.onStop();
    }

    @Event(R.id.view_top_bar_back_iv)
    private void onScanClick(View view) {
        finish();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Intent data = new Intent();
        // A null result gives result_type 2 and an empty string. RESULT_OK is still set, so
        // callers must check result_type.
        data.putExtra("result_type", result == null ? 2 : 1);
        data.putExtra("result_string", result == null ? "" : result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // The screen stays open after this toast.
        ToastUtils.showToast("打开相机出错");
    }

    @Override
    public void destroy() {
        zxingView.onDestroy();
    }
}
