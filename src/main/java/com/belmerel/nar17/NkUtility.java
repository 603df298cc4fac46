package com.belmerel.nar17;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * NkUtility.
 *
 */
public class NkUtility {
    public static float displayScaledDensity;
    public static int realScreenWidth;
    public static int realScreenHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDpWidth;
    public static float screenDpHeight;
    public static int screenDpi;
    public static ScreenDpiCode screenDpiCode;

    public enum ScreenDpiCode
    {
        eSCREEN_LDPI(0),
        eSCREEN_MDPI(1),
        eSCREEN_HDPI(2),
        eSCREEN_XHDPI(3),
        eSCREEN_XXHDPI(4),
        eSCREEN_XXXHDPI(5),
        eSCREEN_XXXHDPI_OVER(6),
        eSCREEN_TVDPI(10);
        private int dpiCodeNo = 0;
        ScreenDpiCode(int cd) {
            dpiCodeNo = cd;
        }
        /**
         * Enum constants are shared, so this changes toValue() for every user of that constant in
         * the process.
         */
        public void setDpiCode(int cd) {
            dpiCodeNo = cd;
        }
        public int toValue() {
            return dpiCodeNo;
        }
    }

    //native log flag
    public static boolean isNativePluginLogEnabled;

    public static void settingNativePluginsLogEnabled(boolean isNativePluginLog)
    {
        NkUtility.isNativePluginLogEnabled = isNativePluginLog;
        String message = "Androidネイティブプラグインログ表示許可";
        LogUtil.d("NP_UNITY", message);
    }


    /**
     * Static members only; not instantiable.
     */
    private NkUtility() {
        super();
    }

