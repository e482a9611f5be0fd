package unnamed;

import java.lang.reflect.Method;

/** Throwable's addSuppressed, found by reflection; null where the platform has none. */
public final class SuppressedMethodHolder {
    public static final Method addSuppressedMethod = find();

    private SuppressedMethodHolder() {
    }

    private static Method find() {
        try {
            return Throwable.class.getMethod("addSuppressed", Throwable.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
