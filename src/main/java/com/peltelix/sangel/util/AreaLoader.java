/*
 * Reads the raw area resource as a JSON list of Area once, keeps it in a static cache, and returns
 * a new list on each call.
 */
package com.peltelix.sangel.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltelix.sangel.R;
import com.peltelix.sangel.entity.Area;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取随应用发布的省市数据（res/raw/area.json）
 */
public class AreaLoader {

    /**
     * Filled on the first call; because the method is synchronized, concurrent first calls cannot
     * parse twice.
     */
    private static List<Area> areas;

    public static synchronized List<Area> loadAreas(Context context) {
        if (areas == null) {
            InputStream in = context.getResources().openRawResource(R.raw.area);
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            try {
                areas = new Gson().fromJson(reader, new TypeToken<List<Area>>() {
                }.getType());
            } finally {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // A new ArrayList per call, so callers can add or remove items without touching the cache;
        // the Area objects themselves are shared.
        return new ArrayList<>(areas);
    }
}
