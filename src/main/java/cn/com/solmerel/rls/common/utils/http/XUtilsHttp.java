/*
 * Wraps xUtils HTTP calls behind a shared instance. GET and POST both go through send. send
 * attaches the stored login cookie unless the URL matches an exempt endpoint, adds query or form
 * parameters and an optional JSON body, then reduces the server's JSON reply envelope to one
 * onSuccess or onFail. The upload methods post a file or a JSON body and pass the raw response
 * text through unparsed. DOWN saves a file into a cache folder and forwards each progress event to
 * DownCallback. Requests run asynchronously in xUtils; each string callback object collects its
 * outcome in its own fields and reports it from onFinished.
 */
package cn.com.solmerel.rls.common.utils.http;

import android.net.Uri;
import android.text.TextUtils;

import cn.com.solmerel.rls.base.app.BaseApplication;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.SysUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.body.RequestBody;
import org.xutils.x;

/**
 * 网络请求封装 XUtils 版
 *
 */
public class XUtilsHttp {

    /**
     * volatile is required for double-checked locking, so that other threads never see a partly
     * constructed instance.
     */
    private static volatile XUtilsHttp instance = null;

    /**
     * The constructor is public, so further instances can be created. The class holds no instance
     * fields, so they behave alike.
     */
    public XUtilsHttp() {}

    /**
     * 获取单例
     *
     * @return XUtilsHttp
     *
     */
    public static XUtilsHttp getInstance() {

        // The first check avoids locking once the instance exists; the second check inside the
        // lock stops two racing threads from each creating one.
        if (null == instance) {
            synchronized (XUtilsHttp.class) {
                if (instance == null) {
                    instance = new XUtilsHttp();
                }
            }
        }
        return instance;
    }

    /**
     *  GET
     *
     * @param url 地址
     * @param headMap 添加请求头
     * @param paramsMap 添加请求参数
     * @param json 添加json格式
     * @param callBack 回调
     */
    public void GET(String url, Map<String, String> headMap, Map<String, String> paramsMap, String json,
                    final CallBack callBack) {

        // Code 0 makes send put parameters in the query string and issue a GET.
        send(0, url, headMap, paramsMap, json, callBack);
    }

    /**
     *  POST
     *
     * @param url 地址
     * @param headMap 添加请求头
     * @param paramsMap 添加请求参数
     * @param json 添加json格式
     * @param callBack 回调
     */
    public void POST(String url, Map<String, String> headMap, Map<String, String> paramsMap, String json,
                     final CallBack callBack) {

        // Code 1 makes send encode parameters as a form body and issue a POST.
        send(1, url, headMap, paramsMap, json, callBack);
    }

