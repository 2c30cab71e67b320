/*
 * States reported through SignInCredentialStateListener.onSuccess, sent by ordinal.
 */
package com.ellelin.mobile.api.authentication;

public enum CredentialState {
    AUTHORIZED,
    NOT_AUTHORIZED,
    REVOKED,
    TRANSFERRED
}
