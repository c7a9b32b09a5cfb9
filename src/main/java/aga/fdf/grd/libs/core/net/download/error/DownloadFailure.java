/*
 * Pairs a reason code (NETWORK, HASH_MISMATCH or FILE) with a message. Both are fixed at
 * construction and are read only through toString, which formats them with an AdStrings pattern.
 */
package aga.fdf.grd.libs.core.net.download.error;

import aga.fdf.grd.os.df.common.AdStrings;

/**
 * Why a download failed.
 */
public class DownloadFailure {

    public static final int NETWORK = 1;
    public static final int HASH_MISMATCH = 2;
    public static final int FILE = 3;

    private final int reason;
    private final String message;

    public DownloadFailure(int reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format(AdStrings.downloadFailed(), reason, message);
    }
}
