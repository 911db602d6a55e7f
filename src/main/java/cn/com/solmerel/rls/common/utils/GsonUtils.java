/*
 * Wraps one shared Gson instance for turning JSON into objects and back; parsing returns null
 * instead of throwing.
 */
package cn.com.solmerel.rls.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;

public class GsonUtils {
    private static final Gson gson = new Gson();

    /**
     * null for empty or unparsable JSON.
     */
    public static <T> T getBean(String json, Class<T> cls) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String mapToJson(Map<String, String> map) {
        return gson.toJson(map);
    }

    public static String beanToJson(Object bean) {
        return gson.toJson(bean);
    }
}
