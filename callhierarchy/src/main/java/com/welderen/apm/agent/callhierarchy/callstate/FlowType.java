/*
 * Tells whether a call state marks entry, normal exit or an exception exit.
 */
package com.welderen.apm.agent.callhierarchy.callstate;

public enum FlowType {

    ENTER, EXIT, EXCEPTION

}
