/*
 * Runs a list of setup steps strictly one after another, in list order, where each step may finish
 * asynchronously. The constructor links every step back to this Initializer and queues it.
 * initialize() starts the chain once, and each step's finish() calls next() to start the following
 * step. The steps shown start the MoPub SDK, register an impression listener, set up AppsFlyer ad
 * revenue for MoPub, and start an ad network through an Adapter.
 */
package com.ellelin.mobile;

import android.app.Activity;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.Adapter;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class Initializer {
	private final Queue<Initializable> queue = new LinkedList<>();
	/**
	 * Guards initialize() so that a second call does not start a second chain over the same queue.
	 */
	private boolean initializationStarted;

	public Initializer(List<Initializable> initializableList) {
		for (Initializable initializable : initializableList) {
			initializable.setInitializer(this);
			queue.add(initializable);
		}
	}

	public void initialize() {
		if (!initializationStarted) {
			initializationStarted = true;
			next();
		}
	}

	/**
	 * Starts the step at the head of the queue; when the queue is empty, poll() returns null and
	 * the chain simply ends. A step that never calls finish() holds up every step behind it.
	 */
	void next() {
		Initializable poll = queue.poll();
		if (poll != null) {
			poll.initialize();
		}
	}

	static abstract class Initializable {
		private Initializer initializer;
		/**
		 * Makes finish() idempotent, so a step that finishes twice cannot advance the queue twice
		 * and skip its successor.
		 */
		private boolean finished;

		abstract void initialize();

		void finish() {
			if (!finished) {
				finished = true;
				// Relies on setInitializer having been called, which the Initializer constructor
				// does for every listed step. Steps that finish synchronously call next() from
				// inside the previous step's initialize(), so the calls nest.
				initializer.next();
			}
		}

		void setInitializer(Initializer initializer) {
			this.initializer = initializer;
		}
	}

	public static final class MoPubSdkInitializable extends Initializable {

		private final Activity activity;
		private final SdkConfiguration config;
		private final SdkInitializationListener listener;

		public MoPubSdkInitializable(Activity activity, SdkConfiguration config, SdkInitializationListener listener) {
			this.activity = activity;
			this.config = config;
			this.listener = listener;
		}

		@Override
		public void initialize() {
			MoPub.initializeSdk(activity, config, new SdkInitializationListener() {
				@Override
				public void onInitializationFinished() {
					// The caller's listener is told first, and only then does the chain move on to
					// the next step.
					listener.onInitializationFinished();
					finish();
				}
			});
		}
	}

	public static final class ApplicationILRDInitializable extends Initializable {
		private final ImpressionListener impressionListener;

		public ApplicationILRDInitializable(ImpressionListener impressionListener) {
			this.impressionListener = impressionListener;
		}

		@Override
		void initialize() {
			ImpressionsEmitter.addListener(impressionListener);
			finish();
		}
	}

	public static final class AppsFlyerILRDInitializable extends Initializable {

		private final Activity activity;

		public AppsFlyerILRDInitializable(Activity activity) {
			this.activity = activity;
		}

		@Override
		void initialize() {
			AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(activity.getApplication())
					.addNetworks(AppsFlyerAdRevenueWrapperType.MOPUB)
					.build());
			AppsFlyerAdRevenue.moPubWrapper().recordImpressionData();
			finish();
		}
	}

	public static final class AdapterNetworkInitializable extends Initializable {
		private final Adapter adapter;

		public AdapterNetworkInitializable(Adapter adapter) {
			this.adapter = adapter;
		}

		@Override
		void initialize() {
			adapter.initializeNetwork(new Adapter.Listener() {
				@Override
				public void onSuccess() {
					finish();
				}

				@Override
				public void onFail()  {
					finish();
				}
			});
		}
	}
}
