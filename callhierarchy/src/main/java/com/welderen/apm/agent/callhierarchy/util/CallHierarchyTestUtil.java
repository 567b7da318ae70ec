/*
 * Test fixtures that build call hierarchy data with filler values. States makes the individual
 * state objects, CallStates wraps them into CallStateImpl instances, and Dto wraps those into a
 * CallHierarchyDto with fixed application and thread names. The top-level callHierarchy method
 * builds a CallHierarchy from supplied call states instead. A shared unseeded Random gives
 * generated names and hashes different values on each call, so the exact values differ between
 * runs.
 */
package com.welderen.apm.agent.callhierarchy.util;

import com.welderen.apm.agent.callhierarchy.CallHierarchy;
import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateImpl;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateType;
import com.welderen.apm.agent.callhierarchy.callstate.FlowType;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Call hierarchy related test utilities
 */
public final class CallHierarchyTestUtil {

    /**
     * Every call state built here shares this object id, so tests can't tell states apart by it.
     */
    private static final String OBJECT_ID = "objectId";
    private static final Random RANDOM = new Random();

    private CallHierarchyTestUtil() {
    }

    /**
     * Factories for state objects; CallStates and Dto build their call states from these.
     */
    public static class States {

        /**
         * The constructor state gets a random value and exactly one argument descriptor.
         */
        private static ConstructorState constructor() {
            String value = String.valueOf(RANDOM.nextInt());
            ConstructorState state = new ConstructorState(value);
            state.addArgument(States.namedObjectDescriptor());
            return state;
        }

        /**
         * Creates a MethodState instance with default test values
         */
        public static MethodState method() {
            String value = String.valueOf(RANDOM.nextInt());
            // The random suffix makes the names of two created method states differ, for example
            // "name_-1234" and "name_987".
            return new MethodState(ObjectState.class.getSimpleName(), "name_" + value, String.class.getSimpleName());
        }

        private static ThrowableState throwable() {
            // The stack trace is captured from the current thread when this method runs, so it
            // reflects the test's call path, not a thrown exception.
            return new ThrowableState(Exception.class.getSimpleName(), "Exception message", Thread.currentThread().getStackTrace());
        }

        /**
         * Creates an ObjectState instance with default test values
         */
        public static ObjectState object() {
            return States.object(States.namedObjectDescriptor());
        }

        private static ObjectState object(NamedObjectDescriptor value) {
            String clazz = ObjectState.class.getSimpleName();
            // The hash is random, so two objects built here almost never compare equal by hash.
            String hash = String.valueOf(RANDOM.nextInt());
            return new ObjectState(clazz, hash, Collections.singletonList(value));
        }

        private static NamedObjectDescriptor namedObjectDescriptor() {
            String clazz = NamedObjectDescriptor.class.getSimpleName();
            String hash = String.valueOf(RANDOM.nextInt());
            // Name and value share the same random hash, e.g. hash "42" gives name "name_42" and
            // value "value_42".
            return new NamedObjectDescriptor("name_" + hash, clazz, hash, "value_" + hash);
        }

    }

    /**
     * Every factory here uses the ENTER flow except exception, which marks a METHOD call with the
     * EXCEPTION flow.
     */
    public static class CallStates {

        /**
         * Creates a CallState instance with default test values
         */
        public static CallState callState() {
            // The plain call state carries null for both trailing arguments, unlike the other
            // factories, which pass an ObjectState and a specific state.
            return new CallStateImpl(CallStateType.METHOD, FlowType.ENTER, OBJECT_ID, null, null);
        }

        public static CallState constructor() {
            return new CallStateImpl(CallStateType.CONSTRUCTOR, FlowType.ENTER, OBJECT_ID, States.object(), States.constructor());
        }

        public static CallState method() {
            return new CallStateImpl(CallStateType.METHOD, FlowType.ENTER, OBJECT_ID, States.object(), States.method());
        }

        public static CallState exception() {
            return new CallStateImpl(CallStateType.METHOD, FlowType.EXCEPTION, OBJECT_ID, States.object(), States.throwable());
        }

    }

    public static class Dto {

        public static CallHierarchyDto constructor() {
            return callHierarchy(CallStates.constructor());
        }

        public static CallHierarchyDto method() {
            return callHierarchy(CallStates.method());
        }

        public static CallHierarchyDto exception() {
            return callHierarchy(CallStates.exception());
        }

        /**
         * Each call stamps the current time, so two DTOs built moments apart may differ in time.
         */
        public static CallHierarchyDto callHierarchy(final CallState... callStates) {
            CallHierarchyDto callHierarchyDto = new CallHierarchyDto();
            callHierarchyDto.setTime(System.currentTimeMillis());
            callHierarchyDto.setApplicationName("Application Name");
            callHierarchyDto.setThreadName("thread-1");
            // The id comes from the DTO's hashCode at this point, before its call states are set.
            callHierarchyDto.setCallHierarchyId(callHierarchyDto.hashCode());
            // Arrays.asList gives a fixed-size list backed by the varargs array, so adding or
            // removing entries later fails.
            callHierarchyDto.setCallStates(Arrays.asList(callStates));
            return callHierarchyDto;
        }

    }

    /**
     * The hierarchy's constructor takes only the two names, so the states are appended to the list
     * it hands back from getCallStateList().getCallStates().
     */
    public static CallHierarchy callHierarchy(final CallState... callStates) {
        CallHierarchy callHierarchy = new CallHierarchy("Application Name", "Thread Name");
        List<CallState> callStateList = callHierarchy.getCallStateList().getCallStates();
        callStateList.addAll(Arrays.asList(callStates));
        return callHierarchy;
    }

}
