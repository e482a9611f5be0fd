/*
 * Handles cache commands against an InstanceManager, chosen by mode: mode 0 removes one instance
 * by id, and any other mode clears every map the manager keeps. Either way the outcome goes back
 * through the ResultSink, as a one-element list holding null on success or as whatever
 * PlatformError.wrap builds from a thrown error.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

public final class CacheCommand implements TaskBody {
    public final int mode;

    public final InstanceManager instanceManager;

    public CacheCommand(InstanceManager instanceManager, int mode) {
        this.mode = mode;
        this.instanceManager = instanceManager;
    }

    @Override // unnamed.TaskBody
    public final void execute(Object obj, ResultSink resultSink) {
        List args;
        switch (this.mode) {
            case 0:
                List<Object> args2 = (List) obj;
                Object obj2 = args2.get(0);
                Object obj3 = args2.get(0);
                obj2.getClass();
                // The cast and the getClass call sit outside the try, so a null or non-Long id
                // throws out of execute instead of being sent back as an error reply.
                Long boxedId = (Long) obj3;
                long id = boxedId.longValue();
                InstanceManager instanceManager = this.instanceManager;
                try {
                    instanceManager.flush();
                    Object instance = instanceManager.getInstance(id);
                    // Only ManagedWebView instances are destroyed here; other types are just
                    // removed from the map.
                    if (instance instanceof ManagedWebView) {
                        ((ManagedWebView) instance).destroy();
                    }
                    ((HashMap) instanceManager.strongInstances).remove(boxedId);
                    args = ReferenceHelper.listOf(null);
                } catch (Throwable th) {
                    args = PlatformError.wrap(th);
                }
                resultSink.reply(args);
                return;
            default:
                InstanceManager manager = this.instanceManager;
                // All four maps are emptied inside one try, so a failure part-way leaves the later
                // maps uncleared and sends back an error.
                try {
                    ((WeakHashMap) manager.identifiers).clear();
                    ((HashMap) manager.weakInstances).clear();
                    ((HashMap) manager.strongInstances).clear();
                    ((HashMap) manager.weakReferencesToIds).clear();
                    args = ReferenceHelper.listOf(null);
                } catch (Throwable th2) {
                    args = PlatformError.wrap(th2);
                }
                resultSink.reply(args);
                return;
        }
    }
}
