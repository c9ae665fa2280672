// Stand-in for the realtime database client's class mapper, handing on to Gson: objects to plain
// maps, lists and values, and back.
package mapping;

import com.google.gson.Gson;

public final class ClassMapper {
    private static final Gson gson = new Gson();

    public static <T> T convert(Object value, Class<T> type) {
        return gson.fromJson(gson.toJsonTree(value), type);
    }

    public static Object serialize(Object value) {
        // Numbers return as Double here; the real mapper keeps Long.
        return value == null ? null : gson.fromJson(gson.toJsonTree(value), Object.class);
    }
}
