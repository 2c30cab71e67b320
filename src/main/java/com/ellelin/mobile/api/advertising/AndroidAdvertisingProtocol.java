/*
 * Lets native code drive Java advertising implementations through int handles and receive their
 * callbacks. Native code calls link to get a handle, then calls the static entry points with that
 * handle, primitives and byte arrays; byte arrays are decoded into Java objects before the call is
 * forwarded to the implementation stored at that index. Results and listener events go back the
 * other way: objects are encoded into byte arrays, and each event is posted through
 * RenderingThreadRunner to a native method, together with the two pointers the caller supplied.
 * Every encoded value starts with a boolean null flag, and both sides must read and write fields
 * in the same order. initialize must run before the first link, because link calls the stored
 * supplier.
 */
package com.ellelin.mobile.api.advertising;

import com.ellelin.mobile.api.advertising.settings.AdSettingsListener;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;
import unnamed.GlExceptionLogger;

public final class AndroidAdvertisingProtocol extends ObjectMapper
{
	/**
	 * Shared by all handles: a handle is an index into this list, and a null entry marks a slot
	 * freed by unlink that link can reuse.
	 */
	private static List<AdvertisingProtocol> implementations = CollectionUtils.newList();
	/**
	 * Set by initialize and called once for every link, so each handle gets its own
	 * AdvertisingProtocol instance.
	 */
	private static Supplier implementationSupplier;

	/**
	 * Factory that link calls to create the implementation for a new handle.
	 */
	public interface Supplier
	{
		AdvertisingProtocol get();
	}

	/**
	 * Each outbound converter writes into a fresh MemoryOutputStream and returns its bytes; for a
	 * null argument only the null flag is written, so the result is never null.
	 */
	private static byte[] convert_AdInfo_To_ByteArray(AdInfo itemToConvert)
	{
		MemoryOutputStream os = new MemoryOutputStream();
		writeAdInfo(itemToConvert, os);
		return os.getByteArray();
	}

	private static byte[] convert_AdSdkError_To_ByteArray(AdSdkError error)
	{
		MemoryOutputStream os = new MemoryOutputStream();
		writeAdSdkError(error, os);
		return os.getByteArray();
	}

	private static byte[] convert_AdvertisingError_To_ByteArray(AdvertisingError error)
	{
		MemoryOutputStream os = new MemoryOutputStream();
		writeAdvertisingError(error, os);
		return os.getByteArray();
	}

	private static byte[] convert_AdvertisingPluginInfo_To_ByteArray(AdvertisingPluginInfo itemToConvert)
	{
		MemoryOutputStream os = new MemoryOutputStream();
		writeAdvertisingPluginInfo(itemToConvert, os);
		return os.getByteArray();
	}

	private static byte[] convert_AdvertisingTypes_To_ByteArray(AdvertisingTypes type)
	{
		MemoryOutputStream os = new MemoryOutputStream();
		writeAdvertisingTypes(type, os);
		return os.getByteArray();
	}

	/**
	 * Returns null in two cases: the leading flag marks the value as null, or an IOException (for
	 * example, input that is too short) is logged rather than rethrown; callers pass that null
	 * straight to the implementation.
	 */
	private static AdvertisingConfig convert_ByteArray_To_AdvertisingConfig(byte[] byteArray)
	{
		AdvertisingConfig item = null;
		try (DataInputStream is = new DataInputStream(new ByteArrayInputStream(byteArray)))
		{
			item = readAdvertisingConfig(is);
		}
		catch (IOException e)
		{
			GlExceptionLogger.log(e);
		}
		return item;
	}

	/**
	 * Same decode pattern as the config reader; a null flag or a logged IOException yields null
	 * instead of a map.
	 */
	private static Map<Double, String> convert_ByteArray_To_DoubleToStringMap(byte[] byteArray)
	{
		Map<Double, String> item = null;
		try (DataInputStream is = new DataInputStream(new ByteArrayInputStream(byteArray)))
		{
			item = readDoubleToStringMap(is);
		}
		catch (IOException e)
		{
			GlExceptionLogger.log(e);
		}
		return item;
	}

	/**
	 * Decodes an enum sent as a null flag plus an ordinal; a null flag or a logged IOException
	 * yields null.
	 */
	private static ManualConsentNetworkType convert_ByteArray_To_ManualConsentNetworkType(byte[] byteArray)
	{
		ManualConsentNetworkType item = null;
		try (DataInputStream is = new DataInputStream(new ByteArrayInputStream(byteArray)))
		{
			item = readManualConsentNetworkType(is);
		}
		catch (IOException e)
		{
			GlExceptionLogger.log(e);
		}
		return item;
	}

