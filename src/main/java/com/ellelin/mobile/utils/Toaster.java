/*
 * Shows short Android toasts on the UI thread, filtered by ToastLevel. All four levels are built
 * with allowed false, so toast shows nothing as written.
 */
package com.ellelin.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Toaster {

	private final Context context;

	public Toaster(Context context) {
		this.context = context;
	}

	public void toast(ToastLevel level, final String msg) {
		if ( context != null && ToastLevel.isAllowed(level) ) {
			// The context must be an Activity, or this cast throws ClassCastException.
			Activity activity = (Activity)context;
			activity.runOnUiThread( new Runnable() {

				@Override
				public void run() {
					Toast.makeText( context, msg, Toast.LENGTH_SHORT ).show();
				}
			} );
		}
	}

	public enum ToastLevel {
		io_write( false ),
		io_read( false ),
		gc( false ),
		long_operation( false );

		private final boolean allowed;

		private ToastLevel(boolean isAllowed) {
			allowed = isAllowed;
		}

		public static boolean isAllowed(ToastLevel level) {
			return level.allowed;
		}
	}
}
