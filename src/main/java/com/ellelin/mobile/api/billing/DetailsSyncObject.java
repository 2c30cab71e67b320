package com.ellelin.mobile.api.billing;

/**
 * Joins the two answers of a paired query (in-apps and subscriptions): what the first answer was.
 */
final class DetailsSyncObject {
    enum SyncState {
        OTHER_DETAILS_NOT_RECEIVED,
        OTHER_DETAILS_RECEIVED,
        OTHER_DETAILS_RECEIVED_WITH_ERROR
    }

    SyncState syncState = SyncState.OTHER_DETAILS_NOT_RECEIVED;
}
