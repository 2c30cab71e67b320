/*
 * Bridges native code to pluggable BillingProtocol implementations that are kept in a static list,
 * where a list index serves as the handle the native side passes back on every call. A Supplier
 * must be installed with initialize(Supplier) first. After that, link() creates an implementation
 * and returns its handle, and unlink() frees that slot so it can be reused. The static entry
 * points decode byte-array arguments, wrap each native pointer pair in a Native* listener, and
 * forward the call to the implementation chosen by the handle. Results travel back through those
 * listeners: each one serializes its result object into a byte array with the write* helpers, then
 * hands a Runnable to RenderingThreadRunner, which calls the matching native method with the
 * stored pointers. In the wire format, every nullable value starts with a boolean that is true for
 * null, enums are written as ordinals, and lists and maps are prefixed with their size.
 */
package com.ellelin.mobile.api.billing;

import com.ellelin.mobile.api.billing.common.BillingCommonHandler;
import com.ellelin.mobile.api.billing.common.BillingError;
import com.ellelin.mobile.api.billing.common.BillingPaymentResult;
import com.ellelin.mobile.api.billing.common.BillingPaymentsRestoreResult;
import com.ellelin.mobile.api.billing.common.BillingProductDetailsMapResult;
import com.ellelin.mobile.api.billing.common.BillingProductDetailsResult;
import com.ellelin.mobile.api.billing.common.BillingPurchasesInfoResult;
import com.ellelin.mobile.api.billing.common.BillingResult;
import com.ellelin.mobile.api.billing.common.BillingStringResult;
import com.ellelin.mobile.api.billing.externalbilling.EligibilityForExternalBillingProgramCallback;
import com.ellelin.mobile.api.billing.externalbilling.ExternalBillingProgram;
import com.ellelin.mobile.api.billing.externalbilling.ExternalTransactionTokenCallback;
import com.ellelin.mobile.api.billing.externalbilling.LaunchExternalLinkCallback;
import com.ellelin.mobile.bridge.ObjectMapper;
import com.ellelin.mobile.utils.MemoryOutputStream;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.ErrorReporter;
import unnamed.GlExceptionLogger;

/**
 * Static-only bridge class. writeString and convert_ByteArray_To_StringArray come from the
 * ObjectMapper superclass, so string encoding and string-array decoding follow whatever format
 * that class defines.
 */
public final class AndroidBillingProtocol extends ObjectMapper {
  /**
   * Handle table. A handle is an index into this list, and a slot holds null once unlink has
   * released it. The list never shrinks, so the handles that are still live keep their indices
   * after other handles are unlinked.
   */
  private static List<BillingProtocol> implementations;
  /**
   * Factory used by link(). It stays null until initialize(Supplier) runs, so calling link()
   * before that throws NullPointerException when it calls get().
   */
  private static Supplier implementationSupplier;

  /**
   * Factory for implementations. link() calls get() exactly once per call and stores the returned
   * object in the slot it hands out.
   */
  public interface Supplier {
    BillingProtocol get();
  }

  static {
    // The table starts with no entries, so the first link() call returns handle 0.
    implementations = CollectionUtils.emptyList();
  }

  /**
   * Public so the Native* listeners can reuse it. A null result becomes a single true null flag
   * with no further fields.
   */
  public static byte[] serializeBillingPaymentResult(BillingPaymentResult operation) {
    return convert_BillingPaymentResult_To_ByteArray(operation);
  }

  /**
   * Precondition shared by all entry points that take implIndex, except getImplementation and
   * unlink: the index must be a live handle returned by link(). An index outside the list makes
   * List.get throw, and an unlinked slot yields null, so the forwarded call throws
   * NullPointerException. The handler wraps the native pointer pair, and the implementation's
   * onFinished reports back through BillingCommonHandler_onFinished.
   */
  public static void acknowledgePayment(int implIndex, String purchaseToken, long commonHandlerRefPointer, long commonHandlerScopePointer) {
    BillingCommonHandler callback = new NativeBillingCommonHandler(commonHandlerRefPointer, commonHandlerScopePointer);
    implementations.get(implIndex).acknowledgePayment(purchaseToken, callback);
  }

  /**
   * Serializes the restore result in this order: null flag, receipt string, transaction id, then
   * the error.
   */
  public static byte[] serializeBillingPaymentsRestoreResult(BillingPaymentsRestoreResult operation) {
    return convert_BillingPaymentsRestoreResult_To_ByteArray(operation);
  }

  /**
   * Creates a fresh listener for this request. Its completion is reported through
   * RefundRequestListener_onFinished with a serialized BillingResult.
   */
  public static void beginRefundProcess(int implIndex, String productId, long refundRequestListenerRefPointer, long refundRequestListenerScopePointer) {
    RefundRequestListener callback = new NativeRefundRequestListener(refundRequestListenerRefPointer, refundRequestListenerScopePointer);
    implementations.get(implIndex).beginRefundProcess(productId, callback);
  }

  /**
   * Serializes a result carrying a map of product id to product details, followed by the error.
   */
  public static byte[] serializeBillingProductDetailsMapResult(BillingProductDetailsMapResult operation) {
    return convert_BillingProductDetailsMapResult_To_ByteArray(operation);
  }

  /**
   * The billing program arrives encoded as a null flag followed by an ordinal. If decoding fails,
   * p_billingProgram is null, and the implementation receives it unchanged. The external link
   * string is passed through without being touched.
   */
  public static void checkIfExternalLinkCanBeOpenedManually(int implIndex, byte[] billingProgram, String externalLink, long callbackRefPointer, long callbackScopePointer) {
    ExternalBillingProgram p_billingProgram = convert_ByteArray_To_ExternalBillingProgram(billingProgram);
    LaunchExternalLinkCallback callback = new NativeLaunchExternalLinkCallback(callbackRefPointer, callbackScopePointer);
    implementations.get(implIndex).checkIfExternalLinkCanBeOpenedManually(p_billingProgram, externalLink, callback);
  }

