/*
 * Output formats that CallStateSerializers maps to a serializer.
 */
package com.welderen.apm.agent.serialization.format;

public enum SerializationFormat {
    PLAIN, JSON
}
