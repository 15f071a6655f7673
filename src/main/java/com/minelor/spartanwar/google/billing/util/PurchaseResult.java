/*
 * Holds a store response code and a message; isSuccess and isFailure depend only on the code.
 */
package com.minelor.spartanwar.google.billing.util;

/**
 * The outcome of a billing call: the store's response code (0 is success) and a message.
 */
public class PurchaseResult {
	private final int response;
	private final String message;

	public PurchaseResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		// Only 0 counts as success; every other code, including 3 and 6, is a failure.
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "PurchaseResult: " + response + " " + message;
	}
}
