/*
 * Picks a call state serializer for a given format.
 */
package com.welderen.apm.agent.serialization.format;

public final class CallStateSerializers {

    private CallStateSerializers() {}

    public static CallStateSerializer forFormat(final SerializationFormat format) {
        // Only JSON selects Gson; PLAIN, and also a null format, fall through to toString output.
        if (format == SerializationFormat.JSON) {
            return new GsonCallStateSerializer();
        }
        return new ToStringCallStateSerializer();
    }
}
