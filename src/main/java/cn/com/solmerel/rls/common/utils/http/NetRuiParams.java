/*
 * Builds xUtils request parameters for a path relative to NetworkTool.BASE_URL_TEST, with a JSON
 * body and cookie handling chosen per URL.
 */
package cn.com.solmerel.rls.common.utils.http;

import cn.com.solmerel.rls.common.utils.SPUtils;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网瑞的参数请求类
 */
public class NetRuiParams extends RequestParams {

    public NetRuiParams(String url, JSONObject json, int timeout) {
        // The path is appended directly to BASE_URL_TEST. A timeout of 0 is replaced by 30000 ms.
        super(NetworkTool.BASE_URL_TEST + url);

        // 超时时间
        setConnectTimeout(timeout == 0 ? 30000 : timeout);

        if (json != null) {
            setBodyContent(json.toString());
        }

        // This is a substring test against the full LOGIN URL. Login requests let xUtils manage
        // cookies itself.
        if (url.contains(NetworkTool.LOGIN)) {
            setUseCookie(true);
        } else {
            // The stored cookie defaults to an empty string. It is also written into the shared
            // static NetworkTool.cookieBeiJing on every non-login construction.
            NetworkTool.cookieBeiJing = (String) SPUtils.getUserInfo(x.app(), "Cookie", "");
            addHeader("Cookie", NetworkTool.cookieBeiJing);
            setUseCookie(false);
            addHeader("Content-Type", "application/json;charset=UTF-8");
        }
    }

}
