/*
 * Both entry points create a fresh MessageDigest per call, so no digest state is shared between
 * threads. Each renders the 16-byte result through toHex as 32 hex characters.
 */
package aga.fdf.grd.libs.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lower-case hex MD5 of bytes or of a file.
 */
public final class Md5Util {

    private Md5Util() {
    }

    public static String md5Hex(byte[] data) {
        MessageDigest digest = newDigest();
        return toHex(digest.digest(data));
    }

    public static String fileMd5Hex(File file) throws IOException {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Streams 8 KiB at a time so a large file is never held in memory; read returns -1 at
            // the end, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms. Wrapping the checked exception in an
            // unchecked one spares callers a catch.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift and mask keep the sign bits out and give each nibble in 0..15. For
            // example, byte 0xAB (-85) gives a and then b.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