	private static byte[] convert_ImpressionLevelData_To_ByteArray(ImpressionLevelData itemToConvert)
	{
		MemoryOutputStream os = new MemoryOutputStream();
		writeImpressionLevelData(itemToConvert, os);
		return os.getByteArray();
	}

	/**
	 * These public wrappers are what the listener classes below call to encode their arguments
	 * before posting to native code.
	 */
	public static byte[] adInfoToBytes(AdInfo value)
	{
		return convert_AdInfo_To_ByteArray(value);
	}

	public static byte[] adSdkErrorToBytes(AdSdkError value)
	{
		return convert_AdSdkError_To_ByteArray(value);
	}

	public static byte[] advertisingErrorToBytes(AdvertisingError value)
	{
		return convert_AdvertisingError_To_ByteArray(value);
	}

	public static byte[] advertisingTypesToBytes(AdvertisingTypes value)
	{
		return convert_AdvertisingTypes_To_ByteArray(value);
	}

	public static byte[] impressionLevelDataToBytes(ImpressionLevelData value)
	{
		return convert_ImpressionLevelData_To_ByteArray(value);
	}

	/**
	 * Replaces the factory for later links only; handles already linked keep their existing
	 * implementations.
	 */
	public static void initialize(Supplier _implementationSupplier)
	{
		implementationSupplier = _implementationSupplier;
	}

	// Reuses the first free slot, otherwise appends a new implementation
	public static int link()
	{
		// Reuses the lowest freed slot first: with [A, null, C] the new instance goes to index 1;
		// with [A, B] there is no null, so the index is 2 and the list grows.
		int index = implementations.indexOf(null);
		if (index < 0)
		{
			// Taken before the add, so it equals the position the appended element ends up at.
			index = implementations.size();
			implementations.add(implementationSupplier.get());
		}
		else
		{
			implementations.set(index, implementationSupplier.get());
		}
		return index;
	}

	/**
	 * Frees a slot while keeping the list length, so every other handle keeps pointing at its own
	 * implementation.
	 */
	public static void unlink(int handle)
	{
		if (handle >= 0 && handle < implementations.size())
		{
			// Setting null instead of removing keeps later indices unchanged; unlinking the same
			// valid handle twice just writes null again.
			implementations.set(handle, null);
		}
		else
		{
			// An out-of-range handle is reported and the list is left as it is; no exception
			// reaches the caller.
			ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
		}
	}

	/**
	 * Range-checked lookup: returns null, after reporting, for an out-of-range handle, and also
	 * returns null without a report for an unlinked slot.
	 */
	public static AdvertisingProtocol getImplementation(int handle)
	{
		if (handle >= 0 && handle < implementations.size())
		{
			return implementations.get(handle);
		}
		ErrorReporter.report(CollectionUtils.concat(handle, "Invalid handle: "));
		return null;
	}

	/**
	 * Unlike getImplementation, this and the other forwarding methods call implementations.get
	 * directly, so the handle must be in range and linked for the call to reach an implementation.
	 */
	public static void initAdvertising(int handle, byte[] adversingConfig, long listenerPointer, long listenerCtxPointer)
	{
		AdvertisingConfig config = convert_ByteArray_To_AdvertisingConfig(adversingConfig);
		// The listener carries only the two native pointers; events the implementation fires later
		// are sent back through the static native methods declared below.
		InitializationListener listener = new NativeInitializationListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.initAdvertising(config, listener);
	}

