/*
 * Launches the playable activity and passes its outcome on to native code. startPlayable stores
 * the two native pointers and starts the activity for result. A lifecycle listener registered in
 * the constructor catches the matching result, sends any warnings and then exactly one win, lose
 * or error callback through the rendering thread runner, and clears the stored pointers. Only one
 * playable is tracked at a time: starting another before a result arrives replaces the pointers.
 */
package com.ellelin.mobile.api.playable;

import android.content.Intent;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.CompactActivityLifecycleListener;
import com.ellelin.mobile.utils.RenderingThreadRunner;

public final class PlayableAdsApi {
    private final BaseActivity mContext;
    private final RenderingThreadRunner glThread = new RenderingThreadRunner();

    private PointersWrapper listener;

    public PlayableAdsApi() {
        // The context must be a BaseActivity; results arrive through its lifecycle listeners.
        mContext = (BaseActivity) AndroidModules.ContextProvider.getContext();
        mContext.addListener(new CompactActivityLifecycleListener() {
            @Override
            public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
                // Results are ignored when nothing is pending or when the request code belongs to
                // another caller.
                if (listener != null && requestCode == PlayableAdsActivity.REQUEST_CODE) {
                    final long bridgePointer = listener.bridgePointer;
                    final long listenerPointer = listener.listenerPointer;
                    String errorKey = null;
                    String warningKey = null;
                    // A null result intent, or one without the result extra, is treated as an
                    // error.
                    int result = PlayableAdsActivity.RESULT_ERROR_CODE;

                    if (data != null) {
                        errorKey = data.getStringExtra(PlayableAdsActivity.EXTRA_ERROR_KEY);
                        warningKey = data.getStringExtra(PlayableAdsActivity.EXTRA_WARNING_KEY);
                        result = data.getIntExtra(PlayableAdsActivity.EXTRA_CALLBACK_RESULT,
								PlayableAdsActivity.RESULT_ERROR_CODE);
                    }

                    // Warnings are queued before the outcome callback. For example, result 1 with
                    // warnings "a,b" sends native_onWarning("a,b") and then native_onLose.
                    if (warningKey != null) {
                        onWarning(bridgePointer, listenerPointer, warningKey);
                    }

                    switch (result) {
                        case PlayableAdsActivity.RESULT_WIN_CODE:
                            onResultWin(bridgePointer, listenerPointer);
                            break;
                        case PlayableAdsActivity.RESULT_LOSE_CODE:
                            onResultLose(bridgePointer, listenerPointer);
                            break;
                        // Any other code, such as the explicit error code 2, reports an error with
                        // the activity's message.
                        default:
                            onResultError(bridgePointer, listenerPointer, errorKey);
                            break;
                    }
                    // Clearing the pending pointers means a repeated result is not delivered
                    // twice; the queued runnables have already captured the values.
                    listener = null;
                }
                return false;
            }

            // Each callback is handed to the RenderingThreadRunner instead of calling the native
            // method directly on the thread that delivers the activity result.
            private void onResultWin(final long bridgePointer, final long listenerPointer) {
                glThread.run(new Runnable() {
                    @Override
                    public void run() {
                        native_onWin(bridgePointer, listenerPointer);
                    }
                });
            }

            private void onResultLose(final long bridgePointer, final long listenerPointer) {
                glThread.run(new Runnable() {
                    @Override
                    public void run() {
                        native_onLose(bridgePointer, listenerPointer);
                    }
                });
            }

            private void onResultError(final long bridgePointer, final long listenerPointer, final String message) {
                // A missing error message is replaced, so the native error callback never gets a
                // null message.
                final String errorMessage = message != null ? message : "Received null error message from PlayableAdsActivity.";
                glThread.run(new Runnable() {
                    @Override
                    public void run() {
                        native_onError(errorMessage, bridgePointer, listenerPointer);
                    }
                });
            }

            private void onWarning(final long bridgePointer, final long listenerPointer, final String warningMessage) {
                glThread.run(new Runnable() {
                    @Override
                    public void run() {
                        native_onWarning(warningMessage, bridgePointer, listenerPointer);
                    }
                });
            }
        });
    }

    public void startPlayable(final String url, final long bridgePointer, final long listenerPointer) {
        // Overwrites any pending pointers from an earlier call.
        listener = new PointersWrapper(bridgePointer, listenerPointer);
        final Intent intent = new Intent(mContext, PlayableAdsActivity.class);
        intent.putExtra(PlayableAdsActivity.EXTRA_URL, url);
        mContext.startActivityForResult(intent, PlayableAdsActivity.REQUEST_CODE);

    }

    @SuppressWarnings("WeakerAccess") // Native call.
    private native void native_onWin(long bridgePointer, long listenerPointer);

    @SuppressWarnings("WeakerAccess") // Native call.
    private native void native_onLose(long bridgePointer, long listenerPointer);

    @SuppressWarnings("WeakerAccess") // Native call.
    private native void native_onWarning(String warning, long bridgePointer, long listenerPointer);

    @SuppressWarnings("WeakerAccess") // Native call.
    private native void native_onError(String error, long bridgePointer, long listenerPointer);

    /**
     * Pairs the two native pointers of the pending playable so they are set and cleared together.
     */
    private static final class PointersWrapper {
        public final long bridgePointer;
        public final long listenerPointer;

        private PointersWrapper(final long bridgePointer, final long listenerPointer) {
            this.bridgePointer = bridgePointer;
            this.listenerPointer = listenerPointer;
        }
    }
}
