/*
 * Adapts the Log interface to android.util.Log. Each level method formats fmt with args through
 * Strings.format and writes at the matching Android priority, under a tag built by getLoggerTag.
 * The tag-less overloads pass a null tag, so they log under defaultTag alone. Both public
 * factories return the shared Dummy, whose methods all have empty bodies.
 */
package com.ellelin.mobile;

import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.sucre.Strings;

import unnamed.StringJoins;

/**
 * Tags take the form "ellelin::<tag>" and fall back to "ellelin" when no tag is given.
 */
public class AndroidLog implements Log {
	/**
	 * One stateless instance serves every caller of both factories.
	 */
	private static final Log DUMMY = new Dummy();

	/**
	 * Root of every tag; the constructor may extend it once, and getLoggerTag only reads it, so
	 * per-call tags never build up across calls.
	 */
	private String defaultTag = "ellelin";

	/**
	 * A constructor tag becomes part of the default, so per-call tags stack, e.g.
	 * "ellelin::net::io".
	 */
	private AndroidLog(String tag) {
		// Null and empty tags leave the root unchanged, the same rule getLoggerTag applies.
		if (tag != null && !tag.isEmpty()) {
			defaultTag = StringJoins.concat(defaultTag, "::", new StringBuilder(), tag);
		}
	}

	/**
	 * The class argument is not read; every call returns the same DUMMY.
	 */
	public static Log forClass(final Class clazz) {
		return DUMMY;
	}

	public static Log just() {
		return DUMMY;
	}

	/**
	 * Returns defaultTag for a null or empty tag, otherwise defaultTag joined to tag with "::"
	 * through StringJoins.
	 */
	private String getLoggerTag(String tag) {
		if(tag != null && !tag.isEmpty()) {
			StringBuilder builder = new StringBuilder();
			return StringJoins.concat(defaultTag, "::", builder, tag);
		}
		return defaultTag;
	}

	@Override
	public void debug(String tag, String fmt, Object... args) {
		android.util.Log.d(getLoggerTag(tag), Strings.format(fmt, args));
	}

	@Override
	public void error(String tag, String fmt, Object... args) {
		android.util.Log.e(getLoggerTag(tag), Strings.format(fmt, args));
	}

	@Override
	public void info(String tag, String fmt, Object... args) {
		android.util.Log.i(getLoggerTag(tag), Strings.format(fmt, args));
	}

	@Override
	public void warning(String tag, String fmt, Object... args) {
		android.util.Log.w(getLoggerTag(tag), Strings.format(fmt, args));
	}

	@Override
	public void debug(String fmt, Object... args) {
		// The cast marks the null as the tag, so getLoggerTag falls back to defaultTag.
		this.debug((String) null, fmt, args);
	}

	@Override
	public void error(String fmt, Object... args) {
		this.error((String) null, fmt, args);
	}

	@Override
	public void info(String fmt, Object... args) {
		this.info((String) null, fmt, args);
	}

	@Override
	public void warning(String fmt, Object... args) {
		this.warning((String) null, fmt, args);
	}

	@Override
	public void error(String message, Throwable throwable) {
		// Unlike the other error overloads, message is passed as is without Strings.format, and
		// the throwable goes to Android's three-argument e so its stack trace is logged.
		android.util.Log.e(getLoggerTag(null), message, throwable);
	}

	/**
	 * Every method body is empty, so messages, tags and throwables are dropped and no formatting
	 * takes place.
	 */
	public static final class Dummy implements Log {
		private Dummy() {
		}

		@Override
		public void debug(String tag, String fmt, Object... args) {
		}

		@Override
		public void error(String tag, String fmt, Object... args) {
		}

		@Override
		public void info(String tag, String fmt, Object... args) {
		}

		@Override
		public void warning(String tag, String fmt, Object... args) {
		}

		@Override
		public void debug(String fmt, Object... args) {
		}

		@Override
		public void error(String fmt, Object... args) {
		}

		@Override
		public void error(String message, Throwable throwable) {
		}

		@Override
		public void info(String fmt, Object... args) {
		}

		@Override
		public void warning(String fmt, Object... args) {
		}
	}
}
