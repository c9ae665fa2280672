// Stand-in for the realtime database client's validation of paths and values.
package dbutil;

import database.DbException;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class Validation {
    /** Characters that a path may not hold. */
    public static final Pattern pathPattern = Pattern.compile("[\\[\\]\\.#$]");

    public static void validatePath(String path) {
        if (pathPattern.matcher(path).find()) {
            throw new DbException("Invalid path: '" + path + "'. Paths must not contain '.', '#', '$', '[', or ']'");
        }
    }

    public static void validateValue(Object value) {
        if (value != null && !(value instanceof String || value instanceof Boolean || value instanceof Number
                || value instanceof Map || value instanceof List)) {
            throw new DbException("Invalid value: " + value);
        }
    }
}
