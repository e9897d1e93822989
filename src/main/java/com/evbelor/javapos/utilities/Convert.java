package com.evbelor.javapos.utilities;

public class Convert {
    /**
     * Each byte as its 8 bits, most significant first, joined by the separator.
     */
    public static String toBitString(byte[] bytes, String separator) {
        // Example: {5, -1} with "," gives "00000101,11111111"; the & 1 masks the sign bits of
        // negative bytes.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0)
                sb.append(separator);
            for (int bit = 7; bit >= 0; bit--)
                sb.append((bytes[i] >> bit) & 1);
        }
        return sb.toString();
    }
}
