/*
 * A per-thread scratch slot for a double array. Each thread sees null until it sets its own array.
 */
package app.color;

public final class ColorSpaceCache {
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();
}
