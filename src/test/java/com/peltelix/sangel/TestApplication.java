/*
 * Clears FileProvider's static root cache before the normal application start, so each test's
 * application begins with no roots left over from an earlier test.
 */
package com.peltelix.sangel;

import android.support.v4.content.FileProvider;

import com.peltelix.sangel.app.MyApplication;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The application under test (robolectric.properties): MyApplication, except that FileProvider forgets the roots it
 * cached in an earlier test. The host gives each test new folders, and a stale root refuses every file in them.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            // sCache is a private static field, reached by reflection and cleared while holding
            // its own lock. If the field is missing, application start fails with an
            // IllegalStateException instead of letting tests run with stale roots.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // super.onCreate runs after the clear, so whatever it sets up through FileProvider starts
        // from an empty cache.
        super.onCreate();
    }
}
