package com.galvafen.caltaren.widget.indexrecycler;

import java.io.UnsupportedEncodingException;

/**
 * Gives the index spelling of a name: ASCII characters are kept, and each Chinese character is
 * replaced by the lower-case initial of its pinyin, e.g. "张三" gives "zs" and "Tom" stays "Tom".
 * <p>
 * No pinyin table is kept. The first level of GB2312 (codes 0xB0A1 to 0xD7F9, the 3755 common
 * characters) is ordered by pinyin, so the initial follows from the code of the character: it is
 * the letter of the last boundary below it (for example 0xB0A1 "啊" starts A, 0xB0C5 "芭" starts B).
 * Characters outside that level (rare characters ordered by radical, and the few whose sound is
 * outside this order) are kept as they are, so the caller files them under its default group.
 */
public class CharacterParser {

    /**
     * GB2312 codes where each initial starts; the letters I, U and V begin no pinyin syllable.
     */
    private static final int[] BOUNDARY_CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'w', 'x', 'y', 'z'};
    /**
     * End of the first (pinyin-ordered) level of GB2312.
     */
    private static final int LEVEL_ONE_END = 0xD7F9;

    private static final class Sub {
        private static final CharacterParser INSTANCE = new CharacterParser();
    }

    public static CharacterParser getInstance() {
        return Sub.INSTANCE;
    }

    private CharacterParser() {
    }

    /**
     * The spelling of a text: ASCII kept, Chinese characters as pinyin initials.
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            buffer.append(ch < 128 ? ch : initialOf(ch));
        }
        return buffer.toString();
    }

    private static char initialOf(char ch) {
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return ch;
        }
        // A character GB2312 cannot encode comes back as the one byte '?'.
        if (bytes.length != 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < BOUNDARY_CODES[0] || code > LEVEL_ONE_END) {
            return ch;
        }
        for (int i = BOUNDARY_CODES.length - 1; i >= 0; i--) {
            if (code >= BOUNDARY_CODES[i]) {
                return INITIALS[i];
            }
        }
        return ch;
    }
}
