/*
 * Exercises HwRecgSysCore's static entry points: the stroke buffer, recognition, mode numbers, the
 * surrogate filter, the user dictionary and release. Its private state is read by reflection.
 * Starting the activity creates HwRecgSysCore.self. Then exCallRecgSysInit answers the failure
 * text, and the test plants an HWR of its own in m_hwr so that later calls reach the engine. The
 * buffer, linePointData, holds one row of shorts per stroke: x,y pairs, each stroke ended by -1,
 * and unused slots also -1.
 */
package com.belmerel.nar17;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import corp.pux.rakuhira.rakuhira.HWR;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Stroke input, recognition, mode, surrogates and the user dictionary, behind the licence check:
 * each test does what init does once the check has passed (a new HWR in init's mode, set as self's
 * m_hwr), after exCallRecgSysInit has made the buffers.
 */
@RunWith(RobolectricTestRunner.class)
public class HwRecgSysCoreTest {
    private static final int RANGE = 635; // a rate of 5.0 to the engine's 127 by 127 area

    private HWR hwr;

    @Before
    public void initBehindLicenceCheck() throws Exception {
        Nar17UnityPlayerActivity activity = Robolectric.buildActivity(Nar17UnityPlayerActivity.class).setup().get();
        // The failure text is expected because the licence check refuses; the buffers that init
        // builds are what matter here.
        assertEquals("HwrInit is not success.", HwRecgSysCore.exCallRecgSysInit(RANGE, RANGE, 0, 0));
        hwr = new HWR(activity, RANGE, RANGE);
        // The same mode value that init would give; modeNumbersMapToTheEngineModes starts from the
        // candidates it yields.
        hwr.hwrMode((short) 3519);
        // m_hwr is private, so it is written by reflection on the instance that the activity start
        // left in the static self.
        privateField("m_hwr").set(HwRecgSysCore.self, hwr);
        // Enabled here so that recognition keeps the supplementary character that
        // onlyTheListedSurrogatesAreKeptWhileEnabled expects first.
        HwRecgSysCore.exCallRecgSysSetRecgSurrogateEnabled(true);
    }

