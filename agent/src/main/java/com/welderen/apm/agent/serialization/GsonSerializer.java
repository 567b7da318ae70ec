package com.welderen.apm.agent.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializer;

public final class GsonSerializer {
    private final Gson gson;

    public GsonSerializer(final boolean prettyPrint) {
        // Pretty printing adds line breaks and indentation. Plain Gson writes compact single-line
        // JSON.
        // Gson cannot reflect into java.lang.StackTraceElement on Java 17, so each frame is written
        // as the fields that the readers expect.
        final GsonBuilder builder = new GsonBuilder().registerTypeAdapter(StackTraceElement.class,
                (JsonSerializer<StackTraceElement>) (frame, type, context) -> {
                    final JsonObject json = new JsonObject();
                    json.addProperty("className", frame.getClassName());
                    json.addProperty("methodName", frame.getMethodName());
                    json.addProperty("fileName", frame.getFileName());
                    json.addProperty("lineNumber", frame.getLineNumber());
                    return json;
                });
        this.gson = prettyPrint ? builder.setPrettyPrinting().create() : builder.create();
    }

    public String toJson(final Object obj) {
        return gson.toJson(obj);
    }
}
