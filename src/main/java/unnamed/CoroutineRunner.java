/*
 * A one-shot continuation that runs block with receiver as a two-argument suspending call, then
 * returns the value it is resumed with. label tracks the step: 0 starts the block, 1 accepts its
 * result, and any later call throws.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class CoroutineRunner extends InterceptableContinuation {

    public int label;
    public final FoldOperation block;
    public final Object receiver;

    public CoroutineRunner(Continuation continuation, CoroutineContext context, FoldOperation block, Object receiver) {
        super(continuation, context);
        this.block = block;
        this.receiver = receiver;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch(this.label) {
            case 0: {
                // label is advanced before the call, so a resume after the block suspends goes to
                // case 1.
                this.label = 1;
                ResultKt.throwOnFailure(result);
                FoldOperation block = this.block;
                MiscUtils.checkFunctionArity(2, block);
                // Passing this as the continuation makes a suspended block resume into
                // invokeSuspend.
                return block.invoke(this.receiver, this);
            }
            case 1: {
                this.label = 2;
                ResultKt.throwOnFailure(result);
                return result;
            }
            default: {
                Failures.illegalState("This coroutine had already completed");
                return null;
            }
        }
    }
}
