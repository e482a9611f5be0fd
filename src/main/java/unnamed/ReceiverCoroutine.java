package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

/**
 * A coroutine that runs a block with a receiver in the empty context: label 0 runs the block with
 * the receiver and this continuation, label 1 is the resume after it suspended.
 */
public final class ReceiverCoroutine extends RestrictedContinuationImpl {
    public int label;
    public final FoldOperation block;
    public final Object receiver;

    public ReceiverCoroutine(FoldOperation block, Object receiver, Continuation completion) {
        super(completion);
        this.block = block;
        this.receiver = receiver;
    }

    @Override
    public Object invokeSuspend(Object result) {
        switch (label) {
            case 0:
                label = 1;
                ResultKt.throwOnFailure(result);
                MiscUtils.checkFunctionArity(2, block);
                return block.invoke(receiver, this);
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
