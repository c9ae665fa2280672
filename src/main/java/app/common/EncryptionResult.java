/*
 * Value holder for an encryption outcome, plus a key-length check and a hex encoder.
 */
package app.common;

/**
 * Outcome of encrypting or decrypting the licence request: the IV in hex, the result, or the error.
 */
public class EncryptionResult {
    /** The licence request's secret key: none is shipped, so encryption and decryption fail. */
    public static final char[] SECRET_CHARS = new char[0];

    public final String iv;
    public final String resultString;
    public final String error;

    public EncryptionResult(String iv, String resultString, String error) {
        this.iv = iv;
        this.resultString = resultString;
        this.error = error;
    }

    /** An AES key must be 128, 192 or 256 bits long. */
    public static boolean isValidKey(String key) {
        // A null key counts as length 0 and fails; length is counted in chars, so 16 passes and 17
        // fails.
        int length = key == null ? 0 : key.length();
        return length == 16 || length == 24 || length == 32;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, and a negative byte prints unsigned,
            // e.g. (byte) -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
