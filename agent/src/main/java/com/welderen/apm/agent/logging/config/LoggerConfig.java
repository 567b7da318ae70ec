/*
 * Mutable logger settings whose defaults are ERROR level, console output only and the file name
 * agent.log.
 */
package com.welderen.apm.agent.logging.config;

import com.welderen.apm.agent.logging.LogHandlerType;
import com.welderen.apm.agent.logging.LogLevel;

import java.util.Collections;
import java.util.List;

public class LoggerConfig {

	private LogLevel level = LogLevel.ERROR;
	/**
	 * The default is an immutable single-element list; setHandler replaces the list rather than
	 * adding to it.
	 */
	private List<LogHandlerType> handlers = Collections.singletonList(LogHandlerType.CONSOLE);
	private String fileName = "agent.log";

	public LogLevel getLoggerLevel() {
		return level;
	}

	public void setLoggerLevel(LogLevel level) {
		this.level = level;
	}

	public List<LogHandlerType> getHandler() {
		return handlers;
	}

	public void setHandler(List<LogHandlerType> handler) {
		this.handlers = handler;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
