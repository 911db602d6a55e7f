/*
 * Checks and requests the camera and storage runtime permissions. Instance methods only test
 * grants, through the application context. The static helpers test a permission and, on Android
 * 6.0 (M) or later, start a request; the answer arrives in the onRequestPermissionsResult of the
 * given fragment or activity, under code 10001 for the camera or 10000 for storage. Their int
 * result is 0 when the permission is already granted and 1 otherwise, and it is returned before
 * the user answers.
 */
package cn.com.solmerel.rls.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import cn.com.solmerel.rls.nuaa.ui.dailog.ShowRequestCameraWindow;

/**
 * 权限检查类
 */
public class PermissionsChecker {

    private final Context mContext;
    //打开相机
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 10001;
    //内存读写
    public static final int PERMISSION_REQUEST_CODE_STORAGE = 10000;

    public PermissionsChecker(Context context) {
        // The application context is kept, so the checker holds no reference to an activity.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合
    public boolean lacksPermissions(String... permissions) {
        // Returns true as soon as any one permission is missing; calling it with no arguments
        // gives false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }


    // 返回0表示已有权限，1表示没有权限
    public static int checkCamera(final Activity activity, final Fragment fragment) {
        int version = Build.VERSION.SDK_INT;
        // Below M, permissions are granted at install time, so the result only reports the grant
        // and nothing is requested.
        if (version < Build.VERSION_CODES.M) {
            if (checkPermission(activity, Manifest.permission.CAMERA))
                return 0;
            else
                return 1;
        }

        if (!checkPermission(activity, Manifest.permission.CAMERA)) {
            // The camera request waits for the explanation window: it is made only on confirm,
            // cancel does nothing, and 1 is returned at once.
            ShowRequestCameraWindow showRequestCameraWindow = new ShowRequestCameraWindow(activity);
            showRequestCameraWindow.getResult(new ShowRequestCameraWindow.OnClickResult() {
                @Override
                public void confirm() {
                    // A fragment request routes the answer to the fragment's callback rather than
                    // the activity's.
                    if (fragment != null)
                        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                PERMISSION_REQUEST_CODE_CAMERA);
                    else
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                                PERMISSION_REQUEST_CODE_CAMERA);
                }

                @Override
                public void cancel() {
                }
            });
            showRequestCameraWindow.showPopupWindow();
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 both when a request has been started and, below M, when the grant is missing.
     */
    public static int checkStorage(Activity activity, Fragment fragment) {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            if (checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                return 0;
            else
                return 1;
        }

        if (!checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Unlike the camera check, storage is requested directly, with no explanation window.
            if (fragment != null)
                fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE_STORAGE);
            else {
                if (version >= Build.VERSION_CODES.M)
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_CODE_STORAGE);
                else
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_CODE_STORAGE);
            }
            return 1;
        }

        return 0;
    }

    public static void checkStorage(Activity activity) {
        int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.M) {
            return;
        } else if (!checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The toast appears only when the system says a rationale is due; the request is made
            // either way.
            if (shouldShowRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showMessage(activity, "需要开启读写文件权限");
            }
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE_STORAGE);
        }
    }

    private static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Also used below M, where it reflects the install-time grant.
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
