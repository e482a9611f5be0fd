package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine that runs a block in a non-empty context: label 0 runs the block with this
 * continuation, label 1 is the resume after it suspended.
 */
public final class BlockContinuation extends InterceptableContinuation {
    public int label;
    public final SuspendBlock block;

    public BlockContinuation(Continuation completion, CoroutineContext context, SuspendBlock block) {
        super(completion, context);
        this.block = block;
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                label = 1;
                ResultKt.throwOnFailure(result);
                MiscUtils.checkFunctionArity(1, block);
                return block.invoke(this);
            case 1:
                label = 2;
                ResultKt.throwOnFailure(result);
                return result;
            default:
                Failures.illegalState("This coroutine had already completed");
                return null;
        }
    }
}
