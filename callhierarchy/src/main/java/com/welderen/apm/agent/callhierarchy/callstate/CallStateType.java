/*
 * Tells whether a call state belongs to a method call or to a constructor.
 */
package com.welderen.apm.agent.callhierarchy.callstate;

public enum CallStateType {

    METHOD, CONSTRUCTOR

}
