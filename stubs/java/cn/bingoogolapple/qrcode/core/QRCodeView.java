// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core) written for this project.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A scanning view whose camera is a stand-in: what the camera sees is the picture in the static
 * field scene, set from outside (tests); null means nothing is in front of it, so nothing is
 * reported. While spotting, the view decodes that picture once and reports the text on the main
 * thread, or null when the picture holds no code.
 */
public abstract class QRCodeView extends FrameLayout {

    public static Bitmap scene;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Delegate mDelegate;
    private boolean mSpotting;

    private final Runnable mSpot = new Runnable() {
        @Override
        public void run() {
            Bitmap picture = scene;
            if (!mSpotting || mDelegate == null || picture == null) {
                return;
            }
            mSpotting = false;
            mDelegate.onScanQRCodeSuccess(processBitmapData(picture));
        }
    };

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text of the code in the picture, or null. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
        stopSpot();
    }

    public void startSpot() {
        mSpotting = true;
        mHandler.removeCallbacks(mSpot);
        mHandler.post(mSpot);
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    public void stopSpot() {
        mSpotting = false;
        mHandler.removeCallbacks(mSpot);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
