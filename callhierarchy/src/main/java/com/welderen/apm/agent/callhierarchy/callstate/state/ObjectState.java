/*
 * Describes an object by class, hash and a list of named field descriptors, and can also serve as
 * a call state's generic state.
 */
package com.welderen.apm.agent.callhierarchy.callstate.state;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;
import com.welderen.apm.agent.callhierarchy.callstate.state.common.ObjectDescriptor;

import java.util.List;

public class ObjectState extends ObjectDescriptor implements State {

    public ObjectState(String clazz, String hash, List<NamedObjectDescriptor> namedObjectDescriptors) {
        super(clazz, hash, namedObjectDescriptors);
    }

    @Override
    public List<NamedObjectDescriptor> getValue() {
        // The only constructor takes a List of NamedObjectDescriptor, so this unchecked cast
        // matches what instances built through it hold.
        return (List<NamedObjectDescriptor>)super.getValue();
    }

}
