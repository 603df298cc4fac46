package corp.pux.license;

/**
 * Stand-in for the recognition engine vendor's licence key class. It holds no key: 240 zero
 * bytes, which the engine (and its stand-in, stubs/hwr_u_jni.c) refuses.
 */
public class LicenseInfo {
    public static final byte[] LICENSE_INFO = new byte[240];
}
