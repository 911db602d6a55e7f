package cn.com.solmerel.rls.common.utils;

import android.text.TextUtils;

import cn.com.solmerel.rls.nuaa.constant.Constant;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Second HTTP helper, for the endpoints that answer without the {"e","m","d"} envelope: the raw
 * body goes to onResponse. A url without "http" is joined to Constant.BICEDU_URL_HEAD. A token is
 * sent as the headers "token" and "access_token".
 */
public class Http {

    private static volatile Http instance = null;

    private Http() {
    }

    public static Http getInstance() {
        if (instance == null) {
            synchronized (Http.class) {
                if (instance == null) {
                    instance = new Http();
                }
            }
        }
        return instance;
    }

    /**
     * params go into the query string; a non-empty json is sent as the body.
     */
    public void GET(String url, String token, Map<String, String> params, String json, XCallBack callBack) {
        send(HttpMethod.GET, url, token, params, json, callBack);
    }

    /**
     * params go into a url-encoded form body; a non-empty json is sent as the body instead.
     */
    public void POST(String url, String token, Map<String, String> params, String json, XCallBack callBack) {
        send(HttpMethod.POST, url, token, params, json, callBack);
    }

    /**
     * Same as GET.
     */
    public void GETDATA(String url, String token, Map<String, String> params, String json, XCallBack callBack) {
        send(HttpMethod.GET, url, token, params, json, callBack);
    }

    private void send(HttpMethod method, String url, String token, Map<String, String> params, String json,
                      final XCallBack callBack) {
        RequestParams requestParams = new RequestParams(url.startsWith("http") ? url : Constant.BICEDU_URL_HEAD + url);
        if (!TextUtils.isEmpty(token)) {
            requestParams.addHeader("token", token);
            requestParams.addHeader("access_token", token);
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (method == HttpMethod.GET) {
                    requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
                } else {
                    requestParams.addBodyParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        if (!TextUtils.isEmpty(json)) {
            requestParams.setAsJsonContent(true);
            requestParams.setBodyContent(json);
        }
        x.http().request(method, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    callBack.onResponse(result == null ? "" : result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callBack == null) {
                    return;
                }
                String msg = ex.getMessage() == null ? ex.toString() : ex.getMessage();
                // 401 means the token is no longer accepted.
                if (ex instanceof HttpException && ((HttpException) ex).getCode() == 401) {
                    callBack.onExpired(msg);
                } else {
                    callBack.onFail(msg);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface XCallBack {
        void onResponse(String body);

        void onFail(String msg);

        void onExpired(String msg);
    }
}
