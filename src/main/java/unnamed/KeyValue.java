package unnamed;

/** One map entry for MapFactory. */
public record KeyValue(String key, Object value) {
}
