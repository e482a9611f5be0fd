/*
 * Runs a SuspendBlock as a coroutine continuation. The first resumption invokes the block with
 * this continuation, and a second resumption returns the block's eventual result.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class ResumableBlock extends RestrictedContinuationImpl {
    public int label;
    public final SuspendBlock block;

    public ResumableBlock(SuspendBlock block, Continuation continuation) {
        super(continuation);
        this.block = block;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Label 0 means not started, 1 means the block is running or suspended, and 2 means done,
        // so any later resumption reaches illegalState.
        int label = this.label;
        if (label != 0) {
            if (label == 1) {
                this.label = 2;
                ResultKt.throwOnFailure(result);
                return result;
            }
            Failures.illegalState("This coroutine had already completed");
            return null;
        }
        // The label is advanced before the block runs, so a block that suspends and later resumes
        // lands in the label 1 branch.
        this.label = 1;
        ResultKt.throwOnFailure(result);
        SuspendBlock block = this.block;
        // Requires the block to take exactly one parameter, the continuation.
        MiscUtils.checkFunctionArity(1, block);
        return block.invoke(this);
    }
}