    /**
     * Activity window insets setting.
     *
     * @param rootView the root view
     */
    // Applies the display cutout and system bar insets as padding
    public static void activityWindowInsetSetting(View rootView) {
        // Below API 35 no listener is set, and the root view keeps its own padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout() | WindowInsetsCompat.Type.systemBars());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // Consuming the insets stops them from reaching child views, so the children don't
                // add the same padding again.
                return WindowInsetsCompat.CONSUMED;
            });
        }
    }

    /**
     * Get Display Infomation.
     *
     * @param activity
     *        Activity.
     */
    public static
    void getDisplayInfo(Context activity) {

        // Fills every static screen field. Until this runs, the fields hold 0 and screenDpiCode is
        // null.
        WindowManager window =
                (WindowManager)activity.getSystemService (Context.WINDOW_SERVICE);

        Display display = window.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        Point point = new Point();
        overrideGetSize(display, point);

        Point realSizePoint = getRealDisplaySize(display);

        screenWidth = point.x;
        screenHeight = point.y;

        displayScaledDensity = metrics.scaledDensity;

        realScreenWidth = realSizePoint.x;
        realScreenHeight = realSizePoint.y;

        // The dp size divides real pixels by scaledDensity. Display.getMetrics sets it to the
        // density, without the user's font scale, so 1080 px at 3.0 gives 360 at any font scale.
        screenDpWidth  = realScreenWidth / displayScaledDensity;
        screenDpHeight = realScreenHeight / displayScaledDensity;

        LogUtil.d("NP", "DensityDpi = " + metrics.densityDpi);
        // Other densityDpi values take the next higher bucket, as Android picks resources: 420
        // gives xxhdpi, a value under 120 ldpi, and only one over 640 eSCREEN_XXXHDPI_OVER. 213
        // maps to code 10, not to the next number in order.
        switch(metrics.densityDpi){
            case DisplayMetrics.DENSITY_LOW: // Low DPI
                screenDpiCode = ScreenDpiCode.eSCREEN_LDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM: // Medium DPI
                screenDpiCode = ScreenDpiCode.eSCREEN_MDPI;
                break;
            case DisplayMetrics.DENSITY_TV: // TV DPI
                screenDpiCode = ScreenDpiCode.eSCREEN_TVDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH: // High DPI
                screenDpiCode = ScreenDpiCode.eSCREEN_HDPI;
                break;
            case DisplayMetrics.DENSITY_XHIGH: // Extra High DPI
                screenDpiCode = ScreenDpiCode.eSCREEN_XHDPI;
                break;
            case DisplayMetrics.DENSITY_XXHIGH: // Extra Extra High DPI
                screenDpiCode = ScreenDpiCode.eSCREEN_XXHDPI;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH: // Extra Extra Extra High DPI
                screenDpiCode = ScreenDpiCode.eSCREEN_XXXHDPI;
                break;
            default:
                screenDpiCode = metrics.densityDpi < DisplayMetrics.DENSITY_LOW ? ScreenDpiCode.eSCREEN_LDPI
                        : metrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM ? ScreenDpiCode.eSCREEN_MDPI
                        : metrics.densityDpi < DisplayMetrics.DENSITY_HIGH ? ScreenDpiCode.eSCREEN_HDPI
                        : metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH ? ScreenDpiCode.eSCREEN_XHDPI
                        : metrics.densityDpi < DisplayMetrics.DENSITY_XXHIGH ? ScreenDpiCode.eSCREEN_XXHDPI
                        : metrics.densityDpi < DisplayMetrics.DENSITY_XXXHIGH ? ScreenDpiCode.eSCREEN_XXXHDPI
                        : ScreenDpiCode.eSCREEN_XXXHDPI_OVER;
                break;
        }

        screenDpi = metrics.densityDpi;

        LogUtil.d("NP", "ScreenSize w:" + screenWidth + "/h:" + screenHeight);
        LogUtil.d("NP", "RealScreenSize w:" + realScreenWidth + "/h:" + realScreenHeight);
        LogUtil.d("NP", "ScreenDp w:" + screenDpWidth + "/h:" + screenDpHeight);
        LogUtil.d("NP", "ScreenDpi = " + screenDpi);
        LogUtil.d("NP", "DpiCodeValue = " + screenDpiCode.toValue());
        LogUtil.d("NP", "DpiCodeString = " + screenDpiCode.toString());
        LogUtil.d("NP", "DisplayScaleDensity = " + displayScaledDensity);
    }

    /**
     * Get Real Display Size.
     *
     * @param display
     *        Display.
     * @return the real display size
     */
    public static Point getRealDisplaySize(Display display) {
        Point point = new Point(0, 0);
        LogUtil.d("NP", "Android over 4.2");
        // The real size covers the whole display, including system bar areas, so it can be larger
        // than screenWidth and screenHeight from getSize.
        display.getRealSize(point);
        return point;
    }

    /**
     * OverRide Display Get Size.
     *
     * @param display
     *        Display.
     * @param point
     *        Point.
     */
    public static void overrideGetSize(Display display, Point point) {

        // Each listed reflection failure falls back to getWidth and getHeight, so point is written
        // either way.
        try {
            Class<?>[] params = {Class.forName("android.graphics.Point")};
            Method mtd = Display.class.getMethod ("getSize", params);
            mtd.invoke(display, point);
        } catch (ClassNotFoundException cnf) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        } catch (NoSuchMethodException nsm) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        } catch (InvocationTargetException ite) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        } catch (java.lang.IllegalArgumentException iae) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        } catch (java.lang.IllegalAccessException iae) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
    }

    /**
     * Get Build Date to String.
     *
     * @param context
     *        Context.
     * @return build date string
     */
    public static String getPackageBuildDateString(Context context){
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(packageName, 0);
            // lastUpdateTime is the time the package was installed or last updated.
            Date d = new Date(info.lastUpdateTime);
            // HH is the 0 to 23 hour, so midnight prints as 00:00:00. The time zone is the device
            // default; Locale.JAPAN only fixes the formatting symbols.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd' 'HH':'mm':'ss", Locale.JAPAN);
            return sdf.format(d);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Null when the package manager cannot find this package.
        return null;
    }

}
