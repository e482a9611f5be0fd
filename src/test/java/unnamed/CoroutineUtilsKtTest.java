/*
 * Tests the CoroutineUtilsKt helpers createCoroutineUnintercepted and intercepted. It runs suspend
 * blocks through hand-built continuations and logs what each completion or interceptor sees into
 * the shared results list. A plain completion logs the value it is resumed with. The Interceptor
 * wraps a continuation so that resuming the wrapper first logs "intercepted" and then passes the
 * result on. Each test compares the whole list, so the order in which it resumes coroutines
 * decides the expected sequence.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.junit.Test;

public class CoroutineUtilsKtTest {
    /**
     * Written by both the Interceptor wrappers and the default completions. JUnit builds a new
     * test instance per method, so each test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Inner class so its wrappers can reach the outer results list. It does not block or change
     * the value it forwards; it only logs before resuming.
     */
    final class Interceptor extends AbstractCoroutineContextElement implements ContinuationInterceptor {
        Interceptor() {
            // Registering under ContinuationInterceptor.Key is what lets a lookup by that key in a
            // context find this element, including inside a combined context.
            super(ContinuationInterceptor.Key);
        }

        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            // The wrapper reuses the wrapped continuation's context, so the interceptor stays
            // visible through the wrapper.
            return (Continuation<T>) completion(continuation.getContext(), result -> {
                results.add("intercepted");
                continuation.resumeWith(result);
            });
        }

        /**
         * Empty because the wrappers hold nothing that needs releasing.
         */
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
        }
    }

    /**
     * Builds a continuation from a fixed context and a callback that receives whatever resumeWith
     * is given.
     */
    private static Continuation<Object> completion(CoroutineContext context, Consumer<Object> resume) {
        return new Continuation<>() {
            public CoroutineContext getContext() {
                return context;
            }

            public void resumeWith(Object result) {
                resume.accept(result);
            }
        };
    }

    /**
     * Default completion: logs String.valueOf of the final value, so a block that returns "ran"
     * adds "ran".
     */
    private Continuation<Object> completion(CoroutineContext context) {
        return completion(context, result -> results.add(String.valueOf(result)));
    }

    /** A block as Kotlin compiles it: create builds the coroutine that runs invokeSuspend. */
    static final class CompiledBlock extends ContinuationImpl implements SuspendBlock {
        /**
         * The completion given here is where the value of invokeSuspend is delivered when this
         * instance runs.
         */
        CompiledBlock(Continuation<Object> completion) {
            super(completion);
        }

        /**
         * Returns a fresh block bound to the given completion. This lets the instance passed in as
         * new CompiledBlock(null) act only as a template.
         */
        public Continuation<Unit> create(Continuation<?> completion) {
            return (Continuation) new CompiledBlock((Continuation<Object>) completion);
        }

        /**
         * Returns at once without suspending, so a single resume finishes the coroutine with
         * "compiled".
         */
        protected Object invokeSuspend(Object result) {
            return "compiled";
        }

        /**
         * Calling the block directly goes through invokeSuspend and gives the same value.
         */
        public Object onResult(Object input) {
            return invokeSuspend(input);
        }
    }

    @Test
    public void startsAndResumesASuspendBlock() {
        // Collects the continuation the block receives, so it can be resumed after the block has
        // suspended.
        List<Continuation<Object>> suspended = new ArrayList<>();
        SuspendBlock block = continuation -> {
            suspended.add((Continuation<Object>) continuation);
            // Returning COROUTINE_SUSPENDED means the first resume delivers nothing to the
            // completion. Only the later resume with "resumed" reaches it.
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        };
        Continuation<Unit> coroutine = CoroutineUtilsKt.createCoroutineUnintercepted(block, completion(EmptyCoroutineContext.INSTANCE));
        // An empty context holds no interceptor, so intercepted hands back the same object.
        assertSame(coroutine, CoroutineUtilsKt.intercepted(coroutine));
        coroutine.resumeWith(Unit.INSTANCE);
        suspended.get(0).resumeWith("resumed");

        // This completion's context is the Interceptor itself, so the coroutine inherits it.
        coroutine = CoroutineUtilsKt.createCoroutineUnintercepted((SuspendBlock) continuation -> "ran", completion(new Interceptor()));
        Continuation<Unit> intercepted = CoroutineUtilsKt.intercepted(coroutine);
        // A second intercepted call on the same coroutine gives the same wrapper, so the wrapper
        // is created once.
        assertSame(intercepted, CoroutineUtilsKt.intercepted(coroutine));
        // Resuming the wrapper logs "intercepted" before the block runs and its completion logs
        // "ran".
        intercepted.resumeWith(Unit.INSTANCE);
        CoroutineUtilsKt.createCoroutineUnintercepted(new CompiledBlock(null), completion(EmptyCoroutineContext.INSTANCE)).resumeWith(Unit.INSTANCE);
        assertEquals(List.of("resumed", "intercepted", "ran", "compiled"), results);
    }

    @Test
    public void startsABlockWithAReceiver() {
        // A block with a receiver that completes at once with "hello " plus the receiver.
        FoldOperation block = (receiver, continuation) -> "hello " + receiver;
        CoroutineUtilsKt.createCoroutineUnintercepted(block, "world", completion(EmptyCoroutineContext.INSTANCE)).resumeWith(Unit.INSTANCE);
        Continuation<Unit> coroutine = CoroutineUtilsKt.createCoroutineUnintercepted(block, "there",
                completion(new Interceptor().plus(SingletonContextElement.INSTANCE)));
        CoroutineUtilsKt.intercepted(coroutine).resumeWith(Unit.INSTANCE);
        assertEquals(List.of("hello world", "intercepted", "hello there"), results);
    }
}
