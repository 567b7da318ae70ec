package com.welderen.apm.agent.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonSerializer {
    private final Gson gson;

    public GsonSerializer(final boolean prettyPrint) {
        // Pretty printing adds line breaks and indentation. Plain Gson writes compact single-line
        // JSON.
        this.gson = prettyPrint ? new GsonBuilder().setPrettyPrinting().create() : new Gson();
    }

    public String toJson(final Object obj) {
        return gson.toJson(obj);
    }
}
