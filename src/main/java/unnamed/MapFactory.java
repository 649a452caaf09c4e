package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Builds maps for channel answers. */
public final class MapFactory {

    /** A map of the entries, in the given order. */
    public static Map<String, Object> mapOf(KeyValue[] entries) {
        var map = new LinkedHashMap<String, Object>();
        for (var entry : entries) map.put(entry.key(), entry.value());
        return map;
    }
}