    /**
     * 上传图片
     *
     * @param url 地址
     * @param imagePath 图片路径
     * @param callBack 回调
     */
    public void UPLOAD_IMAGE(String url, String imagePath, final CallBack callBack) {
        File file = new File(imagePath);
        // A missing file fails immediately on the calling thread, and no request is made.
        if (!file.exists()) {
            if (callBack != null) {
                callBack.onFail("无法找到该图片,请重新选择!");
            }
            return;
        }

        RequestParams params = new RequestParams(url);
        // The multipart form carries a fixed "category" field and the file under "upfile".
        params.setMultipart(true);
        params.addBodyParameter("category", "image");
        params.addBodyParameter("upfile", file);

        // xUtils calls onFinished after exactly one of onSuccess, onError or onCancelled, so the
        // fields set there decide which CallBack method runs.
        x.http().post(params, new Callback.CommonCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(String r) {
                // The raw response is passed on unparsed, unlike send, which unwraps the JSON
                // reply envelope.
                result = r;
            }

            @Override
            public void onError(Throwable e, boolean b) {
                hasError = true;
                // The Throwable is discarded; the caller only receives this fixed message.
                result = "上传失败!";
            }

            @Override
            public void onCancelled(Callback.CancelledException c) {
                hasError = true;
                result = "上传取消!";
            }

            @Override
            public void onFinished() {
                if (callBack != null) {
                    if (hasError) {
                        callBack.onFail(result);
                    } else {
                        callBack.onSuccess(result);
                    }
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param url 地址
     * @param jsonParam 参数
     * @param callBack 回调
     */
    public void UPLOAD_IMAGE_BASE64(String url, String jsonParam, final CallBack callBack) {

        RequestParams params = new RequestParams(url);

        // An empty or null jsonParam only shows a toast. Neither CallBack method is called.
        if (!TextUtils.isEmpty(jsonParam)) {
            // The body is sent as JSON text exactly as given.
            params.setAsJsonContent(true);
            params.setBodyContent(jsonParam);

            x.http().post(params, new Callback.CommonCallback<String>() {
                private boolean hasError = false;
                private String result = null;

                @Override
                public void onSuccess(String r) {
                    result = r;
                }

                @Override
                public void onError(Throwable e, boolean b) {
                    hasError = true;
                    result = "上传失败!";
                }

                @Override
                public void onCancelled(Callback.CancelledException c) {
                    hasError = true;
                    result = "上传取消!";
                }

                @Override
                public void onFinished() {
                    if (callBack != null) {
                        if (hasError) {
                            callBack.onFail(result);
                        } else {
                            callBack.onSuccess(result);
                        }
                    }
                }
            });

        } else {
            ToastUtils.showToast("无法找到该图片,请重新选择!");
        }
    }

    /**
     * 下载
     *
     * @param url 地址
     * @param downCallback 回调
     */
    public void DOWN(String url, final DownCallback downCallback) {
        // The folder comes from the xUtils cache location. mkdir creates only the last level of
        // the path.
        File downDir = FileUtil.getCacheDir("download_CAMPUS");

        if (!downDir.exists()) {
            downDir.mkdir();
        }

        RequestParams params = new RequestParams(url);

        // The substring keeps the leading slash and any query string. For example,
        // ".../files/app.apk?v=2" gives "/app.apk?v=2". A URL with no "/" makes lastIndexOf return
        // -1, and substring(-1) then throws StringIndexOutOfBoundsException.
        String name = url.substring(url.lastIndexOf("/"));
        String target = downDir.getAbsolutePath() + File.separator + name;

        //文件保存路径
        params.setSaveFilePath(target);
        //是否自动重命名
        params.setAutoRename(true);

        // Each event is forwarded as is; a null downCallback just drops it, and the download still
        // runs.
        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onSuccess(File result) {
                if (null != downCallback) {
                    downCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (null != downCallback) {
                    downCallback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if (null != downCallback) {
                    downCallback.onCancelled(cex);
                }
            }

            @Override
            public void onFinished() {
                if (null != downCallback) {
                    downCallback.onFinished();
                }
            }

            @Override
            public void onWaiting() {
                if (null != downCallback) {
                    downCallback.onWaiting();
                }
            }

            @Override
            public void onStarted() {
                if (null != downCallback) {
                    downCallback.onStarted();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // total and current are byte counts as reported by xUtils.
                if (null != downCallback) {
                    downCallback.onLoading(total, current, isDownloading);
                }
            }
        });

    }

    /**
     * 最终执行网络请求的地方
     *
     * @param c
     *            Request Type
     * @param url
     *            地址
     * @param headMap
     *            head 信息
     * @param paramsMap
     * @param json
     * @param callback
     *            符合条件的请求, 最后要执行的回调
     */
    private synchronized void send(int c, String url, Map<String, String> headMap, Map<String, String> paramsMap,
                                   String json, final CallBack callback) {

        // synchronized only covers building and dispatching the request; the request itself runs
        // asynchronously after this method returns.
        RequestParams params = new RequestParams(url);

        // 判断是否为白url
        boolean isWhiteUrl = url.contains(NetworkTool.LOGIN)
                || url.contains(NetworkTool.LOGOUT)
                || url.contains(NetworkTool.HOMEPAGE)
                || url.contains(NetworkTool.MINE)
                || url.contains(NetworkTool.FEEDBACK)
                || url.contains(NetworkTool.DISCOVER)
                || url.contains(NetworkTool.INSTALL_INFO)
                || url.contains(NetworkTool.UPDATE_INFO);

        // 设置Cookie
        if (!isWhiteUrl) {

            // The stored cookie defaults to an empty string; the cast assumes the store holds a
            // String under "Cookie".
            String mNowCook = (String) SPUtils.getUserInfo(x.app(), "Cookie", "");

            // With no stored cookie, a non-exempt request fails at once with a not-logged-in
            // message and is never sent.
            if (mNowCook.isEmpty()) {
                if (callback != null) {
                    callback.onFail("您尚未登录!");
                }
                return;
            }

            params.addHeader("Cookie", mNowCook);
        }

        // 请求头部
        if (headMap != null && !headMap.isEmpty()) {
            // Caller headers are copied in map iteration order after the cookie header.
            Iterator<Map.Entry<String, String>> iterator = headMap.entrySet().iterator();
            Map.Entry<String, String> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                params.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // 请求参数
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator;
            Map.Entry<String, String> entry;
            // Values of c other than 0 or 1 add no parameters here and send no request below.
            switch (c) {
                case 0: // GET
                    iterator = paramsMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        params.addQueryStringParameter(entry.getKey(), entry.getValue());
                    }
                    break;
                case 1: // POST
                    try {
                        // An encoding failure reports onFail but does not return, so the request
                        // is still sent. The callback may then fire a second time from onFinished.
                        UrlEncodedParamsBody formBody = new UrlEncodedParamsBody(paramsMap, "utf-8");
                        params.setRequestBody(formBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail("数据错误！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // A non-empty json string is sent as the request body for both GET and POST.
        if (!TextUtils.isEmpty(json)) {
            params.setAsJsonContent(true);
            params.setBodyContent(json);
        }

        // These two headers are added to every request regardless of what body is set.
        params.addHeader("Content-Type", "application/json-rpc");
        params.addHeader("x-requested-with", "XMLHttpRequest");

        Callback.CommonCallback<String> requestCallback = new Callback.CommonCallback<String>() {
            private boolean hasError = false;
            private String result = null;

            @Override
            public void onSuccess(final String r) {

                try {
                    // getInt throws if "e" is missing or not numeric, which ends in the
                    // parse-failure message. For example, {"e":0,"d":"x"} delivers "x", and
                    // {"e":5,"m":"bad"} delivers "bad" to onFail.
                    JSONObject o = new JSONObject(r);
                    if (NetworkTool.RESULT_SUCCESS == o.getInt(NetworkTool.RESULT_E)) {// 成功
                        hasError = false;
                        result = o.optString(NetworkTool.RESULT_D);
                    } else if (NetworkTool.RESULT_TIME_OUT == o.optInt(NetworkTool.RESULT_E)) {// 超时
                        hasError = true;
                        result = NetworkTool.RESULT_TIME_OUT_M;
                        // Clearing the stored user config is a side effect on top of the failure,
                        // so later non-exempt requests fail with the not-logged-in message.
                        SysUtils.clearUserConfig(BaseApplication.mApp.getApplicationContext());
                    } else { // 其他错误
                        hasError = true;
                        result = o.optString(NetworkTool.RESULT_M);
                    }
                } catch (JSONException e) {
                    hasError = true;
                    result = "数据解析失败!";
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                hasError = true;
                // The caller receives the exception's toString text as the failure message.
                result = throwable.toString();
            }

            @Override
            public void onCancelled(Callback.CancelledException c) {
                hasError = true;
                result = "请求取消!";
            }

            @Override
            public void onFinished() {
                // This runs once per request, so each request produces a single onSuccess or
                // onFail.
                if (callback != null) {
                    if (hasError) {
                        callback.onFail(result);
                    } else {

                        callback.onSuccess(result);
                    }
                }
            }

        };

        // 正式请求
        switch (c) {
            case 0:
                x.http().get(params, requestCallback);
                break;
            case 1:
                x.http().post(params, requestCallback);
                break;
            default:

                break;
        }
    }

    /**
     * This is an inner, non-static class, so it needs an XUtilsHttp instance, which send supplies
     * implicitly. The whole body is encoded once in the constructor and reused for the length and
     * the write.
     */
    public class UrlEncodedParamsBody implements RequestBody {

        /**
         * Used when the charset argument is null or empty.
         */
        private String charset = "UTF-8";
        private byte[] content;

        public UrlEncodedParamsBody(Map<String, String> params, String charset) throws IOException {

            if (!TextUtils.isEmpty(charset)) {
                this.charset = charset;
            }

            StringBuilder paramBuffer = new StringBuilder();

            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    final String name = entry.getKey();
                    final String value = entry.getValue();
                    // Entries with an empty name or a null value are skipped; an empty value is
                    // kept. For example, {a:"1", b:"", c:null} gives "a=1&b=" in map iteration
                    // order.
                    if (TextUtils.isEmpty(name) || value == null) {
                        continue;
                    }

                    if (paramBuffer.length() > 0) {
                        paramBuffer.append("&");
                    }

                    // Names and values are percent-encoded by Uri.encode, e.g. "a b" becomes
                    // "a%20b".
                    paramBuffer.append(Uri.encode(name, this.charset));
                    paramBuffer.append("=");
                    paramBuffer.append(Uri.encode(value, this.charset));
                }
            }
            // An unknown charset name throws UnsupportedEncodingException, an IOException, which
            // send catches.
            content = paramBuffer.toString().getBytes(this.charset);
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            // Writes the whole precomputed body, matching the length reported by getContentLength.
            outputStream.write(content);
            outputStream.flush();
        }

        @Override
        public void setContentType(String s) {

        }

        /**
         * Always reports form encoding with the stored charset, e.g.
         * "application/x-www-form-urlencoded;charset=utf-8" for send's "utf-8"; setContentType
         * leaves this unchanged.
         */
        @Override
        public String getContentType() {
            return "application/x-www-form-urlencoded;charset=" + charset;
        }

        @Override
        public long getContentLength() {
            // Byte length in the chosen charset, not the character count.
            return content.length;
        }
    }

}