  /**
   * The program is decoded the same way as in the other external-billing entry points. The answer
   * comes back as a BillingResult through the eligibility native callback.
   */
  public static void checkIfUserIsEligibleForExternalBillingProgram(int implIndex, byte[] billingProgram, long callbackRefPointer, long callbackScopePointer) {
    ExternalBillingProgram p_billingProgram = convert_ByteArray_To_ExternalBillingProgram(billingProgram);
    EligibilityForExternalBillingProgramCallback callback = new NativeEligibilityForExternalBillingProgramCallback(callbackRefPointer, callbackScopePointer);
    implementations.get(implIndex).checkIfUserIsEligibleForExternalBillingProgram(p_billingProgram, callback);
  }

  /**
   * Uses the same handler type as acknowledgePayment. Only the implementation method that gets
   * called differs.
   */
  public static void completePayment(int implIndex, String purchaseToken, long commonHandlerRefPointer, long commonHandlerScopePointer) {
    BillingCommonHandler callback = new NativeBillingCommonHandler(commonHandlerRefPointer, commonHandlerScopePointer);
    implementations.get(implIndex).completePayment(purchaseToken, callback);
  }

  /**
   * Each call builds a new MemoryOutputStream, so the returned array belongs to this call alone
   * and is never shared between callbacks.
   */
  private static byte[] convert_BillingPaymentResult_To_ByteArray(BillingPaymentResult value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeBillingPaymentResult(value, stream);
    return stream.getByteArray();
  }

  /**
   * Same pattern as the other result converters: a fresh stream, one writer call, then the
   * stream's bytes.
   */
  private static byte[] convert_BillingPaymentsRestoreResult_To_ByteArray(BillingPaymentsRestoreResult value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeBillingPaymentsRestoreResult(value, stream);
    return stream.getByteArray();
  }

  /**
   * Used for active-subscription results. The map entries are written in the map's own iteration
   * order.
   */
  private static byte[] convert_BillingProductDetailsMapResult_To_ByteArray(BillingProductDetailsMapResult value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeBillingProductDetailsMapResult(value, stream);
    return stream.getByteArray();
  }

  /**
   * Used for product-details results, which hold a list rather than a map.
   */
  private static byte[] convert_BillingProductDetailsResult_To_ByteArray(BillingProductDetailsResult value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeBillingProductDetailsResult(value, stream);
    return stream.getByteArray();
  }

  /**
   * Used for the not-validated purchases result. The purchase list inside it is written by the
   * same list writer that serializeListOfPurchaseInfos uses.
   */
  private static byte[] convert_BillingPurchasesInfoResult_To_ByteArray(BillingPurchasesInfoResult value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeBillingPurchasesInfoResult(value, stream);
    return stream.getByteArray();
  }

  /**
   * A BillingResult carries only an error, so a non-null result with no error serializes as two
   * true/false flags: false for the result, then true for the null error.
   */
  private static byte[] convert_BillingResult_To_ByteArray(BillingResult value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeBillingResult(value, stream);
    return stream.getByteArray();
  }

  /**
   * Writes the result string before the error. Native code has to read them in that order.
   */
  private static byte[] convert_BillingStringResult_To_ByteArray(BillingStringResult value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeBillingStringResult(value, stream);
    return stream.getByteArray();
  }

