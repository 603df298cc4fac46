/*
 * Checks with Robolectric which stroke-order dictionary app ExtAppCallPluginManager picks from the
 * installed packages, and the exact explicit intent each call hands to Android. Each test gets a
 * freshly started activity from setUp. install registers a package with the shadow package manager
 * so the lookup can see it. Started intents are then read back from the shadow activity's queue,
 * so every assertion on extras and flags concerns what the manager really passed to startActivity.
 */
package com.belmerel.ext_app_call_utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtAppCallPluginManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a working context
        // and package manager before any call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Only a PackageInfo with a package name is registered, with no components. The assertions
     * below show that this is enough for getInstalledAppPackageName to count the app.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedAppFollowsThePriorityOrder() {
        // With nothing installed, the lookup answers the literal "NoApp" rather than null.
        assertEquals("NoApp", ExtAppCallPluginManager.getInstalledAppPackageName(activity));

        install("com.belmerel.nar04_f");
        assertEquals("com.belmerel.nar04_f", ExtAppCallPluginManager.getInstalledAppPackageName(activity));

        // nar15 wins over the nar04_f and nar04 packages already present, so the choice follows a
        // fixed ranking and not the order of installation.
        install("com.belmerel.nar04");
        install("com.belmerel.nar15");
        assertEquals("com.belmerel.nar15", ExtAppCallPluginManager.getInstalledAppPackageName(activity));
    }

    @Test
    public void nar15CallStartsItsExplicitIntent() {
        // The focus index is passed as the int 1 and must arrive as the string "1" in the
        // SearchWordFocusIndex extra.
        ExtAppCallPluginManager.callNar15StrokeOrderDictApp(activity, "com.belmerel.nar15", "漢字", 1);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belmerel.nar15.nar15", intent.getComponent().getClassName());
        assertEquals("com.belmerel.nar15", intent.getComponent().getPackageName());
        assertEquals("漢字", intent.getStringExtra("SearchWord"));
        assertEquals(activity.getPackageName(), intent.getStringExtra("SendAppPackage"));
        assertEquals("漢字力診断2", intent.getStringExtra("SendAppName"));
        assertEquals("1", intent.getStringExtra("SearchWordFocusIndex"));
        // Compared with assertEquals, so adding or dropping any flag in the manager breaks this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, intent.getFlags());
        assertTrue(intent.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void strokeOrderDictCallStartsItsExplicitIntent() {
        // The extra keys below are compared letter for letter, so renaming any of them in the
        // manager breaks this test.
        ExtAppCallPluginManager.callStrokeOrderDictApp(activity, "com.belmerel.nar04_f", "漢");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.belmerel.nar04_f", intent.getComponent().getPackageName());
        assertEquals("com.belmerel.nar04_f.nip07", intent.getComponent().getClassName());
        assertEquals("漢", intent.getStringExtra("sarchword"));
        assertEquals(activity.getPackageName(), intent.getStringExtra("sendappname"));
        // sendvercode is "1" here although no version was passed in the call.
        assertEquals("1", intent.getStringExtra("sendvercode"));
        // Unlike the nar15 call, CLEAR_TOP is not set here, and no launcher category is checked.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, intent.getFlags());
    }

    @Test
    public void callsForAnotherAppStartNothing() {
        // Each call starts an activity only for the package it targets: the nar15 call given
        // nar04, and the stroke-order call given "NoApp", both start nothing.
        ExtAppCallPluginManager.callNar15StrokeOrderDictApp(activity, "com.belmerel.nar04", "漢", 0);
        ExtAppCallPluginManager.callStrokeOrderDictApp(activity, "NoApp", "漢");
        // getNextStartedActivity gives null on an empty queue, so this proves that neither call
        // started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
