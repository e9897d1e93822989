package com.evbelor.javapos.utilities;

public class TextUtil {
    /**
     * 2 for East Asian wide and full-width characters, else 1.
     */
    public static int charColumns(char c) {
        // Works on single UTF-16 units: surrogates fall in no range, so a supplementary character
        // counts 1 + 1 = 2.
        if ((c >= 0x1100 && c <= 0x115F)     // Hangul Jamo
                || (c >= 0x2E80 && c <= 0x303E) // CJK radicals, punctuation
                || (c >= 0x3041 && c <= 0x33FF) // Kana, CJK symbols
                || (c >= 0x3400 && c <= 0x4DBF) // CJK extension A
                || (c >= 0x4E00 && c <= 0x9FFF) // CJK ideographs
                || (c >= 0xA000 && c <= 0xA4CF) // Yi
                || (c >= 0xAC00 && c <= 0xD7A3) // Hangul syllables
                || (c >= 0xF900 && c <= 0xFAFF) // CJK compatibility ideographs
                || (c >= 0xFE30 && c <= 0xFE4F) // CJK compatibility forms
                || (c >= 0xFF00 && c <= 0xFF60) // Full-width forms
                || (c >= 0xFFE0 && c <= 0xFFE6)) {
            return 2;
        }
        return 1;
    }

    /**
     * The sum of the characters' columns times charWidth times widthSize.
     */
    public static int getTextWidth(String text, int charWidth, int widthSize) {
        // Example: "A" plus one CJK ideograph at charWidth 12 and widthSize 2 gives (1 + 2) × 12 ×
        // 2 = 72.
        int columns = 0;
        for (int i = 0; i < text.length(); i++) {
            columns += charColumns(text.charAt(i));
        }
        return columns * charWidth * widthSize;
    }
}
