/*
 * Checks that the manifest's Application is MyApplication, that its start sets the server address
 * and production mode, and that it counts started activities.
 */
package com.melvitix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.elsario.base.AppBaseConstant;
import com.elsario.base.http.Api;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startFromTheManifestSetsTheEnvironmentAndCountsStartedActivities() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertTrue("application is " + application.getClass(), application instanceof MyApplication);
        assertSame(application, MyApplication.application);
        // AppHost.useLocalServer is not called here, so Api.Ip_New keeps the address set during
        // the application's start.
        assertEquals("https://app.example:8090/", Api.Ip_New);
        assertEquals("https://app.example:8090/getAppTab", Api.getGetAppTab());
        assertTrue(AppBaseConstant.isPrdModel);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, startedActivities(application));
        // Stopping one of the two started activities brings the count from 2 to 1.
        first.pause().stop();
        assertEquals(1, startedActivities(application));
        second.pause().stop().destroy();
        assertEquals(0, startedActivities(application));
    }

    /**
     * Reads MyApplication's private int field activityReferences by reflection.
     */
    private static int startedActivities(Application application) throws Exception {
        Field count = MyApplication.class.getDeclaredField("activityReferences");
        count.setAccessible(true);
        return count.getInt(application);
    }
}
