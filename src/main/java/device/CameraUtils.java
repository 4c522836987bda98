/*
 * Invokes a method by reflection. Any reflective or runtime failure, including a null method,
 * becomes a null return.
 */
package device;

import java.lang.reflect.Method;

public final class CameraUtils {
    public static Object target;
    public static Method method;

    public static Object invoke(Method method, Object target, Object[] args) {
        try {
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
