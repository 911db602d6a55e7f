package cn.com.solmerel.rls.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpUtil {
    /**
     * Builds one shared Gson on the first call and keeps it for later calls. Complex map key
     * serialization is enabled on it.
     */
    public static String mapToJson(Map<String, String> map) {
        if (gson == null) {
            gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        }
        return gson.toJson(map);
    }

    private static Gson gson;

    public interface OnCallBack {
        void onSuccess(String result);
        void onFail(String result);
        void onCancelled(Callback.CancelledException cex);
        void onError(Throwable ex, boolean isOnCallback);
        void onFinished();
    }
    private  OnCallBack mOnCallBack;

    /**
     * Set before GET or POST; every result is reported to it.
     */
    public void setOnCallBack(OnCallBack onCallBack) {
        mOnCallBack = onCallBack;
    }

    /**
     * A GET carries no body, so the fields of the JSON object are sent as query parameters. The
     * result goes through callBack.
     */
    public void GET(String url, String gsonStr){
        RequestParams params = new RequestParams(url);
        try {
            JSONObject json = new JSONObject(gsonStr == null ? "{}" : gsonStr);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.addQueryStringParameter(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        x.http().get(params, callBack);
    }

    /**
     * Same as GET but sent as a POST. Results are reported through callBack.
     */
    public void POST(String url, String gsonStr){
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        params.setBodyContent(gsonStr);

        x.http().post(params, callBack);
    }

    /**
     * The body must be a JSON object. A "code" of 0 means success, and optInt also gives 0 when
     * "code" is missing, so such replies count as success. A body that is not a JSON object goes
     * to onFail.
     */
    private Callback.CommonCallback callBack = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject  jsonObject=new JSONObject(result);
                int code=jsonObject.optInt("code");
                if (code==0) {
                    mOnCallBack.onSuccess(result);
                }
                else{
                    mOnCallBack.onFail(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mOnCallBack.onFail(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if(ex instanceof HttpException) { // 网络错误
                HttpException httpEx = (HttpException) ex;
                int responseCode = httpEx.getCode();
                String responseMsg = httpEx.getMessage();
                String errorResult = httpEx.getResult();
            }
            // Every error, HTTP or not, is passed on with its isOnCallback flag.
            mOnCallBack.onError(ex,isOnCallback);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mOnCallBack.onCancelled(cex);
        }

        @Override
        public void onFinished() {
            mOnCallBack.onFinished();
        }
    };

}
