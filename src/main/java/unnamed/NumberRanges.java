package unnamed;

/** Clamping of numbers into ranges. */
public final class NumberRanges {

    /** The value clamped into [min, max]. */
    public static double coerceIn(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
