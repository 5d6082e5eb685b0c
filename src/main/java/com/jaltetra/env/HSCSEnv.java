/*
 * Process-wide singleton holding a test-mode flag, which stays off until setTestMode(true) is
 * called.
 */
package com.jaltetra.env;

public class HSCSEnv {
	private static HSCSEnv env = new HSCSEnv();
	private boolean TEST_MODE = false;

	private HSCSEnv() {
	}

	public static HSCSEnv getInstance() {
		return env;
	}

	public boolean isTestMode() {
		return TEST_MODE;
	}

	public void setTestMode(boolean testMode) {
		this.TEST_MODE = testMode;
	}
}
