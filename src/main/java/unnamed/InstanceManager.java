package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Pigeon's instance manager: pairs native objects with the identifiers that the Dart side knows
 * them by. Each object is looked up through a weak reference and kept alive by a strong one. The
 * release task looks for collected objects every pollInterval ms.
 */
public class InstanceManager {
    final WeakHashMap<Object, Long> identifiers = new WeakHashMap<>();
    final HashMap<Long, WeakReference<Object>> weakInstances = new HashMap<>();
    final HashMap<Long, Object> strongInstances = new HashMap<>();
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    public final HashMap<TrackedReference, Long> weakReferencesToIds = new HashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SwitchRunnable releaseTask = new SwitchRunnable(0, this);
    public final long pollInterval = 3000;
    public final FinalizationListener finalizationListener;
    public boolean stopped;
    private long nextHostIdentifier = 65536;

    public InstanceManager(InstanceManagerApi api) {
        finalizationListener = new FinalizationListener(api, this);
        handler.postDelayed(releaseTask, pollInterval);
    }

    /** Releases the instances collected so far now, as the release task does, and polls on from here. */
    public void flush() {
        if (!stopped) {
            handler.removeCallbacks(releaseTask);
            releaseTask.run();
        }
    }

    /** Adds an instance that the Dart side created, under the identifier it chose. */
    public void addDartCreatedInstance(Object instance, long identifier) {
        if (identifier < 0) {
            throw new IllegalArgumentException("Identifier must be >= 0: " + identifier);
        }
        if (weakInstances.containsKey(identifier)) {
            throw new IllegalArgumentException("Identifier has already been added: " + identifier);
        }
        identifiers.put(instance, identifier);
        TrackedReference reference = new TrackedReference(instance, referenceQueue);
        weakInstances.put(identifier, reference);
        weakReferencesToIds.put(reference, identifier);
        strongInstances.put(identifier, instance);
    }

    /** Adds an instance that this side created, under the next identifier from 65536 on, below which Dart's lie. */
    public long addHostCreatedInstance(Object instance) {
        long identifier = nextHostIdentifier++;
        addDartCreatedInstance(instance, identifier);
        return identifier;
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
