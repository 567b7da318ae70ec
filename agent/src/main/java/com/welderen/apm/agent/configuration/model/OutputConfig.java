package com.welderen.apm.agent.configuration.model;

/**
 * Where and how the recorded hierarchies are written. A null encryption key writes plain text.
 */
public class OutputConfig {
    private String file;
    private Format format;
    private boolean prettyPrint;
    private String encryptionKey;

    public String getFile() {
        return file;
    }

    public Format getFormat() {
        return format;
    }

    public boolean isPrettyPrint() {
        return prettyPrint;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public enum Format {
        JSON, BULK
    }
}
