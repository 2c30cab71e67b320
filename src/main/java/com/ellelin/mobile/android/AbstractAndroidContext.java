/*
 * Static helpers for files in the app's private file area reached through a Context. Apart from
 * two string constants, the class holds no state.
 */
package com.ellelin.mobile.android;

import android.content.Context;

import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.File;

import unnamed.AvailabilityFailureListener;

public class AbstractAndroidContext {
	public static final String TAG = "ellelin";
	public static final String APP_LANGUAGE = "app_language_id";

	public static Object deleteFileSync(final Context context, final String fileName) {
		return deleteFileBlocking(fileName, context);
	}


	/**
	 * Returns at once; a task built from the file name and context is handed to the shared
	 * AsyncExecutor.
	 */
	public static void deleteFile(final Context context, final String fileName) {
		AsyncExecutor.INSTANCE.submit(new AvailabilityFailureListener(0, fileName, context));
	}


	public static boolean fileExists(final Context context, final String fileName) {
		final File f = context.getFileStreamPath(fileName);
		// A directory with this name yields false.
		return (f.exists() && f.isFile());
	}

	/**
	 * The boolean from Context.deleteFile is dropped, so callers always get null.
	 */
	private static Object deleteFileBlocking(final String fileName, final Context context) {
		context.deleteFile(fileName);
		return null;
	}
}