    /**
     * Looks the field up by name, so renaming it in HwRecgSysCore makes every test fail with
     * NoSuchFieldException.
     */
    private static Field privateField(String name) throws Exception {
        Field field = HwRecgSysCore.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Field.get returns the live array itself, so each call sees the buffer's current contents.
     */
    private static short[][] rows() throws Exception {
        return (short[][]) privateField("linePointData").get(HwRecgSysCore.self);
    }

    /**
     * Stroke i runs horizontally through x 100, 300 and 500 at y 20+20i: stroke 0 at y 20, stroke
     * 1 at y 40, and so on, always three points.
     */
    private static void strokes(int count) {
        for (int i = 0; i < count; i++) {
            HwRecgSysCore.exCallRecgSysSetStrokePositionList(new int[] {100, 20 + 20 * i, 300, 20 + 20 * i, 500, 20 + 20 * i}, 3);
        }
    }

    @Test
    public void startMoveAndEndMakeOneStrokeAsTheListDoes() throws Exception {
        // Start, move and end calls must build the same row as passing the three points as a list.
        HwRecgSysCore.exCallRecgSysSetStartStrokePosition(10, 20);
        HwRecgSysCore.exCallRecgSysSetMoveStrokePosition(30, 40);
        HwRecgSysCore.exCallRecgSysSetEndStrokePosition(50, 60);
        HwRecgSysCore.exCallRecgSysSetStrokePositionList(new int[] {10, 20, 30, 40, 50, 60}, 3);

        // Rows are longer than one stroke, so only the first seven values (three pairs plus the -1
        // end) are compared.
        short[] stroke = {10, 20, 30, 40, 50, 60, -1};
        assertArrayEquals(stroke, Arrays.copyOf(rows()[0], 7));
        assertArrayEquals(stroke, Arrays.copyOf(rows()[1], 7));
        // Row 2 starting with -1 shows that the next stroke has not yet been written.
        assertEquals(-1, rows()[2][0]);

        // A one-point stroke is stored with its point twice, as 70,80,70,80 followed by -1.
        HwRecgSysCore.exCallRecgSysSetStrokePositionList(new int[] {70, 80}, 1);
        HwRecgSysCore.exCallRecgSysSetStrokePositionList(new int[] {10, 20, 30, 40, 50, 60}, 3);
        assertArrayEquals(new short[] {70, 80, 70, 80, -1}, Arrays.copyOf(rows()[2], 5));
        assertArrayEquals(stroke, Arrays.copyOf(rows()[3], 7));
    }

    @Test
    public void strokesAndPointsPastTheLimitsAreDroppedAndClearEmptiesAll() throws Exception {
        // Of 33 strokes, row 30 (the 31st) is filled and row 31 stays entirely -1, so strokes 32
        // and 33 are dropped and the last row always remains empty.
        strokes(33);
        assertEquals(100, rows()[30][0]);
        for (short value : rows()[31]) {
            assertEquals(-1, value);
        }

        HwRecgSysCore.exCallRecgSysStrokeClear();
        for (short[] row : rows()) {
            for (short value : row) {
                assertEquals(-1, value);
            }
        }

        // 300 points are 600 values, but row 0 keeps only indexes 0 to 509, which is 255 points.
        // Index 510 is -1 and nothing spills into row 1.
        int[] longStroke = new int[300 * 2];
        Arrays.fill(longStroke, 7);
        HwRecgSysCore.exCallRecgSysSetStrokePositionList(longStroke, 300);
        assertEquals(7, rows()[0][509]);
        assertEquals(-1, rows()[0][510]);
        assertEquals(-1, rows()[1][0]);
    }

    @Test
    public void recognizeAnswersTheCandidatesOfTheStrokes() {
        strokes(3);
        // Candidates come back joined into one string, best first, with no separator.
        assertEquals("三川", HwRecgSysCore.exCallRecgSysRecognizeExec());

        HwRecgSysCore.exCallRecgSysStrokeClear();
        // With no strokes the answer is the empty string, not null.
        assertEquals("", HwRecgSysCore.exCallRecgSysRecognizeExec());
    }

    @Test
    public void modeNumbersMapToTheEngineModes() {
        strokes(1);
        // Init's mode gives four candidates for one stroke. Mode numbers 6 and 11 narrow them
        // differently, so the plug-in's numbers select engine modes and are not the engine's mode
        // values themselves.
        assertEquals("一ノし1", HwRecgSysCore.exCallRecgSysRecognizeExec());

        HwRecgSysCore.exCallRecgSysSetRecgMode(6);
        assertEquals("1", HwRecgSysCore.exCallRecgSysRecognizeExec());

        HwRecgSysCore.exCallRecgSysSetRecgMode(11);
        assertEquals("一ノし", HwRecgSysCore.exCallRecgSysRecognizeExec());
    }

    @Test
    public void onlyTheListedSurrogatesAreKeptWhileEnabled() {
        strokes(5);
        // The second candidate is the UTF-16 pair for U+20B9F. It is kept while surrogates are
        // enabled and dropped once they are disabled.
        assertEquals("五\uD842\uDF9F", HwRecgSysCore.exCallRecgSysRecognizeExec());

        HwRecgSysCore.exCallRecgSysSetRecgSurrogateEnabled(false);
        assertEquals("五", HwRecgSysCore.exCallRecgSysRecognizeExec());

        // surrogateDecision turns a code point into a String: one char inside the Basic
        // Multilingual Plane, a surrogate pair beyond it.
        assertEquals("一", NkStringUtility.surrogateDecision(0x4E00));
        assertEquals("\uD842\uDF9F", NkStringUtility.surrogateDecision(0x20B9F));
    }

    @Test
    public void userDictionaryIsKeptInUsrFileUnderExternalStorage() throws Exception {
        // PATH_HWR_DIR is a private static field, so get(null) reads it without an instance.
        Field dirField = HWR.class.getDeclaredField("PATH_HWR_DIR");
        dirField.setAccessible(true);
        File dir = new File((String) dirField.get(null));
        assertTrue(dir.getPath().endsWith("/hwr_sample"));
        File file = new File(dir, "usr_u.bin");
        // Leftovers from earlier runs are removed so that the dictionary starts empty.
        file.delete();
        dir.delete();

        int[] count = new int[1];
        int[] groups = new int[4];
        // registerTerm later writes 4 × 512 = 2048 bytes, so the size given here fixes the file's
        // length.
        assertEquals(0, hwr.registerInit((short) 4));
        strokes(2);
        HwRecgSysCore.exCallRecgSysRecognizeExec();
        // Registers the strokes just recognized under code 2. registerInfo then counts one entry,
        // and registerResult returns 1 with that code in groups[0].
        assertEquals(0, hwr.registerSet(2));
        hwr.registerInfo(count);
        assertEquals(1, count[0]);
        assertEquals(1, hwr.registerResult(groups, new short[4]));
        assertEquals(2, groups[0]);

        // Term writes usr_u.bin and a new init reads it back, so the entry survives between
        // sessions.
        assertEquals(0, hwr.registerTerm());
        assertEquals(4 * 512, file.length());
        hwr.registerInit((short) 4);
        assertEquals(1, hwr.registerResult(groups, new short[4]));
        assertEquals(2, groups[0]);

        // Deleting by code 2 brings the count back to 0.
        assertEquals(0, hwr.registerDelete(2));
        hwr.registerInfo(count);
        assertEquals(0, count[0]);
        hwr.registerTerm();
        file.delete();

        // A plain file now sits where the directory should be, so the write fails. registerTerm
        // reports this with an alert dialog instead of throwing.
        dir.delete();
        assertTrue(dir.createNewFile());
        hwr.registerTerm();
        assertEquals("Failed to write registration dictionary", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        dir.delete();
    }

    @Test
    public void releaseTerminatesTheEngineAndClearsSelf() throws Exception {
        // The instance is kept because release sets the static self to null.
        HwRecgSysCore core = HwRecgSysCore.self;
        HwRecgSysCore.exCallRecgSysRelease();

        assertNull(HwRecgSysCore.self);
        assertNull(privateField("m_hwr").get(core));
    }
}
