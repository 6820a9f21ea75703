package com.raldeto.maiysdk.net;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtil {

    /**
     * True for null, "" and blank text.
     */
    public static boolean isEmpty(String str) {
        // trim() only drops characters up to U+0020, so text made only of a no-break or full-width
        // space does not count as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * True when the text holds an emoji (pictographs, symbols and dingbats, flags, keycap and
     * variation selectors, zero width joiner).
     */
    public static boolean isEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            if (cp >= 0x1F000 && cp <= 0x1FAFF       // pictographs, emoticons, flags, transport
                    || cp >= 0x2600 && cp <= 0x27BF  // misc symbols, dingbats
                    || cp >= 0x2300 && cp <= 0x23FF  // misc technical (watch, hourglass)
                    || cp >= 0x2B00 && cp <= 0x2BFF  // arrows, stars
                    || cp >= 0xFE00 && cp <= 0xFE0F  // variation selectors
                    || cp >= 0xE0020 && cp <= 0xE007F // tag characters
                    || cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D
                    || cp == 0x3297 || cp == 0x3299 || cp == 0x00A9 || cp == 0x00AE
                    || cp == 0x2122 || cp == 0x2139 || cp >= 0x2194 && cp <= 0x21AA) {
                return true;
            }
            // Advances by 2 for a surrogate pair, so an emoji such as U+1F600 is tested once as a
            // whole code point.
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * The number rounded half up to one decimal, without a trailing ".0" ("10.00" gives "10",
     * "9.95" gives "10", "12.34" gives "12.3"). Throws NumberFormatException for text that is not
     * a number.
     */
    public static String getSingleDouble1(String number) {
        // BigDecimal keeps the decimal text exact, so "0.05" rounds to "0.1". The parser rejects
        // surrounding spaces, hence the trim, and a null number throws NullPointerException.
        BigDecimal value = new BigDecimal(number.trim()).setScale(1, RoundingMode.HALF_UP);
        // stripTrailingZeros turns 10.0 into 1E+1, so toPlainString is needed to get "10" rather
        // than "1E+1".
        return value.stripTrailingZeros().toPlainString();
    }
}
