/*
 * Starts the agent inside the target JVM. It reads the JSON settings from the path given as the
 * agent argument and sets up logging. It then builds the output chain: a file sender, a serializer
 * chosen by output format and an optional AES encryptor. Next come the call stack that collects
 * hierarchies and the advice registry. The shutdown writer is registered and the byte-code
 * transformer installed last, after everything the advice reaches exists.
 */
package com.welderen.apm.agent;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welderen.apm.agent.advice.AdviceRegistry;
import com.welderen.apm.agent.callhierarchy.callstate.CallStateCreator;
import com.welderen.apm.agent.config.settings.AgentSettings;
import com.welderen.apm.agent.configuration.model.OutputConfig;
import com.welderen.apm.agent.crypto.AesEncryptor;
import com.welderen.apm.agent.describe.DescriberRegistry;
import com.welderen.apm.agent.instrumentation.InstrumentationFactory;
import com.welderen.apm.agent.logging.LoggerFactory;
import com.welderen.apm.agent.serialization.BulkIndexSerializer;
import com.welderen.apm.agent.serialization.CallHierarchyJsonSerializer;
import com.welderen.apm.agent.serialization.format.CallStateSerializers;
import com.welderen.apm.agent.stop.ExitConditionsFactory;
import com.welderen.apm.agent.transport.sender.FileSender;

import java.io.File;
import java.io.IOException;
import java.lang.instrument.Instrumentation;
import java.nio.file.Path;

import net.bytebuddy.agent.builder.AgentBuilder;

/**
 * The agent's start, called by the JVM for -javaagent:apm-agent.jar=config.json. Holds no static
 * logger: the logging settings must be in place before the first logger is made.
 */
public final class Agent {

    private Agent() {
    }

    public static void premain(final String args, final Instrumentation instrumentation) {
        final AgentSettings settings = readSettings(args);
        // Must run before CallStack is first used at the next steps, because CallStack creates its
        // static logger when the class initializes.
        LoggerFactory.initialize(settings.getLogging(), settings.isShowLoggerName());

        final OutputConfig output = settings.getOutput();
        // BULK picks the bulk-index serializer, and any other format, null included, gives the
        // hierarchy JSON serializer. A null key passes a null encryptor.
        final FileSender sender = new FileSender(Path.of(output.getFile()),
                output.getFormat() == OutputConfig.Format.BULK
                        ? new BulkIndexSerializer(output.isPrettyPrint())
                        : new CallHierarchyJsonSerializer(output.isPrettyPrint()),
                output.getEncryptionKey() == null ? null : new AesEncryptor(output.getEncryptionKey()));
        final CallStack callStack = new CallStack(settings.getApplicationName(),
                CallStateSerializers.forFormat(settings.getCallStateFormat()), sender);

        AdviceRegistry.init(settings, callStack, new DescriberRegistry(), new CallStateCreator(),
                ExitConditionsFactory.createExitConditions(settings.getStopConditions()));
        // getOpen returns the live values view of the open map, so hierarchies still open when the
        // JVM exits are written too.
        sender.writeOnShutdown(callStack.getOpen());

        // The strategy is chosen by the configured type, and installOn makes the JVM start
        // transforming matching classes.
        InstrumentationFactory.create(settings.getInstrumentation().getType(), new AgentBuilder.Default())
                .createInstrumentation(settings.getInstrumentation())
                .installOn(instrumentation);
    }

    /**
     * Field visibility ANY lets Jackson fill the private fields, since the settings classes have
     * getters only. A missing file or malformed JSON becomes an IllegalStateException that aborts
     * premain.
     */
    private static AgentSettings readSettings(final String file) {
        try {
            return new ObjectMapper()
                    .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
                    .readValue(new File(file), AgentSettings.class);
        } catch (final IOException e) {
            throw new IllegalStateException("Could not read the agent config file '" + file + "'", e);
        }
    }
}
