/*
 * Adapts Executor to RenderingThreadRunner, passing on each non-null command and ignoring null
 * ones.
 */
package com.ellelin.mobile.utils;

import java.util.concurrent.Executor;

public final class RenderingThreadExecutor implements Executor {
	private static final RenderingThreadRunner UI_THREAD_RUNNER = new RenderingThreadRunner();

	@Override
	public void execute(Runnable command) {
		if (command != null) {
			UI_THREAD_RUNNER.run(command);
		}
	}
}
