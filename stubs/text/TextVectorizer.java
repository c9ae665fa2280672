// Stand-in for the text vectorizer: a text's UTF-8 bytes as ints.
package text;

import java.nio.charset.StandardCharsets;

public final class TextVectorizer {
    /** The text's UTF-8 bytes (0 to 255), zero-padded or cut to maxLen. */
    public static int[] vectorize(String text, int maxLen) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int[] values = new int[maxLen];
        for (int i = 0; i < maxLen && i < bytes.length; i++) {
            values[i] = bytes[i] & 0xFF;
        }
        return values;
    }
}
