package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * A bound reference to a handler's invoke: what Kotlin compiles handler::invoke to. The last
 * argument selects the referenced function; invoke (0) is the only one.
 */
public final class FunctionReference extends FunctionReferenceImpl {

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int function) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
