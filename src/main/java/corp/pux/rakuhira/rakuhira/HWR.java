/*
 * Wraps a native handwriting recognizer from the hwr_u_jni library, fed a dictionary read from a
 * raw resource and strokes scaled into a 127 by 127 input grid. changeHwrDic must load the
 * dictionary before hwrInit, which otherwise returns HWR_IF_NG without reaching native code.
 * setRecgDataIdata packs strokes into the byte buffer of the one RecgData object that hwrExec
 * hands to the native side and whose m_moji array getRecgResult returns. The registration calls
 * share mRegisterMem, which registerInit fills from a file under external storage and registerTerm
 * writes back.
 */
package corp.pux.rakuhira.rakuhira;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Environment;

import com.belmerel.nar17.CoreDataGlobal;
import com.belmerel.nar17.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;

/**
 * HWR.
 *
 */

/* 「@SuppressLint("SdCardPath")」
 * このアノテーションは、ディレクトリのハードコーディングを警告しない様に制御する。
 *
 */

@SuppressLint("SdCardPath")
public class HWR {
    /**
     * Set at the end of the static block to the external storage root plus /hwr_sample; the
     * registration file is read from and written to this folder.
     */
    private static final String PATH_HWR_DIR;
    private static final String FILE_NAME_USR_DIC = "usr_u.bin";

    public static final short HWR_IF_SUCCESS =  0;
    public static final short HWR_IF_NG      = -1;

    /**
     * Each mode is its own bit, so modes combine with bitwise OR. RMODE_ALL is 8191, all 13 low
     * bits set, which also covers bits that have no named constant here, such as 64 and 512.
     */
    public static final short RMODE_SYMBOL      =    1;
    public static final short RMODE_NUMBER      =    2;
    public static final short RMODE_UALPHA      =    4;
    public static final short RMODE_LALPHA      =    8;
    public static final short RMODE_HIRA        =   16;
    public static final short RMODE_KATA        =   32;
    public static final short RMODE_KANJI3      =  128;
    public static final short RMODE_KANJI4      =  256;
    public static final short RMODE_KANJI1      = 1024;
    public static final short RMODE_KANJI2      = 2048;
    public static final short RMODE_ALL         = 8191;

    /**
     * Screen coordinates are divided by mWidthRate and mHeightRate to fit this grid.
     */
    private static final short INPUT_AREA_W = 127;
    private static final short INPUT_AREA_H = 127;

    private byte[] mDicMem;
    private byte[] mRegisterMem;

    private Context mContext;
    private RecgData mRecgData;
    private Resources m_res;
    private double mWidthRate;
    private double mHeightRate;

    static {
        // When pathName is set, a failed load (an Exception or an UnsatisfiedLinkError) is retried
        // once, and a second failure is only logged.
        if (CoreDataGlobal.pathName != null) {
            try {
                System.loadLibrary("hwr_u_jni");
                LogUtil.d("NP", "SoLib Load 1");
            } catch (Exception | UnsatisfiedLinkError e) {
                try {
                    LogUtil.d("NP", "SoLib Load 2");
                    System.loadLibrary("hwr_u_jni");
                } catch (Exception | UnsatisfiedLinkError ne) {
                    LogUtil.d("NP", "SoLib Load 3");
                }
            }
        } else {
            LogUtil.d("NP", "SoLib Load 4");
            // Without pathName the load is not caught, so an UnsatisfiedLinkError here fails class
            // initialisation.
            System.loadLibrary("hwr_u_jni");
        }
        PATH_HWR_DIR = Environment.getExternalStorageDirectory() + "/hwr_sample";
    }

    public HWR(Context context, int width, int height) {
        LogUtil.d("NP_UNITY", "HWRコンストラクタ context is null = " + (context == null));
        mContext = context;
        mRecgData = new RecgData();
        m_res = mContext.getResources();

        // width and height are the drawing area in pixels: a width of 508 gives a rate of 4.0, so
        // x = 254 maps to grid column 63.
        mWidthRate  = (double)width / INPUT_AREA_W;
        mHeightRate = (double)height / INPUT_AREA_H;
    }

    public short hwrInit(final JNIHwrLicense obj) {
        short ret = HWR.HWR_IF_NG;

        if(mDicMem != null)
            ret = JNI_RT_Init(HWR.INPUT_AREA_W, HWR.INPUT_AREA_H, mDicMem, obj);

        return ret;
    }

    public short hwrMode(final short mode) {
        return JNI_RT_Mode(mode);
    }

    public short hwrExec() {
        return JNI_RT_Exec(mRecgData);
    }

    public short hwrTerm() {
        return JNI_RT_Term();
    }

