/*
 * Serialises call hierarchies as one JSON array by converting each hierarchy to its DTO and
 * handing the list to GsonSerializer.
 */
package com.welderen.apm.agent.serialization;

import com.welderen.apm.agent.callhierarchy.CallHierarchy;
import com.welderen.apm.agent.callhierarchy.CallHierarchyDto;
import com.welderen.apm.agent.callhierarchy.CallHierarchyToDtoConverter;
import com.welderen.apm.agent.transport.sender.api.CallHierarchySerializer;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class CallHierarchyJsonSerializer implements CallHierarchySerializer {
    private final GsonSerializer serializer;

    /**
     * prettyPrint is passed through, so the output may span several lines.
     */
    public CallHierarchyJsonSerializer(final boolean prettyPrint) {
        this.serializer = new GsonSerializer(prettyPrint);
    }


    @Override
    public String serialize(final Collection<CallHierarchy> hierarchies) {
        // The order follows the collection's stream order, and an empty collection yields the JSON
        // text [].
        final List<CallHierarchyDto> dtos = hierarchies.stream()
                .map(CallHierarchyToDtoConverter::from)
                .collect(Collectors.toList());
        return serializer.toJson(dtos);
    }
}
