/*
 * Encodes bytes as Base64 on a single line; NO_WRAP leaves out all line breaks.
 */
package app.sdk.core.data.store;

import android.util.Base64;

/**
 * Base64 编码
 */
public class CipherUtil {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
