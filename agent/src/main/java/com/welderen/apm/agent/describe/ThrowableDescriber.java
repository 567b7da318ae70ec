/*
 * Converts a throwable into a ThrowableState holding its ObjectInspector type name, its message
 * and its stack trace frames.
 */
package com.welderen.apm.agent.describe;

import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.introspect.ObjectInspector;

public class ThrowableDescriber {
  public ThrowableState describe(Throwable throwable) {
    return new ThrowableState(ObjectInspector.typeNameOf(throwable.getClass()), throwable.getMessage(),
        throwable.getStackTrace());
  }
}
