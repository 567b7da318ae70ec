/*
 * Builds one descriptor for a field of a source object, given a list of descriptors the caller has
 * already built.
 */
package com.welderen.apm.agent.fieldcapture;

import com.welderen.apm.agent.callhierarchy.callstate.state.common.NamedObjectDescriptor;

import java.lang.reflect.Field;
import java.util.List;

@FunctionalInterface
public interface FieldDescriptorCollector {
	NamedObjectDescriptor collect(final Field field, final Object source, final List<NamedObjectDescriptor> descriptors);
}