  /**
   * Decodes one program value and returns null on any IOException, after logging it. For example,
   * an empty array makes readBoolean hit end of stream and throw EOFException, which lands in the
   * catch block, so the method returns null. The try-with-resources closes the stream on both
   * paths.
   */
  private static ExternalBillingProgram convert_ByteArray_To_ExternalBillingProgram(byte[] value) {
    try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
      return readExternalBillingProgram(stream);
    } catch (IOException e) {
      GlExceptionLogger.log(e);
    }
    return null;
  }

  /**
   * Same decoding scheme as the other byte-to-enum converters. A null result means either that an
   * explicit null flag was sent or that decoding failed, and callers cannot tell the two apart.
   */
  private static StoreKitVersion convert_ByteArray_To_StoreKitVersion(byte[] value) {
    try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
      return readStoreKitVersion(stream);
    } catch (IOException e) {
      GlExceptionLogger.log(e);
    }
    return null;
  }

  /**
   * Only updateSubscription uses this converter. A decoding failure makes the implementation
   * receive a null proration mode.
   */
  private static SubscriptionProrationMode convert_ByteArray_To_SubscriptionProrationMode(byte[] value) {
    try (DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value))) {
      return readSubscriptionProrationMode(stream);
    } catch (IOException e) {
      GlExceptionLogger.log(e);
    }
    return null;
  }

  /**
   * Serializes a purchase list as a null flag, then a size, then each element with its own null
   * flag.
   */
  private static byte[] convert_ListOfPurchaseInfos_To_ByteArray(List<PurchaseInfo> value) {
    MemoryOutputStream stream = new MemoryOutputStream();
    writeListOfPurchaseInfos(value, stream);
    return stream.getByteArray();
  }

  /**
   * Decodes the program and forwards the request. The token, or an error, comes back as a
   * BillingStringResult.
   */
  public static void createTransactionTokenForExternalBillingProgram(int implIndex, byte[] billingProgram, long callbackRefPointer, long callbackScopePointer) {
    ExternalBillingProgram p_billingProgram = convert_ByteArray_To_ExternalBillingProgram(billingProgram);
    ExternalTransactionTokenCallback callback = new NativeExternalTransactionTokenCallback(callbackRefPointer, callbackScopePointer);
    implementations.get(implIndex).createTransactionTokenForExternalBillingProgram(p_billingProgram, callback);
  }

  /**
   * Wrapper used by NativeProductsDetailsListener before it posts to native code.
   */
  public static byte[] serializeBillingProductDetailsResult(BillingProductDetailsResult operation) {
    return convert_BillingProductDetailsResult_To_ByteArray(operation);
  }

  /**
   * Wrapper used by NativeNotValidatedPurchasesListener.
   */
  public static byte[] serializeBillingPurchasesInfoResult(BillingPurchasesInfoResult operation) {
    return convert_BillingPurchasesInfoResult_To_ByteArray(operation);
  }

  /**
   * Shared by every listener whose result is a plain BillingResult: initialization, refund, common
   * handler, open URL and eligibility.
   */
  public static byte[] serializeBillingResult(BillingResult operation) {
    return convert_BillingResult_To_ByteArray(operation);
  }

  /**
   * One of the few synchronous entry points: the formatted string is returned directly and no
   * listener is involved. The amount is passed through in micros, and any unit conversion is left
   * to the implementation.
   */
  public static String formatPrice(int implIndex, long amountMicros, String currencyCode, String locale) {
    return implementations.get(implIndex).formatPrice(amountMicros, currencyCode, locale);
  }

  /**
   * Shared by the store-id, billing-location, transaction-token and external-link callbacks.
   */
  public static byte[] serializeBillingStringResult(BillingStringResult operation) {
    return convert_BillingStringResult_To_ByteArray(operation);
  }

  /**
   * Product ids arrive as one byte array decoded by ObjectMapper. fromTimestamp is forwarded
   * without any check. The result, a map of product details, comes back through
   * ActiveSubscriptionsListener_onFinished.
   */
  public static void getActiveSubscriptions(int implIndex, long fromTimestamp, byte[] productIds, long listenerRefPointer, long listenerScopePointer) {
    String[] p_productIds = ObjectMapper.convert_ByteArray_To_StringArray(productIds);
    ActiveSubscriptionsListener callback = new NativeActiveSubscriptionsListener(listenerRefPointer, listenerScopePointer);
    implementations.get(implIndex).getActiveSubscriptions(fromTimestamp, p_productIds, callback);
  }

  /**
   * The only lookup that validates its index. For an index outside 0..size-1, it reports an
   * "Invalid handle" message and returns null. An index that is in range but was unlinked also
   * returns null, with no report, because the slot itself holds null.
   */
  public static BillingProtocol getImplementation(int implIndex) {
    if (implIndex < 0 || implIndex >= implementations.size()) {
      ErrorReporter.report(CollectionUtils.buildMessage(implIndex, "Invalid handle: "));
      return null;
    }
    return implementations.get(implIndex);
  }

  /**
   * Uses the same product-id decoding as getActiveSubscriptions. Here the result is a list of
   * details rather than a map.
   */
  public static void getProductsDetails(int implIndex, byte[] productIds, long productsDetailsListenerRefPointer, long productsDetailsListenerScopePointer) {
    String[] p_productIds = ObjectMapper.convert_ByteArray_To_StringArray(productIds);
    ProductsDetailsListener callback = new NativeProductsDetailsListener(productsDetailsListenerRefPointer, productsDetailsListenerScopePointer);
    implementations.get(implIndex).getProductsDetails(p_productIds, callback);
  }

  /**
   * Also used by NativePendingPurchasesStatusListener, which sends the bare list without a
   * wrapping result object.
   */
  public static byte[] serializeListOfPurchaseInfos(List<PurchaseInfo> operation) {
    return convert_ListOfPurchaseInfos_To_ByteArray(operation);
  }

  /**
   * Starts an implementation that is already linked, unlike initialize(Supplier), which only
   * installs the factory. If the version bytes cannot be decoded, the implementation receives a
   * null version.
   */
  public static void initialize(int implIndex, byte[] version, long initializationListenerRefPointer, long initializationListenerScopePointer) {
    StoreKitVersion p_version = convert_ByteArray_To_StoreKitVersion(version);
    InnerInitializationListener callback = new NativeInnerInitializationListener(initializationListenerRefPointer, initializationListenerScopePointer);
    implementations.get(implIndex).initialize(p_version, callback);
  }

  /**
   * Synchronous query with the same handle precondition as the other entry points.
   */
  public static boolean isRestorePaymentsAvailable(int implIndex) {
    return implementations.get(implIndex).isRestorePaymentsAvailable();
  }

  /**
   * Shares its callback type with checkIfExternalLinkCanBeOpenedManually. Only the implementation
   * method that gets called differs.
   */
  public static void launchExternalLinkAutomatically(int implIndex, byte[] billingProgram, String externalLink, long callbackRefPointer, long callbackScopePointer) {
    ExternalBillingProgram p_billingProgram = convert_ByteArray_To_ExternalBillingProgram(billingProgram);
    LaunchExternalLinkCallback callback = new NativeLaunchExternalLinkCallback(callbackRefPointer, callbackScopePointer);
    implementations.get(implIndex).launchExternalLinkAutomatically(p_billingProgram, externalLink, callback);
  }

  /**
   * Hands out the lowest freed slot if there is one, and otherwise appends a slot. For example, if
   * the slots are [a, null, c], indexOf(null) returns 1, the new implementation fills slot 1, and
   * 1 is returned. If the slots are [a, b], indexOf returns -1, so the new implementation is
   * appended and 2 is returned.
   */
  public static int link() {
    int idx = implementations.indexOf(null);
    if (idx < 0) {
      // The size is read before add, so it equals the index the new element will take.
      int implIndex = implementations.size();
      // get() runs before the list is changed. If the supplier throws, no slot is taken and no
      // handle is returned.
      BillingProtocol impl = implementationSupplier.get();
      implementations.add(impl);
      return implIndex;
    }
    // Reuses the freed slot, so the new implementation gets the same handle number as an earlier,
    // unlinked one.
    BillingProtocol impl = implementationSupplier.get();
    implementations.set(idx, impl);
    return idx;
  }

  /**
   * Forwards productId and itemId unchanged. The listener may be called more than once, and each
   * call to onPaymentUpdated posts a separate native call.
   */
  public static void makePayment(int implIndex, String productId, String itemId, long paymentListenerRefPointer, long paymentListenerScopePointer) {
    PaymentListener callback = new NativePaymentListener(paymentListenerRefPointer, paymentListenerScopePointer);
    implementations.get(implIndex).makePayment(productId, itemId, callback);
  }

  /**
   * Reads a one-byte null flag and then a four-byte big-endian ordinal, as DataInputStream defines
   * them. For example, bytes 0,0,0,0,1 give ordinal 1, which maps to values()[1]. A single byte 1
   * gives null.
   */
  private static ExternalBillingProgram readExternalBillingProgram(DataInputStream stream) throws IOException {
    boolean p_isNull = stream.readBoolean();
    if (p_isNull) {
      return null;
    }
    int value = stream.readInt();
    // The ordinal is mapped by declaration order, so reordering the enum's constants changes which
    // value an incoming number means. The number must be in the range 0..values().length-1.
    return ExternalBillingProgram.values()[value];
  }

  /**
   * Same null-flag-plus-ordinal layout as readExternalBillingProgram.
   */
  private static StoreKitVersion readStoreKitVersion(DataInputStream stream) throws IOException {
    boolean p_isNull = stream.readBoolean();
    if (p_isNull) {
      return null;
    }
    int value = stream.readInt();
    // Maps by declaration order, just like the write side, which sends ordinal().
    return StoreKitVersion.values()[value];
  }

  /**
   * Same layout again. It is only reached through updateSubscription's converter.
   */
  private static SubscriptionProrationMode readSubscriptionProrationMode(DataInputStream stream) throws IOException {
    boolean p_isNull = stream.readBoolean();
    if (p_isNull) {
      return null;
    }
    int value = stream.readInt();
    // The ordinal indexes values(), so the encoder must have used the same constant order.
    return SubscriptionProrationMode.values()[value];
  }

  /**
   * Builds a new wrapper from the pointer pair instead of looking up the one created by
   * setPendingPurchaseStatusListener. Because equals and hashCode depend only on the two pointers,
   * the two wrappers compare equal whenever the same pointers are passed.
   */
  public static void removePendingPurchaseStatusListener(int implIndex, long listenerRefPointer, long listenerScopePointer) {
    PendingPurchasesStatusListener callback = new NativePendingPurchasesStatusListener(listenerRefPointer, listenerScopePointer);
    implementations.get(implIndex).removePendingPurchaseStatusListener(callback);
  }

  /**
   * The location arrives later as a BillingStringResult through
   * BillingLocationCallback_onFinished.
   */
  public static void requestBillingLocation(int implIndex, long callbackRefPointer, long callbackScopePointer) {
    BillingLocationCallback callback = new NativeBillingLocationCallback(callbackRefPointer, callbackScopePointer);
    implementations.get(implIndex).requestBillingLocation(callback);
  }

  /**
   * hwnd and key are passed to the implementation as strings without being parsed here.
   */
  public static void requestMicrosoftStoreIdKey(int implIndex, String hwnd, String key, long callbackRefPointer, long callbackScopePointer) {
    MicrosoftStoreIdKeyRequestHandler callback = new NativeMicrosoftStoreIdKeyRequestHandler(callbackRefPointer, callbackScopePointer);
    implementations.get(implIndex).requestMicrosoftStoreIdKey(hwnd, key, callback);
  }

  /**
   * Both not-validated-purchase requests use the same listener type and native callback. Only the
   * implementation method differs.
   */
  public static void requestNotValidatedPurchases(int implIndex, long notValidatedPurchasesListenerRefPointer, long notValidatedPurchasesListenerScopePointer) {
    NotValidatedPurchasesListener callback = new NativeNotValidatedPurchasesListener(notValidatedPurchasesListenerRefPointer, notValidatedPurchasesListenerScopePointer);
    implementations.get(implIndex).requestNotValidatedPurchases(callback);
  }

  /**
   * Differs from requestNotValidatedPurchases only in the implementation method it calls.
   */
  public static void requestNotValidatedPurchasesForPayment(int implIndex, long notValidatedPurchasesListenerRefPointer, long notValidatedPurchasesListenerScopePointer) {
    NotValidatedPurchasesListener callback = new NativeNotValidatedPurchasesListener(notValidatedPurchasesListenerRefPointer, notValidatedPurchasesListenerScopePointer);
    implementations.get(implIndex).requestNotValidatedPurchasesForPayment(callback);
  }

  /**
   * The restore result carries a receipt string, a transaction id and an error. It is serialized
   * when the listener fires.
   */
  public static void restorePayments(int implIndex, long paymentsRestoreListenerRefPointer, long paymentsRestoreListenerScopePointer) {
    PaymentsRestoreListener callback = new NativePaymentsRestoreListener(paymentsRestoreListenerRefPointer, paymentsRestoreListenerScopePointer);
    implementations.get(implIndex).restorePayments(callback);
  }

  /**
   * Registers a listener that may fire repeatedly. Each status update posts its own native call
   * with the serialized purchase list.
   */
  public static void setPendingPurchaseStatusListener(int implIndex, long listenerRefPointer, long listenerScopePointer) {
    PendingPurchasesStatusListener callback = new NativePendingPurchasesStatusListener(listenerRefPointer, listenerScopePointer);
    implementations.get(implIndex).setPendingPurchaseStatusListener(callback);
  }

  /**
   * The outcome comes back as a plain BillingResult through OpenUrlListener_onFinished.
   */
  public static void startWebCheckout(int implIndex, String itemId, long openUrlListenerRefPointer, long openUrlListenerScopePointer) {
    OpenUrlListener callback = new NativeOpenUrlListener(openUrlListenerRefPointer, openUrlListenerScopePointer);
    implementations.get(implIndex).startWebCheckout(itemId, callback);
  }

  /**
   * Clears the slot instead of removing it, so the indices of the other handles stay valid.
   * Out-of-range indices are reported and ignored. Unlinking an index that was already unlinked
   * just writes null again.
   */
  public static void unlink(int implIndex) {
    if (implIndex < 0 || implIndex >= implementations.size()) {
      ErrorReporter.report(CollectionUtils.buildMessage(implIndex, "Invalid handle: "));
      return;
    }
    implementations.set(implIndex, null);
  }

  /**
   * Reuses the payment listener and its native callback, so subscription changes report back in
   * the same BillingPaymentResult format as makePayment.
   */
  public static void updateSubscription(int implIndex, String productId, String oldItemId, byte[] subscriptionProrationMode, String newProductId, long listenerRefPointer, long listenerScopePointer) {
    SubscriptionProrationMode p_subscriptionProrationMode = convert_ByteArray_To_SubscriptionProrationMode(subscriptionProrationMode);
    PaymentListener callback = new NativePaymentListener(listenerRefPointer, listenerScopePointer);
    implementations.get(implIndex).updateSubscription(productId, oldItemId, p_subscriptionProrationMode, newProductId, callback);
  }

  /**
   * Writes a null flag, then the message string, then the error code, which has its own null flag.
   * A non-null error with a null code therefore ends with a second true flag.
   */
  private static void writeBillingError(BillingError value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    String msg = value.getMessage();
    writeString(msg, stream);
    BillingErrorCode code = value.getCode();
    writeBillingErrorCode(code, stream);
  }

  /**
   * Writes the code as its ordinal, so its meaning depends on the declaration order of
   * BillingErrorCode.
   */
  private static void writeBillingErrorCode(BillingErrorCode value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    stream.writeInt(value.ordinal());
  }

  /**
   * The field order here is the wire order: operation, purchase info, transaction id, product id,
   * pending flag, item id, error. Native readers must follow the same order, so a new field can
   * only be added in matching positions on both sides.
   */
  private static void writeBillingPaymentResult(BillingPaymentResult value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    PaymentOperation operation = value.getOperation();
    writePaymentOperation(operation, stream);
    PurchaseInfo purchaseInfo = value.getPurchaseInfo();
    writePurchaseInfo(purchaseInfo, stream);
    String transactionId = value.getTransactionId();
    writeString(transactionId, stream);
    String productId = value.getProductId();
    writeString(productId, stream);
    boolean pending = value.getPending();
    // A primitive boolean is written without a null flag, because it cannot be null.
    stream.writeBoolean(pending);
    String itemId = value.getItemId();
    writeString(itemId, stream);
    BillingError error = value.getError();
    writeBillingError(error, stream);
  }

  /**
   * A null result writes just the true flag. Otherwise the three fields follow in the order shown.
   */
  private static void writeBillingPaymentsRestoreResult(BillingPaymentsRestoreResult value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    String base64Receipt = value.getBase64Receipt();
    writeString(base64Receipt, stream);
    String transactionId = value.getTransactionId();
    writeString(transactionId, stream);
    BillingError error = value.getError();
    writeBillingError(error, stream);
  }

  /**
   * The map is written with its own null flag, so a non-null result whose map is null still
   * encodes cleanly.
   */
  private static void writeBillingProductDetailsMapResult(BillingProductDetailsMapResult value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    Map<String, ProductDetails> productDetailsMap = value.getProductDetailsMap();
    writeStringToProductDetailsMap(productDetailsMap, stream);
    BillingError error = value.getError();
    writeBillingError(error, stream);
  }

  /**
   * Same shape as the map result, but with a list of product details.
   */
  private static void writeBillingProductDetailsResult(BillingProductDetailsResult value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    List<ProductDetails> productDetails = value.getProductDetails();
    writeListOfProductDetailss(productDetails, stream);
    BillingError error = value.getError();
    writeBillingError(error, stream);
  }

  /**
   * The list writer adds its own null flag and size before the elements.
   */
  private static void writeBillingPurchasesInfoResult(BillingPurchasesInfoResult value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    List<PurchaseInfo> purchasesInfo = value.getPurchasesInfo();
    writeListOfPurchaseInfos(purchasesInfo, stream);
    BillingError error = value.getError();
    writeBillingError(error, stream);
  }

  /**
   * The smallest result layout: a result flag followed by the error encoding.
   */
  private static void writeBillingResult(BillingResult value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    BillingError error = value.getError();
    writeBillingError(error, stream);
  }

  /**
   * The result string goes first, then the error. Both can be null independently.
   */
  private static void writeBillingStringResult(BillingStringResult value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    String resultString = value.getResultString();
    writeString(resultString, stream);
    BillingError error = value.getError();
    writeBillingError(error, stream);
  }

  /**
   * Writes a null flag, an int count, then each element. A null element inside the list becomes a
   * single true flag, so the count still matches the number of encoded items. An empty list writes
   * false followed by a count of 0.
   */
  private static void writeListOfProductDetailss(List<ProductDetails> list, MemoryOutputStream stream) {
    if (list == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    int size = list.size();
    stream.writeInt(size);
    for (int i = 0; i < size; ++i) {
      ProductDetails value = list.get(i);
      writeProductDetails(value, stream);
    }
  }

  /**
   * Same layout as the product-details list. Elements are read by index, in list order.
   */
  private static void writeListOfPurchaseInfos(List<PurchaseInfo> list, MemoryOutputStream stream) {
    if (list == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    int size = list.size();
    stream.writeInt(size);
    for (int i = 0; i < size; ++i) {
      PurchaseInfo value = list.get(i);
      writePurchaseInfo(value, stream);
    }
  }

  /**
   * Same ordinal encoding as the other enum writers.
   */
  private static void writePaymentOperation(PaymentOperation value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    stream.writeInt(value.ordinal());
  }

  /**
   * Writes 14 fields in a fixed order, ending with the valid flag. Numeric fields and booleans
   * have no null flag, while each string goes through writeString.
   */
  private static void writeProductDetails(ProductDetails value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    // Both priceAmount and priceMicros are written as longs. Any relation between them is set by
    // the ProductDetails producer, and nothing here checks it.
    long priceAmount = value.getPriceAmount();
    stream.writeLong(priceAmount);
    long priceMicros = value.getPriceMicros();
    stream.writeLong(priceMicros);
    String productId = value.getProductId();
    writeString(productId, stream);
    String title = value.getTitle();
    writeString(title, stream);
    String productDescription = value.getProductDescription();
    writeString(productDescription, stream);
    String type = value.getType();
    writeString(type, stream);
    String price = value.getPrice();
    writeString(price, stream);
    String priceCurrencyCode = value.getPriceCurrencyCode();
    writeString(priceCurrencyCode, stream);
    String localeIdentifier = value.getLocaleIdentifier();
    writeString(localeIdentifier, stream);
    // An int field, so it has no null marker.
    int subscriptionLength = value.getSubscriptionLength();
    stream.writeInt(subscriptionLength);
    String subscriptionPeriodUnit = value.getSubscriptionPeriodUnit();
    writeString(subscriptionPeriodUnit, stream);
    String data = value.getData();
    writeString(data, stream);
    String extra = value.getExtra();
    writeString(extra, stream);
    boolean valid = value.getValid();
    stream.writeBoolean(valid);
  }

  /**
   * Writes eleven fields in a fixed order. The three booleans (pending, subscription, owned) are
   * written raw, between the strings.
   */
  private static void writePurchaseInfo(PurchaseInfo value, MemoryOutputStream stream) {
    if (value == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    String productId = value.getProductId();
    writeString(productId, stream);
    String extra = value.getExtra();
    writeString(extra, stream);
    boolean pending = value.getPending();
    stream.writeBoolean(pending);
    String json = value.getJson();
    writeString(json, stream);
    String orderId = value.getOrderId();
    writeString(orderId, stream);
    String transactionId = value.getTransactionId();
    writeString(transactionId, stream);
    boolean subscription = value.getSubscription();
    stream.writeBoolean(subscription);
    String purchaseToken = value.getPurchaseToken();
    writeString(purchaseToken, stream);
    String yookassaShopId = value.getYookassaShopId();
    writeString(yookassaShopId, stream);
    String itemId = value.getItemId();
    writeString(itemId, stream);
    boolean owned = value.getOwned();
    stream.writeBoolean(owned);
  }

  /**
   * Writes a null flag, the entry count, then alternating keys and values. The pair order follows
   * entrySet() iteration, so with an unordered map the order of the bytes can differ between calls
   * even for equal content.
   */
  private static void writeStringToProductDetailsMap(Map<String, ProductDetails> map, MemoryOutputStream stream) {
    if (map == null) {
      stream.writeBoolean(true);
      return;
    }
    stream.writeBoolean(false);
    int size = map.size();
    stream.writeInt(size);
    for (Map.Entry<String, ProductDetails> entry : map.entrySet()) {
      String key = entry.getKey();
      writeString(key, stream);
      ProductDetails value = entry.getValue();
      writeProductDetails(value, stream);
    }
  }

  /**
   * Only stores the factory. Implementations already linked stay in their slots, and later link()
   * calls use the new supplier.
   */
  public static void initialize(Supplier supplier) {
    implementationSupplier = supplier;
  }

  /**
   * Implemented in native code. It receives back the same two pointers the entry point was given,
   * plus the serialized BillingResult.
   */
  public static native void InnerInitializationListener_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Holds the native pointer pair for one initialization request. Java never dereferences the
   * pointers; it only passes them back unchanged.
   */
  public static class NativeInnerInitializationListener implements InnerInitializationListener {
    private final long pointer;
    private final long ctxPointer;

    public NativeInnerInitializationListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    /**
     * Static accessors are used so the anonymous Runnable can read the outer listener's fields
     * through an explicit NativeInnerInitializationListener.this.
     */
    public static long getCtxPointer(NativeInnerInitializationListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeInnerInitializationListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeInnerInitializationListener) {
        NativeInnerInitializationListener p_other = (NativeInnerInitializationListener) other;
        // Identity is just the pointer pair, so two wrappers built separately for the same native
        // listener are equal.
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      // XOR keeps hashCode consistent with equals. For example, pointer 5 and ctxPointer 3 give 5
      // ^ 3 = 6, and any pair with equal values hashes to 0.
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingResult result) {
      // Serialization happens on the thread that calls onFinished, before posting. The Runnable
      // therefore captures only the final byte array, not the mutable result object.
      final byte[] l_result = serializeBillingResult(result);
      // A new runner is created per call, and the native callback happens when the runner executes
      // the Runnable, not inside onFinished itself.
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          InnerInitializationListener_onFinished(NativeInnerInitializationListener.getPointer(NativeInnerInitializationListener.this), NativeInnerInitializationListener.getCtxPointer(NativeInnerInitializationListener.this), l_result);
        }
      });
    }
  }

  /**
   * Native counterpart for refund completion. It has the same signature shape as the
   * initialization callback.
   */
  public static native void RefundRequestListener_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Wrapper created per beginRefundProcess call. It differs from the initialization wrapper only
   * in the native method it invokes.
   */
  public static class NativeRefundRequestListener implements RefundRequestListener {
    private final long pointer;
    private final long ctxPointer;

    public NativeRefundRequestListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeRefundRequestListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeRefundRequestListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeRefundRequestListener) {
        NativeRefundRequestListener p_other = (NativeRefundRequestListener) other;
        // Both pointers must match. The same ref pointer with a different scope pointer counts as
        // a different listener.
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingResult result) {
      // Serialized with the same BillingResult encoding used by every plain-result listener.
      final byte[] l_result = serializeBillingResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          RefundRequestListener_onFinished(NativeRefundRequestListener.getPointer(NativeRefundRequestListener.this), NativeRefundRequestListener.getCtxPointer(NativeRefundRequestListener.this), l_result);
        }
      });
    }
  }

  /**
   * Receives the serialized product-details list result.
   */
  public static native void ProductsDetailsListener_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Wraps the pointers from getProductsDetails. Its onFinished takes a BillingProductDetailsResult
   * rather than a plain BillingResult.
   */
  public static class NativeProductsDetailsListener implements ProductsDetailsListener {
    private final long pointer;
    private final long ctxPointer;

    public NativeProductsDetailsListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeProductsDetailsListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeProductsDetailsListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeProductsDetailsListener) {
        NativeProductsDetailsListener p_other = (NativeProductsDetailsListener) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingProductDetailsResult result) {
      // The byte array holds a result flag, the details list, and the error.
      final byte[] l_result = serializeBillingProductDetailsResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          ProductsDetailsListener_onFinished(NativeProductsDetailsListener.getPointer(NativeProductsDetailsListener.this), NativeProductsDetailsListener.getCtxPointer(NativeProductsDetailsListener.this), l_result);
        }
      });
    }
  }

  /**
   * Native callback shared by both not-validated purchase requests.
   */
  public static native void NotValidatedPurchasesListener_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Created by requestNotValidatedPurchases and requestNotValidatedPurchasesForPayment alike. The
   * native side cannot tell from this callback which request produced it.
   */
  public static class NativeNotValidatedPurchasesListener implements NotValidatedPurchasesListener {
    private final long pointer;
    private final long ctxPointer;

    public NativeNotValidatedPurchasesListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeNotValidatedPurchasesListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeNotValidatedPurchasesListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeNotValidatedPurchasesListener) {
        NativeNotValidatedPurchasesListener p_other = (NativeNotValidatedPurchasesListener) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingPurchasesInfoResult result) {
      // Encodes the purchase list and error in the BillingPurchasesInfoResult layout.
      final byte[] l_result = serializeBillingPurchasesInfoResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          NotValidatedPurchasesListener_onFinished(NativeNotValidatedPurchasesListener.getPointer(NativeNotValidatedPurchasesListener.this), NativeNotValidatedPurchasesListener.getCtxPointer(NativeNotValidatedPurchasesListener.this), l_result);
        }
      });
    }
  }

  /**
   * Receives the bare purchase-list encoding: a null flag, a count and the items, with no result
   * wrapper and no error.
   */
  public static native void PendingPurchasesStatusListener_onStatusUpdated(long refPointer, long scopePointer, byte[] purchaseInfoList);

  /**
   * Wrapper for the status listener registered and removed by pointer pair. Its pointer-based
   * equals lets a remove call match an earlier set call that used the same pointers.
   */
  public static class NativePendingPurchasesStatusListener implements PendingPurchasesStatusListener {
    private final long pointer;
    private final long ctxPointer;

    public NativePendingPurchasesStatusListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativePendingPurchasesStatusListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativePendingPurchasesStatusListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativePendingPurchasesStatusListener) {
        NativePendingPurchasesStatusListener p_other = (NativePendingPurchasesStatusListener) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onStatusUpdated(final List<PurchaseInfo> purchaseInfoList) {
      // A null list serializes to a single true flag, which native code sees as a null list.
      final byte[] l_purchaseInfoList = serializeListOfPurchaseInfos(purchaseInfoList);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          PendingPurchasesStatusListener_onStatusUpdated(NativePendingPurchasesStatusListener.getPointer(NativePendingPurchasesStatusListener.this), NativePendingPurchasesStatusListener.getCtxPointer(NativePendingPurchasesStatusListener.this), l_purchaseInfoList);
        }
      });
    }
  }

  /**
   * Native callback for payment and subscription updates.
   */
  public static native void PaymentListener_onPaymentUpdated(long refPointer, long scopePointer, byte[] billingPaymentResult);

  /**
   * Shared by makePayment and updateSubscription. Each onPaymentUpdated call is posted separately,
   * so native code can receive several updates for one request.
   */
  public static class NativePaymentListener implements PaymentListener {
    private final long pointer;
    private final long ctxPointer;

    public NativePaymentListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativePaymentListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativePaymentListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativePaymentListener) {
        NativePaymentListener p_other = (NativePaymentListener) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onPaymentUpdated(final BillingPaymentResult operation) {
      // Uses the seven-field BillingPaymentResult layout, with the embedded PurchaseInfo nested in
      // the middle.
      final byte[] l_billingPaymentResult = serializeBillingPaymentResult(operation);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          PaymentListener_onPaymentUpdated(NativePaymentListener.getPointer(NativePaymentListener.this), NativePaymentListener.getCtxPointer(NativePaymentListener.this), l_billingPaymentResult);
        }
      });
    }
  }

  /**
   * Receives the serialized restore result.
   */
  public static native void PaymentsRestoreListener_onFinished(long refPointer, long scopePointer, byte[] paymentsRestoreResult);

  /**
   * Wrapper created per restorePayments call.
   */
  public static class NativePaymentsRestoreListener implements PaymentsRestoreListener {
    private final long pointer;
    private final long ctxPointer;

    public NativePaymentsRestoreListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativePaymentsRestoreListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativePaymentsRestoreListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativePaymentsRestoreListener) {
        NativePaymentsRestoreListener p_other = (NativePaymentsRestoreListener) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingPaymentsRestoreResult operation) {
      // Encodes the receipt, the transaction id and the error, each marked for null.
      final byte[] l_paymentsRestoreResult = serializeBillingPaymentsRestoreResult(operation);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          PaymentsRestoreListener_onFinished(NativePaymentsRestoreListener.getPointer(NativePaymentsRestoreListener.this), NativePaymentsRestoreListener.getCtxPointer(NativePaymentsRestoreListener.this), l_paymentsRestoreResult);
        }
      });
    }
  }

  /**
   * Native callback for acknowledge and complete operations.
   */
  public static native void BillingCommonHandler_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Created by both acknowledgePayment and completePayment. It implements the imported common
   * BillingCommonHandler interface rather than a same-package listener.
   */
  public static class NativeBillingCommonHandler implements BillingCommonHandler {
    private final long pointer;
    private final long ctxPointer;

    public NativeBillingCommonHandler(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeBillingCommonHandler listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeBillingCommonHandler listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeBillingCommonHandler) {
        NativeBillingCommonHandler p_other = (NativeBillingCommonHandler) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingResult result) {
      // Plain BillingResult encoding, the same as the initialization and refund listeners.
      final byte[] l_result = serializeBillingResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          BillingCommonHandler_onFinished(NativeBillingCommonHandler.getPointer(NativeBillingCommonHandler.this), NativeBillingCommonHandler.getCtxPointer(NativeBillingCommonHandler.this), l_result);
        }
      });
    }
  }

  /**
   * Receives the serialized product-details map result.
   */
  public static native void ActiveSubscriptionsListener_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Wrapper for getActiveSubscriptions. Its result is keyed by string, unlike the list returned
   * for getProductsDetails.
   */
  public static class NativeActiveSubscriptionsListener implements ActiveSubscriptionsListener {
    private final long pointer;
    private final long ctxPointer;

    public NativeActiveSubscriptionsListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeActiveSubscriptionsListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeActiveSubscriptionsListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeActiveSubscriptionsListener) {
        NativeActiveSubscriptionsListener p_other = (NativeActiveSubscriptionsListener) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingProductDetailsMapResult result) {
      // The map's entry order in the bytes follows the map's iteration order.
      final byte[] l_result = serializeBillingProductDetailsMapResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          ActiveSubscriptionsListener_onFinished(NativeActiveSubscriptionsListener.getPointer(NativeActiveSubscriptionsListener.this), NativeActiveSubscriptionsListener.getCtxPointer(NativeActiveSubscriptionsListener.this), l_result);
        }
      });
    }
  }

  /**
   * Native callback for web checkout completion.
   */
  public static native void OpenUrlListener_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Wrapper created per startWebCheckout call.
   */
  public static class NativeOpenUrlListener implements OpenUrlListener {
    private final long pointer;
    private final long ctxPointer;

    public NativeOpenUrlListener(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeOpenUrlListener listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeOpenUrlListener listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeOpenUrlListener) {
        NativeOpenUrlListener p_other = (NativeOpenUrlListener) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingResult result) {
      // Only the error travels back, since BillingResult carries nothing else.
      final byte[] l_result = serializeBillingResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          OpenUrlListener_onFinished(NativeOpenUrlListener.getPointer(NativeOpenUrlListener.this), NativeOpenUrlListener.getCtxPointer(NativeOpenUrlListener.this), l_result);
        }
      });
    }
  }

  /**
   * Native callback carrying the requested key as a string result.
   */
  public static native void MicrosoftStoreIdKeyRequestHandler_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Wrapper created per requestMicrosoftStoreIdKey call.
   */
  public static class NativeMicrosoftStoreIdKeyRequestHandler implements MicrosoftStoreIdKeyRequestHandler {
    private final long pointer;
    private final long ctxPointer;

    public NativeMicrosoftStoreIdKeyRequestHandler(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeMicrosoftStoreIdKeyRequestHandler listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeMicrosoftStoreIdKeyRequestHandler listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeMicrosoftStoreIdKeyRequestHandler) {
        NativeMicrosoftStoreIdKeyRequestHandler p_other = (NativeMicrosoftStoreIdKeyRequestHandler) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingStringResult result) {
      // Encodes the result string and then the error.
      final byte[] l_result = serializeBillingStringResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          MicrosoftStoreIdKeyRequestHandler_onFinished(NativeMicrosoftStoreIdKeyRequestHandler.getPointer(NativeMicrosoftStoreIdKeyRequestHandler.this), NativeMicrosoftStoreIdKeyRequestHandler.getCtxPointer(NativeMicrosoftStoreIdKeyRequestHandler.this), l_result);
        }
      });
    }
  }

  /**
   * Native callback carrying the billing location as a string result.
   */
  public static native void BillingLocationCallback_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Wrapper created per requestBillingLocation call.
   */
  public static class NativeBillingLocationCallback implements BillingLocationCallback {
    private final long pointer;
    private final long ctxPointer;

    public NativeBillingLocationCallback(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeBillingLocationCallback listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeBillingLocationCallback listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeBillingLocationCallback) {
        NativeBillingLocationCallback p_other = (NativeBillingLocationCallback) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingStringResult result) {
      // Same string-result layout as the store-id handler.
      final byte[] l_result = serializeBillingStringResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          BillingLocationCallback_onFinished(NativeBillingLocationCallback.getPointer(NativeBillingLocationCallback.this), NativeBillingLocationCallback.getCtxPointer(NativeBillingLocationCallback.this), l_result);
        }
      });
    }
  }

  /**
   * Native callback for the eligibility check. It carries a plain BillingResult, not a string.
   */
  public static native void EligibilityForExternalBillingProgramCallback_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Implements the imported external-billing callback interface. Unlike the other external-billing
   * callbacks, its result has no string field.
   */
  public static class NativeEligibilityForExternalBillingProgramCallback implements EligibilityForExternalBillingProgramCallback {
    private final long pointer;
    private final long ctxPointer;

    public NativeEligibilityForExternalBillingProgramCallback(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeEligibilityForExternalBillingProgramCallback listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeEligibilityForExternalBillingProgramCallback listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeEligibilityForExternalBillingProgramCallback) {
        NativeEligibilityForExternalBillingProgramCallback p_other = (NativeEligibilityForExternalBillingProgramCallback) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingResult result) {
      // Eligibility is conveyed only through the error part of the result.
      final byte[] l_result = serializeBillingResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          EligibilityForExternalBillingProgramCallback_onFinished(NativeEligibilityForExternalBillingProgramCallback.getPointer(NativeEligibilityForExternalBillingProgramCallback.this), NativeEligibilityForExternalBillingProgramCallback.getCtxPointer(NativeEligibilityForExternalBillingProgramCallback.this), l_result);
        }
      });
    }
  }

  /**
   * Native callback carrying the created transaction token.
   */
  public static native void ExternalTransactionTokenCallback_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Wrapper created per createTransactionTokenForExternalBillingProgram call.
   */
  public static class NativeExternalTransactionTokenCallback implements ExternalTransactionTokenCallback {
    private final long pointer;
    private final long ctxPointer;

    public NativeExternalTransactionTokenCallback(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeExternalTransactionTokenCallback listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeExternalTransactionTokenCallback listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeExternalTransactionTokenCallback) {
        NativeExternalTransactionTokenCallback p_other = (NativeExternalTransactionTokenCallback) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingStringResult result) {
      // The token travels as the result string, with the error after it.
      final byte[] l_result = serializeBillingStringResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          ExternalTransactionTokenCallback_onFinished(NativeExternalTransactionTokenCallback.getPointer(NativeExternalTransactionTokenCallback.this), NativeExternalTransactionTokenCallback.getCtxPointer(NativeExternalTransactionTokenCallback.this), l_result);
        }
      });
    }
  }

  /**
   * Native callback shared by the manual-check and automatic-launch link requests.
   */
  public static native void LaunchExternalLinkCallback_onFinished(long refPointer, long scopePointer, byte[] result);

  /**
   * Created by both external-link entry points. The native side receives the same callback for
   * either request.
   */
  public static class NativeLaunchExternalLinkCallback implements LaunchExternalLinkCallback {
    private final long pointer;
    private final long ctxPointer;

    public NativeLaunchExternalLinkCallback(long pointer, long ctxPointer) {
      this.pointer = pointer;
      this.ctxPointer = ctxPointer;
    }

    public static long getCtxPointer(NativeLaunchExternalLinkCallback listener) {
      return listener.ctxPointer;
    }

    public static long getPointer(NativeLaunchExternalLinkCallback listener) {
      return listener.pointer;
    }

    @Override
    public boolean equals(Object other) {
      if (other instanceof NativeLaunchExternalLinkCallback) {
        NativeLaunchExternalLinkCallback p_other = (NativeLaunchExternalLinkCallback) other;
        if ((this.pointer == p_other.pointer) && (this.ctxPointer == p_other.ctxPointer)) {
          return true;
        }
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Long.hashCode(this.pointer) ^ Long.hashCode(this.ctxPointer);
    }

    @Override
    public void onFinished(final BillingStringResult result) {
      // Encodes the string result the same way as the other string-result callbacks, then posts it
      // through a new runner.
      final byte[] l_result = serializeBillingStringResult(result);
      new RenderingThreadRunner().run(new Runnable() {
        @Override
        public void run() {
          LaunchExternalLinkCallback_onFinished(NativeLaunchExternalLinkCallback.getPointer(NativeLaunchExternalLinkCallback.this), NativeLaunchExternalLinkCallback.getCtxPointer(NativeLaunchExternalLinkCallback.this), l_result);
        }
      });
    }
  }

}