	/**
	 * Plain forwards like this one return the implementation's primitive result unchanged, with no
	 * encoding.
	 */
	public static boolean isInterstitialOffersAvailable(int handle)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		return implementation.isInterstitialOffersAvailable();
	}

	public static boolean isRewardedOffersAvailable(int handle, double bidFloor)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		return implementation.isRewardedOffersAvailable(bidFloor);
	}

	/**
	 * A null AdInfo from the implementation is still returned as a byte array that holds only the
	 * null flag.
	 */
	public static byte[] getAvailableInterstitialAdInfo(int handle)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		return convert_AdInfo_To_ByteArray(implementation.getAvailableInterstitialAdInfo());
	}

	public static byte[] getAvailableRewardedAdInfo(int handle, double bidFloor)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		return convert_AdInfo_To_ByteArray(implementation.getAvailableRewardedAdInfo(bidFloor));
	}

	/**
	 * A new wrapper is made for every request, so each request reports to the pointer pair passed
	 * with it.
	 */
	public static void askForInterstitialOffer(int handle, long listenerPointer, long listenerCtxPointer)
	{
		OfferListener listener = new NativeOfferListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.askForInterstitialOffer(listener);
	}

	public static void askForRewardedOffer(int handle, double bidFloor, long listenerPointer, long listenerCtxPointer)
	{
		OfferListener listener = new NativeOfferListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.askForRewardedOffer(bidFloor, listener);
	}

	public static void playInterstitialVideoAd(int handle, long listenerPointer, long listenerCtxPointer)
	{
		VideoListener listener = new NativeVideoListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.playInterstitialVideoAd(listener);
	}

	public static void playRewardedVideoAd(int handle, double bidFloor, long listenerPointer, long listenerCtxPointer)
	{
		VideoListener listener = new NativeVideoListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.playRewardedVideoAd(bidFloor, listener);
	}

	/**
	 * Native side of InitializationListener: the error code arrives as the encoded
	 * AdvertisingError bytes, and the message is passed through as a String.
	 */
	public static native void InitializationListener_onError(long pointer, long ctxPointer, byte[] code, String message);
	public static native void InitializationListener_onInitialized(long pointer, long ctxPointer);

	/**
	 * Forwards initialization events to the native pointer pair it was built with; the pair is
	 * also its identity for equals and hashCode.
	 */
	public static class NativeInitializationListener implements InitializationListener
	{
		private final long pointer;
		private final long ctxPointer;

		public NativeInitializationListener(long _pointer, long _ctxPointer)
		{
			pointer = _pointer;
			ctxPointer = _ctxPointer;
		}

		@Override
		public void onError(AdvertisingError code, String message)
		{
			// Encoding happens on the thread that raised the event, so the posted task only holds
			// a byte array and a String.
			byte[] _code = advertisingErrorToBytes(code);
			final byte[] __code = _code;
			final String _message = message;
			// The native call runs inside whatever RenderingThreadRunner.run does with the
			// Runnable, not directly on the thread that raised the event.
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					InitializationListener_onError(pointer, ctxPointer, __code, _message);
				}
			});
		}

		@Override
		public void onInitialized()
		{
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					InitializationListener_onInitialized(pointer, ctxPointer);
				}
			});
		}

		/**
		 * Two wrappers are equal when both pointers match, so a wrapper built in a later call
		 * matches an earlier one built from the same pair.
		 */
		@Override
		public boolean equals(final Object object)
		{
			if (object instanceof NativeInitializationListener)
			{
				final NativeInitializationListener listener = (NativeInitializationListener) object;
				return (pointer == listener.pointer) && (ctxPointer == listener.ctxPointer);
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			// Mixes both pointers with XOR: pointer 5 and ctxPointer 3 give Long.hashCode values 5
			// and 3, so the result is 5 ^ 3 = 6.
			int result = Long.hashCode(pointer);
			result = Long.hashCode(ctxPointer) ^ result;
			return result;
		}
	}

	/**
	 * Reads seven strings and then three booleans in a fixed order; the native encoder must emit
	 * the fields in exactly this order, or every later field shifts.
	 */
	private static AdvertisingConfig readAdvertisingConfig(DataInputStream is) throws IOException
	{
		AdvertisingConfig value = null;
		boolean isNull = is.readBoolean();
		if (!isNull)
		{
			value = new AdvertisingConfig();
			value.setAppId(readString(is));
			value.setSdkKey(readString(is));
			value.setUserId(readString(is));
			value.setRewardedPlacementName(readString(is));
			value.setInterstitialPlacementName(readString(is));
			value.setInterstitialAdUnitId(readString(is));
			value.setRewardedAdUnitId(readString(is));
			// The three flags follow the last string and are read as single booleans with no null
			// flag of their own.
			value.setLogging(is.readBoolean());
			value.setChildDirected(is.readBoolean());
			value.setBidFloorsEnabled(is.readBoolean());
		}
		return value;
	}

	/**
	 * A boxed Double with its own null flag, so map keys can be null.
	 */
	private static Double readDouble(DataInputStream is) throws IOException
	{
		Double value = null;
		boolean isNull = is.readBoolean();
		if (!isNull)
		{
			value = is.readDouble();
		}
		return value;
	}

	/**
	 * Layout: null flag, int count, then count pairs, each a nullable double key followed by a
	 * string; a count of zero gives an empty map, not null.
	 */
	private static Map<Double, String> readDoubleToStringMap(DataInputStream is) throws IOException
	{
		Map<Double, String> value = null;
		boolean isNull = is.readBoolean();
		if (!isNull)
		{
			// A negative count skips the loop and also produces an empty map.
			int valueSize = is.readInt();
			value = new HashMap<>();
			// A repeated key overwrites the earlier entry, so the map can end up smaller than the
			// count.
			for (int index = 0; index < valueSize; ++index)
			{
				Double key = readDouble(is);
				String mapValue = readString(is);
				value.put(key, mapValue);
			}
		}
		return value;
	}

	/**
	 * The int is used as an index into values(), so the native enum must list its constants in the
	 * same order as the Java enum.
	 */
	private static ManualConsentNetworkType readManualConsentNetworkType(DataInputStream is) throws IOException
	{
		ManualConsentNetworkType value = null;
		boolean isNull = is.readBoolean();
		if (!isNull)
		{
			int intValue = is.readInt();
			// An ordinal outside values() throws ArrayIndexOutOfBoundsException, which the
			// IOException handler in the caller does not catch.
			value = ManualConsentNetworkType.values()[intValue];
		}
		return value;
	}

	/**
	 * Takes the same encoded AdvertisingConfig layout as initAdvertising, but no listener.
	 */
	public static void initAdQuality(int handle, byte[] adversingConfig)
	{
		AdvertisingConfig config = convert_ByteArray_To_AdvertisingConfig(adversingConfig);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.initAdQuality(config);
	}

	/**
	 * This setter and the consent setters after it pass their primitive or String argument through
	 * unchanged.
	 */
	public static void setMuted(int handle, boolean isMuted)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.setMuted(isMuted);
	}

	public static void setGdprConsent(int handle, boolean hasConsent)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.setGdprConsent(hasConsent);
	}

	public static void setTcfConsentString(int handle, String consentString)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.setTcfConsentString(consentString);
	}

	public static void setCcpaCompliance(int handle, boolean hasCompliance)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.setCcpaCompliance(hasCompliance);
	}

	/**
	 * Answers arrive through NativeAdSettingsListener, either as a String identifier or as an
	 * encoded Boolean.
	 */
	public static void requestIdfa(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdSettingsListener listener = new NativeAdSettingsListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.requestIdfa(listener);
	}

	public static void requestLimitAdTracking(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdSettingsListener listener = new NativeAdSettingsListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.requestLimitAdTracking(listener);
	}

	public static void setFANAdvertiserTrackingEnabled(int handle, boolean trackingEnabled)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.setFANAdvertiserTrackingEnabled(trackingEnabled);
	}

	/**
	 * networkItem is null when the bytes carry a null flag or fail to decode, and that null is
	 * passed on to the implementation.
	 */
	public static void sendManualConsentToNetwork(int handle, byte[] network, boolean hasConsent)
	{
		ManualConsentNetworkType networkItem = convert_ByteArray_To_ManualConsentNetworkType(network);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.sendManualConsentToNetwork(networkItem, hasConsent);
	}

	public static native void AdSettingsListener_onIdfaReceived(long pointer, long ctxPointer, String value);
	public static native void AdSettingsListener_onAdTrackingReceived(long pointer, long ctxPointer, byte[] value);

	/**
	 * Same pattern as the other native listeners: it keeps the two pointers, and every event is
	 * posted to a static native method.
	 */
	public static class NativeAdSettingsListener implements AdSettingsListener
	{
		private final long pointer;
		private final long ctxPointer;

		public NativeAdSettingsListener(long _pointer, long _ctxPointer)
		{
			pointer = _pointer;
			ctxPointer = _ctxPointer;
		}

		@Override
		public void onIdfaReceived(String value)
		{
			final String _value = value;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					AdSettingsListener_onIdfaReceived(pointer, ctxPointer, _value);
				}
			});
		}

		@Override
		public void onAdTrackingReceived(Boolean value)
		{
			// The Boolean may be null and is encoded before posting, so native code receives bytes
			// rather than a Java object.
			byte[] _value = convert_Boolean_To_ByteArray(value);
			final byte[] __value = _value;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					AdSettingsListener_onAdTrackingReceived(pointer, ctxPointer, __value);
				}
			});
		}

		@Override
		public boolean equals(final Object object)
		{
			if (object instanceof NativeAdSettingsListener)
			{
				final NativeAdSettingsListener listener = (NativeAdSettingsListener) object;
				return (pointer == listener.pointer) && (ctxPointer == listener.ctxPointer);
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			int result = Long.hashCode(pointer);
			result = Long.hashCode(ctxPointer) ^ result;
			return result;
		}
	}

	/**
	 * The ad unit id comes in as a plain String, and the same id is echoed back in each
	 * PlayableListener event.
	 */
	public static void startPlayable(int handle, String adUnitId, long listenerPointer, long listenerCtxPointer)
	{
		PlayableListener listener = new NativePlayableListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.startPlayable(adUnitId, listener);
	}

	public static native void PlayableListener_onWin(long pointer, long ctxPointer, String adUnitId);
	public static native void PlayableListener_onLose(long pointer, long ctxPointer, String adUnitId);
	public static native void PlayableListener_onError(long pointer, long ctxPointer, byte[] error, String message, String adUnitId);

	/**
	 * Carries playable results back to native code, with the ad unit id in every event so native
	 * code can match results to requests.
	 */
	public static class NativePlayableListener implements PlayableListener
	{
		private final long pointer;
		private final long ctxPointer;

		public NativePlayableListener(long _pointer, long _ctxPointer)
		{
			pointer = _pointer;
			ctxPointer = _ctxPointer;
		}

		@Override
		public void onWin(String adUnitId)
		{
			final String _adUnitId = adUnitId;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					PlayableListener_onWin(pointer, ctxPointer, _adUnitId);
				}
			});
		}

		@Override
		public void onLose(String adUnitId)
		{
			final String _adUnitId = adUnitId;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					PlayableListener_onLose(pointer, ctxPointer, _adUnitId);
				}
			});
		}

		@Override
		public void onError(AdvertisingError error, String message, String adUnitId)
		{
			// The error enum is encoded on the calling thread; the message and the ad unit id
			// travel as Strings.
			byte[] _error = advertisingErrorToBytes(error);
			final byte[] __error = _error;
			final String _message = message;
			final String _adUnitId = adUnitId;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					PlayableListener_onError(pointer, ctxPointer, __error, _message, _adUnitId);
				}
			});
		}

		@Override
		public boolean equals(final Object object)
		{
			if (object instanceof NativePlayableListener)
			{
				final NativePlayableListener listener = (NativePlayableListener) object;
				return (pointer == listener.pointer) && (ctxPointer == listener.ctxPointer);
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			int result = Long.hashCode(pointer);
			result = Long.hashCode(ctxPointer) ^ result;
			return result;
		}
	}

	/**
	 * The field order here is the wire format native code parses; strings, booleans, doubles,
	 * longs and the nested map must keep this sequence.
	 */
	private static void writeAdInfo(AdInfo value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			writeString(value.getAdId(), os);
			writeString(value.getAuctionId(), os);
			writeString(value.getAdUnitId(), os);
			writeString(value.getAdNetwork(), os);
			os.writeBoolean(value.getBidding());
			writeString(value.getInstanceId(), os);
			writeString(value.getCountry(), os);
			// Written as a primitive double with no null flag, unlike the nullable map keys.
			os.writeDouble(value.getRevenue());
			writeString(value.getPrecision(), os);
			writeString(value.getAb(), os);
			writeString(value.getSegmentName(), os);
			writeString(value.getCreativeId(), os);
			// Both latencies are written as primitive longs in milliseconds, load latency first.
			os.writeLong(value.getAdLoadLatencyMillis());
			os.writeLong(value.getWaterfallLatencyMillis());
			writeString(value.getDspName(), os);
			writeString(value.getDspId(), os);
			writeString(value.getAdFormat(), os);
			writeString(value.getPlacementName(), os);
			os.writeDouble(value.getBidFloor());
			// The nested map has its own null flag, so a null map inside a non-null AdInfo stays
			// distinguishable from an empty one.
			writeDoubleToStringMap(value.getBidFloorToName(), os);
			os.writeDouble(value.getBidFloorsPrediction());
		}
	}

	/**
	 * The two int codes are written without null flags, while the four strings go through
	 * writeString.
	 */
	private static void writeAdSdkError(AdSdkError value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			os.writeInt(value.getCode());
			writeString(value.getReadableCode(), os);
			writeString(value.getMessage(), os);
			os.writeInt(value.getNetworkCode());
			writeString(value.getNetworkMessage(), os);
			writeString(value.getNetworkName(), os);
		}
	}

	/**
	 * Sent as the ordinal, so reordering AdvertisingError's constants changes the value native
	 * code sees.
	 */
	private static void writeAdvertisingError(AdvertisingError value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			os.writeInt(value.ordinal());
		}
	}

	/**
	 * Carries only the SDK version string array after the null flag.
	 */
	private static void writeAdvertisingPluginInfo(AdvertisingPluginInfo value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			writeStringArray(value.getSdkVersions(), os);
		}
	}

	/**
	 * Ordinal encoding as for AdvertisingError; the native side must use the same constant order.
	 */
	private static void writeAdvertisingTypes(AdvertisingTypes value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			os.writeInt(value.ordinal());
		}
	}

	/**
	 * Mirror of readDouble: true then nothing for null, otherwise false followed by the value.
	 */
	private static void writeDouble(Double value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			os.writeDouble(value);
		}
	}

	/**
	 * Example: {0.5 -> "low"} is written as false, count 1, then false and 0.5 for the key, then
	 * the string "low".
	 */
	private static void writeDoubleToStringMap(Map<Double, String> value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			// The count is written before the entries so the reader knows how many pairs to read;
			// the pairs follow in the map's own iteration order.
			os.writeInt(value.size());
			for (Map.Entry<Double, String> entry: value.entrySet())
			{
				Double key = entry.getKey();
				writeDouble(key, os);
				String mapValue = entry.getValue();
				writeString(mapValue, os);
			}
		}
	}

	/**
	 * Similar content to AdInfo but in its own field order, which the native decoder for
	 * ImpressionLevelData must follow.
	 */
	private static void writeImpressionLevelData(ImpressionLevelData value, MemoryOutputStream os)
	{
		if (value == null)
		{
			os.writeBoolean(true);
		}
		else
		{
			os.writeBoolean(false);
			writeString(value.getDemandSource(), os);
			writeString(value.getImpressionId(), os);
			os.writeDouble(value.getNetPayout());
			writeString(value.getPlacementType(), os);
			writeString(value.getPriceAccuracy(), os);
			os.writeBoolean(value.getBidding());
			writeString(value.getCountryCode(), os);
			writeString(value.getCurrency(), os);
			writeString(value.getInstanceId(), os);
			writeString(value.getPlacement(), os);
			writeString(value.getAB(), os);
			writeString(value.getSegmentName(), os);
			writeString(value.getMediationAdUnitId(), os);
			writeString(value.getCreativeId(), os);
			os.writeLong(value.getAdLoadLatencyMillis());
			os.writeLong(value.getWaterfallLatencyMillis());
			writeString(value.getDspName(), os);
			writeString(value.getDspId(), os);
			os.writeDouble(value.getBidFloor());
			writeDoubleToStringMap(value.getBidFloorToName(), os);
			os.writeDouble(value.getBidFloorsPrediction());
		}
	}

	/**
	 * Both callbacks receive AdInfo encoded by writeAdInfo, including its leading null flag.
	 */
	public static native void AdInfoListener_onAdLoaded(long pointer, long ctxPointer, byte[] adInfo);
	public static native void AdInfoListener_onAdInfoChanged(long pointer, long ctxPointer, byte[] adInfo);

	/**
	 * Used for both interstitial and rewarded AdInfo listener registration; equality on the
	 * pointer pair lets removal match an earlier add.
	 */
	public static class NativeAdInfoListener implements AdInfoListener
	{
		private final long pointer;
		private final long ctxPointer;

		public NativeAdInfoListener(long _pointer, long _ctxPointer)
		{
			pointer = _pointer;
			ctxPointer = _ctxPointer;
		}

		@Override
		public void onAdLoaded(AdInfo adInfo)
		{
			// Encoding before posting means later changes to the AdInfo object cannot affect what
			// native code receives.
			byte[] _adInfo = adInfoToBytes(adInfo);
			final byte[] __adInfo = _adInfo;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					AdInfoListener_onAdLoaded(pointer, ctxPointer, __adInfo);
				}
			});
		}

		@Override
		public void onAdInfoChanged(AdInfo adInfo)
		{
			byte[] _adInfo = adInfoToBytes(adInfo);
			final byte[] __adInfo = _adInfo;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					AdInfoListener_onAdInfoChanged(pointer, ctxPointer, __adInfo);
				}
			});
		}

		@Override
		public boolean equals(final Object object)
		{
			if (object instanceof NativeAdInfoListener)
			{
				final NativeAdInfoListener listener = (NativeAdInfoListener) object;
				return (pointer == listener.pointer) && (ctxPointer == listener.ctxPointer);
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			int result = Long.hashCode(pointer);
			result = Long.hashCode(ctxPointer) ^ result;
			return result;
		}
	}

	/**
	 * Registration wraps the pointer pair in a new NativeAdInfoListener; whether duplicates are
	 * kept is up to the implementation.
	 */
	public static void addInterstitialAdInfoListener(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdInfoListener listener = new NativeAdInfoListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.addInterstitialAdInfoListener(listener);
	}

	/**
	 * The wrapper built here is a new object, so it can only match the registered one through the
	 * pointer-pair equals and hashCode.
	 */
	public static void removeInterstitialAdInfoListener(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdInfoListener listener = new NativeAdInfoListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.removeInterstitialAdInfoListener(listener);
	}

	public static void addRewardedAdInfoListener(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdInfoListener listener = new NativeAdInfoListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.addRewardedAdInfoListener(listener);
	}

	public static void removeRewardedAdInfoListener(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdInfoListener listener = new NativeAdInfoListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.removeRewardedAdInfoListener(listener);
	}

	/**
	 * onAdRevenueEmpty carries no payload; onAdRevenueReceived carries ImpressionLevelData encoded
	 * by writeImpressionLevelData.
	 */
	public static native void AdRevenueListener_onAdRevenueEmpty(long pointer, long ctxPointer);
	public static native void AdRevenueListener_onAdRevenueReceived(long pointer, long ctxPointer, byte[] data);

	/**
	 * Returns the plugin info encoded as a null flag plus the SDK version array, or just the null
	 * flag when the implementation returns null.
	 */
	public static byte[] getPluginInfo(int handle)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		return convert_AdvertisingPluginInfo_To_ByteArray(implementation.getPluginInfo());
	}

	/**
	 * Revenue events go to native code with the pointer pair given at registration.
	 */
	public static class NativeAdRevenueListener implements AdRevenueListener
	{
		private final long pointer;
		private final long ctxPointer;

		public NativeAdRevenueListener(long _pointer, long _ctxPointer)
		{
			pointer = _pointer;
			ctxPointer = _ctxPointer;
		}

		@Override
		public void onAdRevenueReceived(ImpressionLevelData data)
		{
			// A null ImpressionLevelData is still sent, as bytes that hold only the null flag.
			byte[] _data = impressionLevelDataToBytes(data);
			final byte[] __data = _data;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					AdRevenueListener_onAdRevenueReceived(pointer, ctxPointer, __data);
				}
			});
		}

		/**
		 * Nothing is encoded for the empty case; only the two pointers are posted.
		 */
		@Override
		public void onAdRevenueEmpty()
		{
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					AdRevenueListener_onAdRevenueEmpty(pointer, ctxPointer);
				}
			});
		}

		@Override
		public boolean equals(final Object object)
		{
			if (object instanceof NativeAdRevenueListener)
			{
				final NativeAdRevenueListener listener = (NativeAdRevenueListener) object;
				return (pointer == listener.pointer) && (ctxPointer == listener.ctxPointer);
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			int result = Long.hashCode(pointer);
			result = Long.hashCode(ctxPointer) ^ result;
			return result;
		}
	}

	/**
	 * Add and remove each build a new wrapper; equality on the pointer pair is what lets a later
	 * removal match the earlier add.
	 */
	public static void addAdRevenueListener(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdRevenueListener listener = new NativeAdRevenueListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.addAdRevenueListener(listener);
	}

	public static void removeAdRevenueListener(int handle, long listenerPointer, long listenerCtxPointer)
	{
		AdRevenueListener listener = new NativeAdRevenueListener(listenerPointer, listenerCtxPointer);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.removeAdRevenueListener(listener);
	}

	/**
	 * type and adInfo arrive as separate encoded arrays, each with its own null flag.
	 */
	public static native void OfferListener_onOffersAvailable(long pointer, long ctxPointer, byte[] type, byte[] adInfo);
	public static native void OfferListener_onOffersNotAvailable(long pointer, long ctxPointer, byte[] type, byte[] error);
	public static native void OfferListener_onOffersError(long pointer, long ctxPointer, byte[] error, String message, byte[] type, byte[] adSdkError);

	/**
	 * Built per request in askForInterstitialOffer and askForRewardedOffer, so each response goes
	 * to the pointer pair of the request that made it.
	 */
	public static class NativeOfferListener implements OfferListener
	{
		private final long pointer;
		private final long ctxPointer;

		public NativeOfferListener(long _pointer, long _ctxPointer)
		{
			pointer = _pointer;
			ctxPointer = _ctxPointer;
		}

		@Override
		public void onOffersAvailable(AdvertisingTypes type, AdInfo adInfo)
		{
			// Both arguments are encoded before posting; either can be null and still produces a
			// flag-only array.
			byte[] _type = advertisingTypesToBytes(type);
			final byte[] __type = _type;
			byte[] _adInfo = adInfoToBytes(adInfo);
			final byte[] __adInfo = _adInfo;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					OfferListener_onOffersAvailable(pointer, ctxPointer, __type, __adInfo);
				}
			});
		}

		@Override
		public void onOffersNotAvailable(AdvertisingTypes type, AdSdkError error)
		{
			byte[] _type = advertisingTypesToBytes(type);
			final byte[] __type = _type;
			byte[] _error = adSdkErrorToBytes(error);
			final byte[] __error = _error;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					OfferListener_onOffersNotAvailable(pointer, ctxPointer, __type, __error);
				}
			});
		}

		@Override
		public void onOffersError(AdvertisingError error, String message, AdvertisingTypes type, AdSdkError adSdkError)
		{
			// All three object arguments are encoded separately on the calling thread, and the
			// message travels as a String.
			byte[] _error = advertisingErrorToBytes(error);
			final byte[] __error = _error;
			final String _message = message;
			byte[] _type = advertisingTypesToBytes(type);
			final byte[] __type = _type;
			byte[] _adSdkError = adSdkErrorToBytes(adSdkError);
			final byte[] __adSdkError = _adSdkError;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					OfferListener_onOffersError(pointer, ctxPointer, __error, _message, __type, __adSdkError);
				}
			});
		}

		@Override
		public boolean equals(final Object object)
		{
			if (object instanceof NativeOfferListener)
			{
				final NativeOfferListener listener = (NativeOfferListener) object;
				return (pointer == listener.pointer) && (ctxPointer == listener.ctxPointer);
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			int result = Long.hashCode(pointer);
			result = Long.hashCode(ctxPointer) ^ result;
			return result;
		}
	}

	/**
	 * Each video callback identifies the ad type with an encoded AdvertisingTypes value.
	 */
	public static native void VideoListener_onVideoFinished(long pointer, long ctxPointer, byte[] type);
	public static native void VideoListener_onVideoAborted(long pointer, long ctxPointer, byte[] type);
	public static native void VideoListener_onVideoError(long pointer, long ctxPointer, byte[] error, String message, byte[] type, byte[] adSdkError);

	/**
	 * Built per play call, so each playback reports to the pointer pair passed with that call.
	 */
	public static class NativeVideoListener implements VideoListener
	{
		private final long pointer;
		private final long ctxPointer;

		public NativeVideoListener(long _pointer, long _ctxPointer)
		{
			pointer = _pointer;
			ctxPointer = _ctxPointer;
		}

		@Override
		public void onVideoFinished(AdvertisingTypes type)
		{
			// Only the ad type is encoded; the posted task holds that byte array and the two
			// pointers.
			byte[] _type = advertisingTypesToBytes(type);
			final byte[] __type = _type;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					VideoListener_onVideoFinished(pointer, ctxPointer, __type);
				}
			});
		}

		@Override
		public void onVideoAborted(AdvertisingTypes type)
		{
			byte[] _type = advertisingTypesToBytes(type);
			final byte[] __type = _type;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					VideoListener_onVideoAborted(pointer, ctxPointer, __type);
				}
			});
		}

		@Override
		public void onVideoError(AdvertisingError error, String message, AdvertisingTypes type, AdSdkError adSdkError)
		{
			// Encoded in the same order as the arguments of the native VideoListener_onVideoError.
			byte[] _error = advertisingErrorToBytes(error);
			final byte[] __error = _error;
			final String _message = message;
			byte[] _type = advertisingTypesToBytes(type);
			final byte[] __type = _type;
			byte[] _adSdkError = adSdkErrorToBytes(adSdkError);
			final byte[] __adSdkError = _adSdkError;
			new RenderingThreadRunner().run(new Runnable()
			{
				@Override
				public void run()
				{
					VideoListener_onVideoError(pointer, ctxPointer, __error, _message, __type, __adSdkError);
				}
			});
		}

		@Override
		public boolean equals(final Object object)
		{
			if (object instanceof NativeVideoListener)
			{
				final NativeVideoListener listener = (NativeVideoListener) object;
				return (pointer == listener.pointer) && (ctxPointer == listener.ctxPointer);
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			int result = Long.hashCode(pointer);
			result = Long.hashCode(ctxPointer) ^ result;
			return result;
		}
	}

	/**
	 * No arguments are passed and nothing is returned; the call goes to the implementation at this
	 * handle.
	 */
	public static void validationHelper(int handle)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.validationHelper();
	}

	/**
	 * Takes only the handle; the implementation decides what shutting down ad quality involves.
	 */
	public static void shutdownAdQuality(int handle)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.shutdownAdQuality();
	}

	/**
	 * fixedBidFloorsItem is null when the bytes carry a null flag or fail to decode; the
	 * prediction is passed through as a primitive double.
	 */
	public static void initBidFloors(int handle, byte[] fixedBidFloors, double bidFloorsPrediction)
	{
		Map<Double, String> fixedBidFloorsItem = convert_ByteArray_To_DoubleToStringMap(fixedBidFloors);
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.initBidFloors(fixedBidFloorsItem, bidFloorsPrediction);
	}

	/**
	 * Takes only the handle; what is cleared is up to the implementation stored at that index.
	 */
	public static void cleanUpBidFloors(int handle)
	{
		AdvertisingProtocol implementation = implementations.get(handle);
		implementation.cleanUpBidFloors();
	}
}
