/*
 * Passes actions to one process-wide Runner set by init; until init runs, each action is reported
 * and dropped.
 */
package com.ellelin.mobile.utils;

import unnamed.ErrorReporter;

public class RenderingThreadRunner {

	private static Runner runner = null;

	public static void init(Runner initRunner) {
		runner = initRunner;
	}

	public void run(Runnable action) {
		if (runner != null) {
			runner.run(action);
		} else {
			ErrorReporter.report("Runner is null");
		}
	}
}
