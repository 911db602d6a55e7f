package cn.com.solmerel.rls.common.utils.http;

import java.util.Map;

/**
 * Thin front that passes every call to the XUtilsHttp singleton, so callers never build xUtils
 * request objects themselves.
 */
public class HTTP {

    private static volatile HTTP instance = null;

    public HTTP() {}

    /**
     * 获取单例
     *
     * @return HTTP
     *
     */
    public static HTTP getInstance() {
        // Double-checked locking: the volatile field keeps another thread from seeing a half-built
        // instance. The constructor is public, so this is not the only way to get an instance.
        if (null == instance) {
            synchronized (HTTP.class) {
                if (instance == null) {
                    instance = new HTTP();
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
        // In GET, paramsMap goes into the query string. A non-empty json string is sent as a JSON
        // body.
        XUtilsHttp.getInstance().GET(url, headMap, paramsMap, json, callBack);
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
        // In POST, paramsMap becomes a url-encoded form body.
        XUtilsHttp.getInstance().POST(url, headMap, paramsMap, json, callBack);
    }

    /**
     * 下载
     *
     * @param url 地址
     */
    public void DOWN(String url, final DownCallback downCallback) {
        XUtilsHttp.getInstance().DOWN(url, downCallback);
    }

    /**
     * 上传图片
     *
     * @param url 地址
     * @param imagePath 图片路径
     */
    public void UPLOAD_IMAGE(String url, String imagePath, final CallBack callBack) {
        XUtilsHttp.getInstance().UPLOAD_IMAGE(url, imagePath, callBack);
    }

    /**
     * 上传图片Base64
     *
     * @param url 地址
     */
    public void UPLOAD_IMAGE_BASE64(String url, String jsonParam, final CallBack callBack) {
        XUtilsHttp.getInstance().UPLOAD_IMAGE_BASE64(url, jsonParam, callBack);
    }

}
