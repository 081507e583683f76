/*
 * Serializes objects to JSON with capitalised keys, so userName becomes UserName, the same naming
 * HttpClient's parser uses.
 */
package com.peltelix.sangel.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 工具，键名与服务器一致（首字母大写）
 */
public class JsonUtils {

    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
