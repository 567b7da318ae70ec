/*
 * Keeps the call states of one hierarchy as an ordered stack keyed by each state's hashCode. push
 * appends and hands back that hash as a handle, and pull uses the handle to cut the list back to
 * just before that entry.
 */
package com.welderen.apm.agent.callhierarchy;

import com.welderen.apm.agent.callhierarchy.callstate.CallState;

import java.util.ArrayList;
import java.util.List;

public class CallStateList {

    private final List<CallState> callStates = new ArrayList<CallState>();

    /**
     * The returned handle is the value later passed to pull or isFirstEntry.
     */
    public int push(CallState callState) {
        callStates.add(callState);
        return callState.hashCode();
    }

    /**
     * Removes the found entry and everything after it. For [A, B, C], pulling B's hash leaves [A]
     * and returns B.
     */
    public CallState pull(int hashCode) {
        final Item item = findIndex(hashCode);
        callStates.subList(item.index, callStates.size()).clear();
        return item.callState;
    }

    /**
     * Linear scan that returns the first state whose hashCode matches, so on equal hashes the
     * earliest entry wins. An unknown hash throws IllegalArgumentException.
     */
    private Item findIndex(int hashCode) {
        int index = 0;
        for (CallState callState : callStates) {
            if (hashCode == callState.hashCode()) {
                return new Item(index, callState);
            }
            index++;
        }
        throw new IllegalArgumentException("Could not find hashCode '" + hashCode + "' in call hierarchy");
    }

    /**
     * An empty list gives false rather than throwing.
     */
    public boolean isFirstEntry(int hashCode) {
        if (callStates.isEmpty()) {
            return false;
        }
        return hashCode == callStates.get(0).hashCode();
    }

    public List<CallState> getCallStates() {
        return callStates;
    }

    private static class Item {
        private final int index;
        private final CallState callState;

        private Item(int index, CallState callState) {
            this.index = index;
            this.callState = callState;
        }
    }
}