    public short registerInit(final short count) {

        // Each registration slot takes 512 bytes, so a count of 10 allocates 5120 bytes.
        mRegisterMem = new byte[count*512];

        try {
            // A missing file is ignored and leaves the new buffer all zero, and a read error only
            // shows a dialog; either way JNI_RT_Register_Init still runs with the buffer.
            FileInputStream fi = new FileInputStream(PATH_HWR_DIR + "/" + FILE_NAME_USR_DIC);
            fi.read(mRegisterMem);
            fi.close();
        }
        catch (FileNotFoundException e) {
        }
        catch (IOException e) {
            new AlertDialog.Builder(mContext)
                    .setTitle("Failed to load registration dictionary")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                        }
                    })
                    .create()
                    .show();
        }

        return JNI_RT_Register_Init(count, mRegisterMem);
    }

    public short registerTerm() {

        // registerInit must run first so that mRegisterMem exists. The file is written, its folder
        // made first if missing, before JNI_RT_Register_Term; a failed write shows the dialog.
        try {
            new File(PATH_HWR_DIR).mkdirs();
            FileOutputStream fo = new FileOutputStream(PATH_HWR_DIR + "/" + FILE_NAME_USR_DIC);
            fo.write(mRegisterMem);
            fo.close();
        }
        catch (IOException e) {
            new AlertDialog.Builder(mContext)
                    .setTitle("Failed to write registration dictionary")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int id) {
                        }
                    })
                    .create()
                    .show();
        }

        return JNI_RT_Register_Term();
    }

    public short registerSet(final int index) {
        // Passes the stroke bytes last packed by setRecgDataIdata, so the strokes must be set
        // before they are registered at index.
        return JNI_RT_Register_Set(index, mRecgData.m_idat);
    }

    public short registerResult(final int[] num, final short[] cand) {
        return JNI_RT_Register_Result(num, cand);
    }

    public short registerDelete(final int index) {
        return JNI_RT_Register_Delete(index);
    }

    public short registerInfo(final int[] count) {
        return JNI_RT_Register_Info(count);
    }

    /**
     * Returns the array held inside mRecgData itself, not a separate array.
     */
    public int[] getRecgResult() { return mRecgData.m_moji; }

    public boolean changeHwrDic(final int id) {
        boolean result = false;

        try {
            InputStream is = m_res.openRawResource(id);
            // available() sizes the buffer and a single read fills it. False is returned if the
            // resource id is unknown or reading fails.
            mDicMem = new byte[is.available()];
            is.read(mDicMem);
            is.close();
            result = true;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void setRecgDataIdata(final short[][] point) {
        int point_index = 0;
        int idat_index = 0;
        // Two bytes are held back so that the end marker written after the loop always fits.
        final int point_buf_size = Array.getLength(mRecgData.m_idat) - 2;
        // Each row is one stroke of x, y pairs, and a row must hold -1 after its last pair, or i
        // runs past the row.
        final int point_size = point[0].length; //座標一回分の最大個数

        // 先頭要素が -1 のストロークで終了
        while (point[point_index][0] != -1) {
            int i = 0;
            while (true) {
                //座標セット
                if (idat_index < point_buf_size) {
                    // With mWidthRate 4.0, x = 254 becomes 63 and is stored as 63 | 0x80 = 191.
                    final int setx = (int) (point[point_index][i] / mWidthRate);
                    final int sety = (int) (point[point_index][i + 1] / mHeightRate);
                    mRecgData.m_idat[idat_index    ] = (byte) (setx | 0x80); // 最上位bit は、ストローク継続 bit
                    mRecgData.m_idat[idat_index + 1] = (byte) (sety);
                    idat_index += 2;
                    i += 2;
                }
                // A stroke ends at its -1 entry or when the buffer is full. Once the buffer is
                // full, every later stroke takes this branch at once, only clearing bit 7 again on
                // the last pair written.
                if (point[point_index][i] == -1 || idat_index >= point_buf_size) {
                    // ストローク最後の座標は最上位 bit を落としてペンアップを示す
                    mRecgData.m_idat[idat_index - 2] &= 0x7f;
                    point_index++;
                    break;
                }
            }
        }

        // 終端マーカー
        mRecgData.m_idat[idat_index]   = (byte) (0xffff >> 8);
        // 0xffff >> 8 is 0xff, so the marker is two 0xFF bytes, which no stored pair can produce
        // since y stays below 128.
        mRecgData.m_idat[idat_index + 1] = (byte) (0xffff >> 8);
    }

    /**
     * These are bound to the library loaded in the static block. If both load attempts failed
     * there, the first call throws UnsatisfiedLinkError.
     */
    private native short JNI_RT_Init(short w, short h, final byte[] DicMem, final JNIHwrLicense obj);
    private native short JNI_RT_Term();
    private native short JNI_RT_Mode(final short Mode);
    private native short JNI_RT_Exec(final RecgData data);

    private native short JNI_RT_Register_Init(final short Count, final byte[] RegMem);
    private native short JNI_RT_Register_Set(final int utyo_no, final byte[] input_buf);
    private native short JNI_RT_Register_Result(final int[] GroupNo, final short[] k);
    private native short JNI_RT_Register_Delete(final int GroupNo);
    private native short JNI_RT_Register_Info(final int[] pCount);
    private native short JNI_RT_Register_Term();

    /**
     * Handed unchanged to JNI_RT_Init through hwrInit; nothing in this class sets or reads its
     * fields.
     */
    static public class JNIHwrLicense {
        public Context context;
        public ByteBuffer jnienv;
        public byte[] body;
        public int len;
    }
}
