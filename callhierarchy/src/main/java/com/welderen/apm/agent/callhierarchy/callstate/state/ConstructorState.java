/*
 * Describes a constructor call by class name and its argument descriptors, which start empty and
 * can be added to or replaced.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;

import java.util.ArrayList;
import java.util.List;

public class ConstructorState implements ArgumentsState {

    private final String clazz;
    /**
     * Non-final so that setArguments can swap the whole list.
     */
    private List<NamedObjectDescriptor> arguments = new ArrayList<NamedObjectDescriptor>();

    public ConstructorState(String clazz) {
        this.clazz = clazz;
    }

    public String getClazz() {
        return clazz;
    }

    public List<NamedObjectDescriptor> getArguments() {
        return arguments;
    }

    public void setArguments(List<NamedObjectDescriptor> arguments) {
        // Null becomes a fresh empty list, so getArguments and addArgument never see null.
        this.arguments = arguments == null ? new ArrayList<NamedObjectDescriptor>() : arguments;
    }

    public void addArgument(NamedObjectDescriptor namedObjectDescriptor) {
        arguments.add(namedObjectDescriptor);
    }
}
