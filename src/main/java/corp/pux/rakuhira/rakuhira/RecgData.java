package corp.pux.rakuhira.rakuhira;

/**
 * Data handed to the recognition engine. The engine reads m_idat and writes m_moji through JNI,
 * by these field names.
 */
public class RecgData {
    /**
     * Encoded strokes: X,Y byte pairs (2048 values) and the two-byte 0xFF 0xFF end marker.
     */
    public byte[] m_idat = new byte[2048 + 2];

    /**
     * Candidate character codes, best first.
     */
    public int[] m_moji = new int[32];
}
