/*
 * Builds option pickers from the pickerview library: a region picker fed from a list of Area
 * entries, and a fixed two-item sex picker. Both build the picker through the Builder with the
 * caller's select listener, load the options and return it without showing it. The caller decides
 * when to show it and reads the chosen indexes in the listener.
 */
package com.peltelix.sangel.util;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.peltelix.sangel.entity.Area;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择框：地区、性别
 */
public class PickerUtils {

    /**
     * 地区选择框
     *
     * @param level 1 只选省份，2 选省份和城市
     */
    public static OptionsPickerView<String> createAreaPicker(Context context, List<Area> areas, int level,
                                                             OptionsPickerView.OnOptionsSelectListener listener) {
        List<String> provinces = new ArrayList<>();
        List<List<String>> cities = new ArrayList<>();
        for (Area area : areas) {
            provinces.add(area.getName());
            List<String> names = new ArrayList<>();
            // A province without cities still gets an empty list, so cities stays the same length
            // as provinces and index i in both lists always refers to the same Area.
            if (area.getCity() != null) {
                for (Area.City city : area.getCity()) {
                    names.add(city.getName());
                }
            }
            cities.add(names);
        }
        OptionsPickerView<String> picker = new OptionsPickerView.Builder(context, listener)
                .setTitleText("地区选择").build();
        // Any level of 2 or more loads the linked two-column form; 1, 0 or a negative level loads
        // the province column only, so the listener's second index only matters from level 2 up.
        if (level >= 2) {
            picker.setPicker(provinces, cities);
        } else {
            picker.setPicker(provinces);
        }
        return picker;
    }

    /**
     * 性别选择框：0 男，1 女
     */
    public static OptionsPickerView<String> createSexPicker(Context context,
                                                            OptionsPickerView.OnOptionsSelectListener listener) {
        OptionsPickerView<String> picker = new OptionsPickerView.Builder(context, listener)
                .setTitleText("性别选择").build();
        picker.setPicker(new ArrayList<>(Arrays.asList("男", "女")));
        return picker;
    }
}
