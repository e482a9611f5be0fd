/*
 * Completes by rethrowing the failure held in a failed result; a successful result is returned
 * unchanged.
 */
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;

public final class InvokeSuspendContinuation extends InterceptableContinuation {
  public InvokeSuspendContinuation(Continuation continuation) {
    super(continuation);
  }
  
  @Override
  public final Object invokeSuspend(Object result) {
    ResultKt.throwOnFailure(result);
    return result;
  }
}
