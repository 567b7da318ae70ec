/*
 * Tests CallStack with a FileSender subclass whose send only collects hierarchies, so nothing
 * reaches a file. States come from a real CallStateCreator. The enter helper records an entry and
 * returns its hash, which the test passes back on exit, the way CallStack recognizes a hierarchy's
 * first entry. One test traces nesting and finishing; the other shows that ids from two threads
 * keep separate hierarchies.
 */
package com.welderen.apm.agent;

import com.welderen.apm.agent.callhierarchy.CallHierarchy;
import com.welderen.apm.agent.callhierarchy.callstate.CallState;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateCreator;
import com.welderen.apm.agent.callhierarchy.callstate.state.MethodState;
import com.welderen.apm.agent.callhierarchy.callstate.state.ObjectState;
import com.welderen.apm.agent.serialization.format.CallStateSerializers;
import com.welderen.apm.agent.serialization.format.SerializationFormat;
import com.welderen.apm.agent.transport.CallHierarchyIds;
import com.welderen.apm.agent.transport.sender.FileSender;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CallStackTest {
    private final List<CallHierarchy> sent = new CopyOnWriteArrayList<>();
    /**
     * The null path, serializer and encryptor are never touched, because send is overridden and
     * writeOnShutdown is never called.
     */
    private final CallStack callStack = new CallStack("app", CallStateSerializers.forFormat(SerializationFormat.PLAIN),
            new FileSender(null, null, null) {
                @Override
                public void send(CallHierarchy callHierarchy) {
                    sent.add(callHierarchy);
                }
            });
    private final CallStateCreator creator = new CallStateCreator();

    /**
     * Returns the entry's hashCode so the caller can later exit this exact entry.
     */
    private int enter(String id, String name) {
        final CallState enter = creator.enter("object", null, new MethodState("Clazz", name, "void"));
        callStack.record(id, enter.hashCode(), enter);
        return enter.hashCode();
    }

    @Test
    void finishesTheHierarchyWhenItsFirstEntryExits() {
        final int outer = enter("1", "outer");
        final int inner = enter("1", "inner");
        // The exit state is pushed, but the inner hash is not the first entry's, so the hierarchy
        // stays open.
        callStack.record("1", inner, creator.exit("object", (ObjectState) null));
        assertTrue(sent.isEmpty(), "an inner exit leaves the hierarchy open");

        callStack.record("1", outer, creator.exit("object", (ObjectState) null));
        assertEquals(1, sent.size());
        // Four states: outer enter, inner enter, inner exit and outer exit.
        assertEquals(4, sent.get(0).getCallStateList().getCallStates().size());
        assertEquals("app", sent.get(0).getApplicationName());
        assertTrue(callStack.getOpen().isEmpty());

        // Id "1" was removed on finishing, so this entry starts a fresh hierarchy.
        final int next = enter("1", "next");
        // The two-argument record pushes nothing and only finishes, leaving one state.
        callStack.record("1", next);
        assertEquals(2, sent.size(), "a plain exit of the first entry finishes a new hierarchy");
        assertEquals(1, sent.get(1).getCallStateList().getCallStates().size(), "a plain exit records nothing");
    }

    @Test
    void keepsOneHierarchyPerThread() throws InterruptedException {
        // The main thread records twice under its id and the other thread once, so the hierarchies
        // hold 2 and 1 states.
        enter(CallHierarchyIds.current(), "main");
        final Thread other = new Thread(() -> enter(CallHierarchyIds.current(), "other"), "other-thread");
        other.start();
        other.join();
        enter(CallHierarchyIds.current(), "main-again");

        assertEquals(2, callStack.getOpen().size());
        final List<String> threads = callStack.getOpen().stream().map(CallHierarchy::getThreadName).toList();
        assertTrue(threads.contains("other-thread") && threads.contains(Thread.currentThread().getName()), threads.toString());
        final CallHierarchy[] open = callStack.getOpen().toArray(new CallHierarchy[0]);
        // Map order is undefined, so only the sizes 2 and 1 are checked to differ.
        assertNotEquals(open[0].getCallStateList().getCallStates().size(), open[1].getCallStateList().getCallStates().size());
    }
}
