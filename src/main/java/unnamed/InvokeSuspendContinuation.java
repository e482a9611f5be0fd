package unnamed;

import kotlin.coroutines.Continuation;

public final class InvokeSuspendContinuation extends ResumableContinuation {
  public InvokeSuspendContinuation(Continuation continuation) {
    super(continuation);
  }
  
  @Override
  public final Object invokeSuspend(Object result) {
    kotlin.a.b(result);
    return result;
  }
}
