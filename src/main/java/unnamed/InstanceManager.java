package unnamed;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Pigeon's instance manager: pairs native objects with the identifiers that the Dart side knows
 * them by. Each object is looked up through a weak reference and kept alive by a strong one.
 */
public class InstanceManager {
    private final WeakHashMap<Object, Long> identifiers = new WeakHashMap<>();
    private final HashMap<Long, WeakReference<Object>> weakInstances = new HashMap<>();
    private final HashMap<Long, Object> strongInstances = new HashMap<>();

    /** Adds an instance that the Dart side created, under the identifier it chose. */
    public void addDartCreatedInstance(Object instance, long identifier) {
        if (identifier < 0) {
            throw new IllegalArgumentException("Identifier must be >= 0: " + identifier);
        }
        if (weakInstances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier has already been added: " + identifier);
        }
        identifiers.put(instance, identifier);
        weakInstances.put(identifier, new WeakReference<>(instance));
        strongInstances.put(identifier, instance);
    }

    /** The instance with this identifier, or null when there is none or it was collected. */
    public Object getInstance(long identifier) {
        WeakReference<Object> reference = weakInstances.get(identifier);
        return reference == null ? null : reference.get();
    }

    public boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    /** The identifier of the instance, which is held strongly again; null when it is not added. */
    public Long getIdentifierForStrongReference(Object instance) {
        Long identifier = identifiers.get(instance);
        if (identifier != null) {
            strongInstances.put(identifier, instance);
        }
        return identifier;
    }
}
