/*
 * Checks, under a plain Application, that the committed R ids resolve to the packaged strings. It
 * also checks that the app's app_name id equals the library's, so both R classes point at one
 * resource entry.
 */
package com.dradelio.ist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The committed R ids find the resources that aapt packaged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcePipelineTest {

    @Test
    public void pinnedIdLoadsItsResource() {
        assertEquals("IST Basketball", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(R.string.app_name, com.dradelio.libdroid.R.string.app_name);
    }
}
