/*
 * Shows short toasts via the xUtils application context, including fixed messages for data-parse
 * failure and missing network.
 */
package cn.com.solmerel.rls.common.utils;

import android.widget.Toast;

import org.xutils.x;

public class ToastUtils {

    public static void resolveDataError() {
        showToast("数据解析错误!");
    }

    public static void noNetWork() {
        showToast("当前无网络连接,请检查网络后重试!");
    }

    public static void showToast(String s) {
        // Application context lets callers without an Activity show toasts.
        Toast.makeText(x.app(), s, Toast.LENGTH_SHORT).show();
    }
}
