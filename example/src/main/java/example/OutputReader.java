package example;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ConstructorState;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.State;
import com.welderen.apm.agent.callhierarchy.callstate.state.ThrowableState;
import com.welderen.apm.agent.callhierarchy.deserializer.DeserializerConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Reads the agent's JSON output file, named as the argument, and prints for each hierarchy its
 * thread name and each call state's flow, type and class or method name.
 */
public class OutputReader {

    public static void main(String[] args) throws IOException {
        ObjectMapper mapper = DeserializerConfiguration.objectMapper(DeserializerConfiguration.simpleModule());
        List<CallHierarchyDto> hierarchies = mapper.readValue(new File(args[0]), new TypeReference<List<CallHierarchyDto>>() {
        });
        for (CallHierarchyDto hierarchy : hierarchies) {
            System.out.println(hierarchy.getThreadName());
            for (CallState callState : hierarchy.getCallStates()) {
                System.out.println("  " + callState.getFlowType() + " " + callState.getCallStateType() + " " + nameOf(callState));
            }
        }
    }

    /**
     * An exit without an exception carries no name: its object's id stands for it.
     */
    private static String nameOf(CallState callState) {
        State state = callState.getState();
        if (state instanceof MethodState method) {
            return method.getClazz() + "." + method.getName();
        }
        if (state instanceof ConstructorState constructor) {
            return constructor.getClazz();
        }
        if (state instanceof ThrowableState throwable) {
            return throwable.getClazz();
        }
        return callState.getObjectId();
    }
}
