/*
 * Collects finished call hierarchies as the call stack hands them over and writes them once, at
 * JVM shutdown. Agent passes the call stack's live view of open hierarchies when registering the
 * hook. The batch therefore holds the finished ones first, then those still open at exit. It is
 * serialized, optionally encrypted, and written in one call.
 */
package com.welderen.apm.agent.transport.sender;

import com.welderen.apm.agent.callhierarchy.CallHierarchy;
import com.welderen.apm.agent.crypto.Encryptor;
import com.welderen.apm.agent.exception.ThreadExceptionHandler;
import com.welderen.apm.agent.transport.sender.api.CallHierarchySerializer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keeps the finished hierarchies and writes them, with those still open, as one batch to the
 * output file when the JVM shuts down. A null encryptor writes the batch as plain text.
 */
public class FileSender {
    /**
     * A concurrent queue, since send runs on whichever application thread finishes a hierarchy.
     */
    private final Queue<CallHierarchy> finished = new ConcurrentLinkedQueue<>();
    private final Path file;
    private final CallHierarchySerializer serializer;
    private final Encryptor encryptor;

    public FileSender(final Path file, final CallHierarchySerializer serializer, final Encryptor encryptor) {
        this.file = file;
        this.serializer = serializer;
        this.encryptor = encryptor;
    }

    public void send(final CallHierarchy callHierarchy) {
        finished.add(callHierarchy);
    }

    public void writeOnShutdown(final Collection<CallHierarchy> open) {
        // The thread is not started here; the runtime starts it at shutdown, and each call
        // registers another hook writing the same file.
        final Thread writer = new Thread(() -> write(open), "apm-agent-writer");
        writer.setUncaughtExceptionHandler(new ThreadExceptionHandler(true));
        Runtime.getRuntime().addShutdownHook(writer);
    }

    private void write(final Collection<CallHierarchy> open) {
        // Copying the queue makes the batch a snapshot, so hierarchies sent after this line are
        // not written.
        final List<CallHierarchy> batch = new ArrayList<>(finished);
        batch.addAll(open);
        final String text = serializer.serialize(batch);
        try {
            // Creates or replaces the file, and an IO failure is rethrown unchecked to reach the
            // thread's exception handler.
            Files.writeString(file, encryptor == null ? text : encryptor.encrypt(text));
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
