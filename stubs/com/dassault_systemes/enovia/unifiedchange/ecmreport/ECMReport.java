package com.dassault_systemes.enovia.unifiedchange.ecmreport;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/** Stand-in for the change-management library's report: the errors of a check. */
public class ECMReport {
	private static final XLogger _log = XLoggerFactory.getXLogger(ECMReport.class);
	private final List<String> errors = new ArrayList<>();

	public void addError(String error) {
		errors.add(error);
	}

	public boolean errorIsEmpty() {
		return errors.isEmpty();
	}

	/** The errors, one a line. */
	public String getReportNotice() {
		return String.join("\n", errors);
	}

	/** Logs the errors and drops them. */
	public void flushErrors() {
		for (String error : errors) {
			_log.warn(error);
		}
		errors.clear();
	}
}
