package com.peltelix.sangel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltelix.sangel.app.MyApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void applicationAndResourcesLoad() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("DoctorAssistant", RuntimeEnvironment.getApplication().getString(R.string.app_name_en));
    }
}
