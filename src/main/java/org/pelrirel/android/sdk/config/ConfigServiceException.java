package org.pelrirel.android.sdk.config;

import com.android.volley.VolleyError;

/**
 * Passed to the callback when a config load fails. The failure type and message are null for an
 * error of an unknown kind.
 */
public class ConfigServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum FailureType {
		NETWORK, PARSE, SERVER, TIMEOUT
	}

	private final FailureType failureType;

	ConfigServiceException(FailureType failureType, String message, VolleyError cause) {
		super(message, cause);
		this.failureType = failureType;
	}

	public FailureType getFailureType() {
		return failureType;
	}
}
