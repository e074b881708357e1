/*
 * A logging handler for tests: constructing it attaches it to the given logger, and each record's
 * raw message is added to a list for assertions.
 */
package com.ti.et;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Collects the messages that a logger publishes.
 */
public class LoggedMessages extends Handler {
	/**
	 * A copy-on-write list, so it can be read while another thread adds to it.
	 */
	public final List<String> messages = new CopyOnWriteArrayList<String>();

	public LoggedMessages(Logger logger) {
		logger.addHandler(this);
	}

	@Override
	public void publish(LogRecord record) {
		messages.add(record.getMessage());
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
