// Stand-in for the realtime database client's write validation: path depth and key names.
package validation;

import core.NodePath;

import database.DbException;

import dbutil.Validation;

public final class WriteValidator {
    public static final int MAX_DEPTH = 32;

    public static void validate(NodePath path, Object value) {
        // No byte cap here; real paths max out at 768 bytes.
        if (path.segments().size() > MAX_DEPTH) {
            throw new DbException("Path '" + path + "' exceeds the maximum depth of " + MAX_DEPTH);
        }
        for (String segment : path.segments()) {
            if (!segment.startsWith(".")) {
                Validation.validatePath(segment);
            }
        }
    }
}
