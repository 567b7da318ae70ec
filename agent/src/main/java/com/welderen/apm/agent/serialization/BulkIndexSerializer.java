package com.welderen.apm.agent.serialization;

import com.welderen.apm.agent.callhierarchy.CallHierarchy;
import com.welderen.apm.agent.callhierarchy.CallHierarchyToDtoConverter;
import com.welderen.apm.agent.transport.sender.api.CallHierarchySerializer;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * Produces newline-delimited bulk index input: an action line followed by a document line for each
 * hierarchy. Each document stays on its one line, so prettyPrint is not applied.
 */
public class BulkIndexSerializer implements CallHierarchySerializer {
    private final GsonSerializer serializer;

    public BulkIndexSerializer(final boolean prettyPrint) {
        this.serializer = new GsonSerializer(false);
    }


    @Override
    public String serialize(final Collection<CallHierarchy> hierarchies) {
        // An empty collection yields an empty string.
        return hierarchies
                .stream()
                .map(CallHierarchyToDtoConverter::from)
                .map(dto -> "{\"index\":{}}\n" + serializer.toJson(dto) + "\n")
                .collect(Collectors.joining());
    }
}
