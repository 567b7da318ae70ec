package com.welderen.apm.agent.describe;

import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;

public class ThrowableDescriber {
  public ThrowableState describe(Throwable throwable) {
    // The stack trace array is passed on as returned, without copying or trimming.
    return new ThrowableState(throwable.getClass().getCanonicalName(), throwable.getMessage(),
        throwable.getStackTrace());
  }
}
