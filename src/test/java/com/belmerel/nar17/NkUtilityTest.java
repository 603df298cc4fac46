/*
 * Checks NkUtility's display measurements, its package date string and the log switch that LogUtil
 * obeys. getDisplayInfo writes static fields that are read after the call, so each group of
 * assertions depends on the qualifiers set just before it.
 */
package com.belmerel.nar17;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.util.Log;

import com.belmerel.ext_app_call_utility.AcuLogUtil;

import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NkUtilityTest {

    @Test
    public void displayInfoGivesSizesAndDpiCode() {
        // 360×640 dp at xhdpi (320 dpi, a scale of 2) must give 720×1280 real pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        NkUtility.getDisplayInfo(RuntimeEnvironment.getApplication());
        assertEquals(720, NkUtility.realScreenWidth);
        assertEquals(1280, NkUtility.realScreenHeight);
        assertEquals(360f, NkUtility.screenDpWidth, 0.01f);
        assertEquals(640f, NkUtility.screenDpHeight, 0.01f);
        assertEquals(320, NkUtility.screenDpi);
        assertEquals(NkUtility.ScreenDpiCode.eSCREEN_XHDPI, NkUtility.screenDpiCode);

        // 420 dpi, which lies between 320 and 480, must be coded as XXHDPI.
        RuntimeEnvironment.setQualifiers("420dpi");
        NkUtility.getDisplayInfo(RuntimeEnvironment.getApplication());
        assertEquals(NkUtility.ScreenDpiCode.eSCREEN_XXHDPI, NkUtility.screenDpiCode);
    }

    @Test
    public void buildDateIsTheLastUpdateTimeOnTheDayClock() {
        Application app = RuntimeEnvironment.getApplication();
        // 45 days, 5 minutes and 6 seconds after the epoch is 15 February 1970 at 00:05:06 UTC.
        // The date is formatted in the default zone, so UTC is forced here and the old zone is
        // restored in finally for other tests.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime =
                (45 * 24 * 3600 + 5 * 60 + 6) * 1000L;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970/02/15 00:05:06", NkUtility.getPackageBuildDateString(app));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void logSwitchGatesTheMessages() {
        Throwable thr = new IllegalStateException("x");
        // With the switch off, tag OFF gets only two entries: the switch notice text and the
        // error. So d is dropped while e still logs.
        NkUtility.settingNativePluginsLogEnabled(false);
        LogUtil.d("OFF", "message");
        LogUtil.e("OFF", "failure", thr);
        List<ShadowLog.LogItem> off = ShadowLog.getLogsForTag("OFF");
        assertEquals(2, off.size());
        assertEquals("プラグインログ表示ON/OFF : false", off.get(0).msg);
        assertEquals(Log.ERROR, off.get(1).type);

        // With the switch on, the four ON entries include "message" at index 1 and the error at
        // index 3, which keeps its Throwable.
        NkUtility.settingNativePluginsLogEnabled(true);
        LogUtil.d("ON", "message");
        LogUtil.e("ON", "failure", thr);
        List<ShadowLog.LogItem> on = ShadowLog.getLogsForTag("ON");
        assertEquals(4, on.size());
        assertEquals("message", on.get(1).msg);
        assertEquals("failure", on.get(3).msg);
        assertEquals(Log.ERROR, on.get(3).type);
        assertEquals(thr, on.get(3).throwable);

        // With the switch left on, AcuLogUtil's debug line reaches the log under its own tag.
        AcuLogUtil.d("ACU", "visible");
        assertEquals("visible", ShadowLog.getLogsForTag("ACU").get(0).msg);
    }
}
