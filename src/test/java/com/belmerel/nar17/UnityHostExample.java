/*
 * Drives the plug-in as the game's scripts would and prints each answer. It optionally installs
 * the package named by -Dinstalled, prints display info and the build date, then runs init. It
 * feeds the strokes parsed from -Dstrokes, prints the recognized string, then clears and releases.
 * Finally it resolves the dictionary app and, if -Dword is given, sends the word and prints the
 * intent. The order matters: strokes go in after init, and recognition happens before clear and
 * release.
 */
package com.belmerel.nar17;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.belmerel.ext_app_call_utility.ExtAppCallPluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android launches Nar17UnityPlayerActivity (Robolectric is the host), then this does
 * what the game's scripts do and prints each answer. Not run by "mvn test"; see the README:
 * mvn -q test -Dtest=UnityHostExample -Dstrokes="x,y x,y;x,y x,y" [-Dinstalled=PACKAGE] [-Dword=WORD]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Nar17UnityPlayerActivity activity = Robolectric.buildActivity(Nar17UnityPlayerActivity.class).setup().get();
        String installed = System.getProperty("installed", "");
        if (!installed.isEmpty()) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }

        // Fills NkUtility's static fields, which the next line prints.
        NkUtility.getDisplayInfo(activity);
        System.out.println("display: " + NkUtility.screenWidth + "x" + NkUtility.screenHeight + " px, real "
                + NkUtility.realScreenWidth + "x" + NkUtility.realScreenHeight + ", " + NkUtility.screenDpWidth + "x"
                + NkUtility.screenDpHeight + " dp, " + NkUtility.screenDpi + " dpi " + NkUtility.screenDpiCode);
        System.out.println("build date: " + NkUtility.getPackageBuildDateString(activity));

        // Without a licence, this prints the failure text and recognition later prints "".
        System.out.println("init: " + HwRecgSysCore.exCallRecgSysInit(800, 800, 0, 0));
        // Strokes are separated by ';', points by whitespace, and each point is written "x,y". For
        // example "1,2 3,4;5,6" sends {1,2,3,4} with count 2, then {5,6} with count 1.
        for (String stroke : System.getProperty("strokes", "").trim().split(";")) {
            String[] points = stroke.trim().split("\\s+");
            int[] table = new int[points.length * 2];
            // An unset property splits to one empty point, so the loop stops at once and a table
            // of two zeros is sent with count 0. A malformed number throws NumberFormatException
            // and ends the run.
            for (int i = 0; i < points.length && !points[i].isEmpty(); i++) {
                String[] xy = points[i].split(",");
                table[i * 2] = Integer.parseInt(xy[0].trim());
                table[i * 2 + 1] = Integer.parseInt(xy[1].trim());
            }
            HwRecgSysCore.exCallRecgSysSetStrokePositionList(table, points[0].isEmpty() ? 0 : points.length);
        }
        System.out.println("recognized: \"" + HwRecgSysCore.exCallRecgSysRecognizeExec() + "\"");
        HwRecgSysCore.exCallRecgSysStrokeClear();
        HwRecgSysCore.exCallRecgSysRelease();

        String app = ExtAppCallPluginManager.getInstalledAppPackageName(activity);
        System.out.println("stroke-order dictionary app: " + app);
        String word = System.getProperty("word");
        if (word != null) {
            // getNextStartedActivity takes only the first queued intent, so if both calls started
            // one, only the first would be printed. "none" is printed when neither did.
            ExtAppCallPluginManager.callNar15StrokeOrderDictApp(activity, app, word, 0);
            ExtAppCallPluginManager.callStrokeOrderDictApp(activity, app, word);
            Intent started = shadowOf(activity).getNextStartedActivity();
            System.out.println("intent handed to Android: " + (started == null ? "none"
                    : started.getComponent().flattenToShortString() + " " + started.getExtras()));
        }
    }
}
