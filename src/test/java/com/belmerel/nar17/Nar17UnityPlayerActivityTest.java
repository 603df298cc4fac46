/*
 * Starts Nar17UnityPlayerActivity under Robolectric and checks what start-up leaves behind: the
 * data path in CoreDataGlobal, HwRecgSysCore.self, decor padding taken from window insets, and
 * recognition that stays empty when the licence is refused.
 */
package com.belmerel.nar17;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Nar17UnityPlayerActivityTest {

    @Test
    public void startSetsPathRecognizerAndInsetPadding() {
        Nar17UnityPlayerActivity activity = Robolectric.buildActivity(Nar17UnityPlayerActivity.class).setup().get();

        String files = activity.getFilesDir().getPath();
        // pathName is the files directory with its final "files" cut off, so ".../app/files" gives
        // ".../app/" with the slash kept.
        assertEquals(files.substring(0, files.length() - "files".length()), CoreDataGlobal.pathName);
        assertNotNull(HwRecgSysCore.self);

        View decor = activity.getWindow().getDecorView();
        // System-bar insets of left 1, top 20, right 3 and bottom 40 must become the decor view's
        // padding side for side.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 20, 3, 40)).build());
        assertEquals(1, decor.getPaddingLeft());
        assertEquals(20, decor.getPaddingTop());
        assertEquals(3, decor.getPaddingRight());
        assertEquals(40, decor.getPaddingBottom());
    }

    @Test
    public void initIsRefusedWithoutLicenceAndLeavesRecognitionEmpty() {
        Robolectric.buildActivity(Nar17UnityPlayerActivity.class).setup();
        HwRecgSysCore core = HwRecgSysCore.self;

        assertEquals("HwrInit is not success.", HwRecgSysCore.exCallRecgSysInit(800, 600, 0, 0));
        HwRecgSysCore.exCallRecgSysSetStrokePositionList(new int[] {100, 100, 400, 100}, 2);
        // Strokes are accepted, but recognition answers "" when init was refused.
        assertEquals("", HwRecgSysCore.exCallRecgSysRecognizeExec());

        HwRecgSysCore.exCallRecgSysRelease();
        // After a refused init, release leaves self in place, unlike after a planted HWR, and a
        // second init is refused the same way.
        assertSame(core, HwRecgSysCore.self);
        assertEquals("HwrInit is not success.", HwRecgSysCore.exCallRecgSysInit(800, 600, 0, 0));
    }
}
