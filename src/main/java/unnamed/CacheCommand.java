package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Runs one of two commands chosen by mode. Mode 0 drops one instance by its id; any other mode
 * empties every table in the instance manager. Either way the sink gets exactly one reply: success
 * with null, or an error triple.
 */
public final class CacheCommand implements TaskBody {
    public final int mode;

    public final InstanceManager instanceManager;

    public CacheCommand(InstanceManager instanceManager, int i) {
        this.mode = i;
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
                // If element 0 is null this throws before the try block, so it reaches the caller
                // instead of becoming an error reply.
                obj2.getClass();
                Long l = (Long) obj3;
                long longValue = l.longValue();
                InstanceManager instanceManager = this.instanceManager;
                try {
                    instanceManager.flush();
                    Object obj4 = instanceManager.getInstance(longValue);
                    // Only ContentRuleWebView instances are destroyed here; other types are just
                    // removed from the map.
                    if (obj4 instanceof ContentRuleWebView) {
                        ((ContentRuleWebView) obj4).destroy();
                    }
                    ((HashMap) instanceManager.instances).remove(l);
                    args = ReferenceHelper.success(null);
                } catch (Throwable th) {
                    // A PlatformError keeps its own code, message and details. Other throwables
                    // are reported as the simple class name, toString, and a
                    // cause-plus-stack-trace string.
                    if (th instanceof PlatformError) {
                        PlatformError platformError = (PlatformError) th;
                        args = ArgsFactory.of(platformError.code, platformError.message, platformError.details);
                    } else {
                        args = ArgsFactory.of(new String[]{th.getClass().getSimpleName(), th.toString(), ErrorReporter.describe("Cause: ", th.getCause(), ", Stacktrace: ", Log.getStackTraceString(th))});
                    }
                }
                resultSink.reply(args);
                return;
            default:
                InstanceManager instanceManager2 = this.instanceManager;
                // The tables are cleared in this order, so a failure partway leaves the later
                // tables untouched.
                try {
                    ((WeakHashMap) instanceManager2.weakInstances).clear();
                    ((HashMap) instanceManager2.channels).clear();
                    ((HashMap) instanceManager2.instances).clear();
                    ((HashMap) instanceManager2.pendingIds).clear();
                    args = ReferenceHelper.success(null);
                } catch (Throwable th2) {
                    if (th2 instanceof PlatformError) {
                        PlatformError platformError2 = (PlatformError) th2;
                        args = ArgsFactory.of(platformError2.code, platformError2.message, platformError2.details);
                    } else {
                        args = ArgsFactory.of(new String[]{th2.getClass().getSimpleName(), th2.toString(), ErrorReporter.describe("Cause: ", th2.getCause(), ", Stacktrace: ", Log.getStackTraceString(th2))});
                    }
                }
                resultSink.reply(args);
                return;
        }
    }
}
