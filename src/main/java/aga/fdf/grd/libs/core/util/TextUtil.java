/*
 * Null-safe emptiness checks. isEmpty treats null and the zero-length string alike and does not
 * trim, so a single space counts as non-empty.
 */
package aga.fdf.grd.libs.core.util;

public final class TextUtil {

    private TextUtil() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when there is no value at all or any one of them is empty.
     */
    public static boolean isAnyEmpty(String... texts) {
        if (texts == null || texts.length == 0) {
            return true;
        }
        for (String text : texts) {
            if (isEmpty(text)) {
                return true;
            }
        }
        return false;
    }
}
