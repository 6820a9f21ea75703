package com.raldeto.maiysdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import java.security.SecureRandom;

public class StringUtil {
    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content; for example, " " is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * A random 16-character letters-and-digits string (used as a nonce).
     */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            // Each of the 16 characters is one of 62, which gives 62^16, about 2^95, possible
            // strings. SecureRandom keeps them unpredictable.
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyContent(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null; the copy is then skipped with no error.
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Puts the text on the clipboard and shows the toast message.
     */
    public static void copyContents(Context context, String text, String toast) {
        copyContent(context, text);
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }
}
