package com.ellelin.mobile.api.billing.externalbilling;

/**
 * The store's programs for paying or linking outside its own billing; native code sends the
 * ordinal. On Android every call uses Play's external content links program.
 */
public enum ExternalBillingProgram {
    EXTERNAL_CONTENT_LINK,
    EXTERNAL_OFFER
}
