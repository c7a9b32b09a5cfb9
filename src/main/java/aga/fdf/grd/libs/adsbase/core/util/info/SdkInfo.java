/*
 * Reports the SDK's fixed version name and build number.
 */
package aga.fdf.grd.libs.adsbase.core.util.info;

public final class SdkInfo {

    private SdkInfo() {
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static int getBuild() {
        return 1;
    }
}
