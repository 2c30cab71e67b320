/*
 * Adapts several ad and banner callback interfaces onto one class whose behaviour is picked by the
 * int kind fixed in its constructors: 0 for a pair of DraraTixBaseViewControllers, 1 for a
 * BridgeChannel with a CoroutineHost, 2 for a WebViewBridge with a ContextHolder, 3 for a
 * BannerPresenter with a ContextHolder and 4 for a pair of PresentationControllers. Most callbacks
 * do no work inline; they pass this bridge and a task object built around it to
 * ContextSwitcher.launch, choosing the task class by kind where the kinds differ.
 * getCoroutineContext resolves a context from target or reference according to kind. The
 * synchronous methods (call and the impression zone and user event builder accessors) forward
 * straight to target: to a BridgeChannel for kind 1 and to a WebViewBridge otherwise.
 */
package unnamed;

import com.draratix.android.sdk.activity.DraraTixBaseViewController;
import com.draratix.android.sdk.banner.BannerNativeInterface;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.coroutines.CoroutineContext;

/**
 * Dispatches ad callbacks onto coroutines; {@link #kind} selects the variant handling each call.
 */
public final class AdCallbackBridge implements AdWebInterface, CoroutineHost, BridgeChannel, BannerNativeInterface, AdViewCallbacks {
    /**
     * Fixed per constructor at a value from 0 to 4 and read by every switch below to decide how
     * target and reference are cast; a new kind needs a constructor and a case in each switch, or
     * it falls to the default branch.
     */
    public final int kind;
    /**
     * The object that work is forwarded to or that supplies the context: the second view
     * controller for kind 0, a BridgeChannel for kind 1, a WebViewBridge for kind 2, a
     * ContextHolder for kind 3 or the second PresentationController for kind 4.
     */
    public final Object target;
    /**
     * Its type depends on kind: a WeakReference to the first constructor argument for kinds 0, 3
     * and 4, so the bridge does not keep that object reachable, the CoroutineHost for kind 1 and
     * the ContextHolder for kind 2.
     */
    public final Object reference;

    /**
     * Kind 1 asks the BridgeChannel; every other kind reads the field straight off target as a
     * WebViewBridge, the type the kind-2 constructor stores.
     */
    @Override
    public String getImpressionZoneId() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                return ((BridgeChannel) target).getImpressionZoneId();
            default:
                return (String) ((WebViewBridge) target).impressionZoneId;
        }
    }

    /**
     * Kind 4 holds the first controller only weakly in reference and keeps a strong link to the
     * second in target, whose scope getCoroutineContext reads.
     */
    public AdCallbackBridge(PresentationController controller, PresentationController target) {
        this.kind = 4;
        this.target = target;
        this.reference = new WeakReference(controller);
    }

    /**
     * A null builder throws NullPointerException at getClass() before anything is forwarded; kind
     * 1 passes the builder to the BridgeChannel, and all other kinds pass it to target as a
     * WebViewBridge.
     */
    @Override
    public void setUserEventBuilder(UserEventBuilder userEventBuilder) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                userEventBuilder.getClass();
                ((BridgeChannel) target).setUserEventBuilder(userEventBuilder);
                return;
            default:
                userEventBuilder.getClass();
                ((WebViewBridge) target).setUserEventBuilder(userEventBuilder);
                return;
        }
    }

    /**
     * Launches the same TrackingTask variant whatever the kind, and returns as soon as launch
     * returns.
     */
    @Override
    public void adImpression() {
        ContextSwitcher.launch(this, null, null, new TrackingTask(this, null, 0), 3);
    }

    /**
     * Kind 2 holds both objects strongly: the ContextHolder in reference supplies the coroutine
     * context, and the WebViewBridge in target serves the synchronous calls.
     */
    public AdCallbackBridge(WebViewBridge webViewBridge, ContextHolder contextHolder) {
        this.kind = 2;
        this.target = webViewBridge;
        this.reference = contextHolder;
    }

    /**
     * getClass() rejects null. Kind 1 forwards the id through the channel's setter, and other
     * kinds write the WebViewBridge field directly, so for kind 2 getImpressionZoneId then returns
     * this same string.
     */
    @Override
    public void setImpressionZoneId(String impressionZoneId) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                impressionZoneId.getClass();
                ((BridgeChannel) target).setImpressionZoneId(impressionZoneId);
                return;
            default:
                impressionZoneId.getClass();
                ((WebViewBridge) target).impressionZoneId = impressionZoneId;
                return;
        }
    }

    /**
     * Takes part in no kind switch: it always casts target to BridgeChannel, the type the kind-1
     * constructor stores, and calls it with the path onLifecycleEvent and the map that h.g returns
     * for the literal event and the given event.
     */
    public void sendLifecycleEvent(String event) {
        Map returnMap = com.appsflyer.internal.h.g("event", event);
        ((BridgeChannel) this.target).call("onLifecycleEvent", returnMap);
    }

    /**
     * Kind 0 launches a ControllerCoroutine and every other kind a BrowserTask; each callback
     * gives such a task class its own int (ControllerCoroutine takes 0 to 9 across this class), so
     * tasks built on the same class are told apart by that value.
     */
    @Override
    public void captureImage() {
        switch (this.kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 0), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new BrowserTask(this, null, 0), 3);
                return;
        }
    }

    @Override
    public void closeAdExperience() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 1), 3);
    }

    @Override
    public void closeBrowser() {
        ContextSwitcher.launch(this, null, null, new BrowserTask(this, null, 1), 3);
    }

    /**
     * This three-way split is shared with openOutsideApplication and storePicture: kind 0 uses
     * ControllerStringTask, kind 3 uses PresenterStringTask, and kinds 1, 2 and 4 use
     * LayerStringTask. The null check runs before the switch, so a null string fails for every
     * kind.
     */
    @Override
    public void createCalendarEvent(String eventParameters) {
        int kind = this.kind;
        eventParameters.getClass();
        switch (kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, eventParameters, null, 2), 3);
                return;
            case 3:
                ContextSwitcher.launch(this, null, null, new PresenterStringTask(this, eventParameters, null, 0), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new LayerStringTask(this, eventParameters, null, 0), 3);
                return;
        }
    }

    @Override
    public void dismissOfferCancellationDialog() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 2), 3);
    }

    /**
     * Always a LayerStringTask, whatever the kind; getClass() rejects a null message first.
     */
    @Override
    public void displayError(String message) {
        message.getClass();
        ContextSwitcher.launch(this, null, null, new LayerStringTask(this, message, null, 1), 3);
    }

    @Override
    public void endOMSession() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 3), 3);
    }

    @Override
    public void finishOMSession() {
        ContextSwitcher.launch(this, null, null, new TrackingTask(this, null, 1), 3);
    }

    /**
     * Each kind reads its context from a different place: kind 0 from the target controller, kind
     * 1 from the CoroutineHost in reference, kind 2 from the ContextHolder in reference, kind 3
     * from the ContextHolder in target, and kind 4 from the scope of the PresentationController
     * target. Kinds 0, 3 and 4 never touch the weak reference here, so they get a context whether
     * or not the weakly held object is still alive.
     */
    @Override
    public final CoroutineContext getCoroutineContext() {
        int kind = this.kind;
        Object reference = this.reference;
        Object target = this.target;
        switch (kind) {
            case 0:
                return ((DraraTixBaseViewController) target).getCoroutineContext();
            case 1:
                return ((CoroutineHost) reference).getCoroutineContext();
            case 2:
                return (CoroutineContext) ((ContextHolder) reference).context;
            case 3:
                return (CoroutineContext) ((ContextHolder) target).context;
            default:
                return (CoroutineContext) ((PresentationController) target).scope.context;
        }
    }

    /**
     * Kind 0 launches ControllerCoroutine with 4, and all other kinds share LayerEventTask with 0.
     */
    @Override
    public void draraTixBrowserClosed() {
        switch (this.kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 4), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new LayerEventTask(this, null, 0), 3);
                return;
        }
    }

    /**
     * Always a PresenterStringTask, whatever the kind, after the null check.
     */
    @Override
    public void loadAdFailed(String message) {
        message.getClass();
        ContextSwitcher.launch(this, null, null, new PresenterStringTask(this, message, null, 1), 3);
    }

    @Override
    public void loadAdSuccess() {
        ContextSwitcher.launch(this, null, null, new LayerEventTask(this, null, 1), 3);
    }

    @Override
    public void loadThankYouPage(String url) {
        url.getClass();
        ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, url, null, 3), 3);
    }

    /**
     * Only url is null-checked; index and src pass to SuspendableTask unchanged, so src may be
     * null.
     */
    @Override
    public void loadWebTrafficPage(String url, int index, String src) {
        url.getClass();
        ContextSwitcher.launch(this, null, null, new SuspendableTask(this, url, index, src, null), 3);
    }

    @Override
    public void onAdClicked() {
        ContextSwitcher.launch(this, null, null, new LayerEventTask(this, null, 2), 3);
    }

    /**
     * Same kind-to-task split as createCalendarEvent, with its own int for each task class.
     */
    @Override
    public void openOutsideApplication(String url) {
        int kind = this.kind;
        url.getClass();
        switch (kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, url, null, 4), 3);
                return;
            case 3:
                ContextSwitcher.launch(this, null, null, new PresenterStringTask(this, url, null, 2), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new LayerStringTask(this, url, null, 2), 3);
                return;
        }
    }

    /**
     * Kind 0 uses ControllerStringTask, and all other kinds use LayerStringTask.
     */
    @Override
    public void openShareSheet(String eventParameters) {
        int kind = this.kind;
        eventParameters.getClass();
        switch (kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, eventParameters, null, 5), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new LayerStringTask(this, eventParameters, null, 3), 3);
                return;
        }
    }

    @Override
    public void pauseCountDownTimer() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 5), 3);
    }

    /**
     * Both branches build a PermissionRequestTask carrying msg and requestCode unchanged; only the
     * trailing int differs, 2 for kind 0 and 1 otherwise.
     */
    @Override
    public void permissionRequest(String msg, int requestCode) {
        int kind = this.kind;
        msg.getClass();
        switch (kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new PermissionRequestTask(this, msg, requestCode, null, 2), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new PermissionRequestTask(this, msg, requestCode, null, 1), 3);
                return;
        }
    }

    @Override
    public void reportPowerState() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 6), 3);
    }

    @Override
    public void resumeCountDownTimer() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 7), 3);
    }

    /**
     * Kind 0 carries the flag in a FlagTask and other kinds in a NavigationButtonTask;
     * setForwardButtonEnabled mirrors this with its own ints.
     */
    @Override
    public void setBackButtonEnabled(boolean setting) {
        switch (this.kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new FlagTask(this, setting, null, 2), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new NavigationButtonTask(this, setting, null, 0), 3);
                return;
        }
    }

    @Override
    public void setClosable(boolean closable) {
        ContextSwitcher.launch(this, null, null, new FlagTask(this, closable, null, 3), 3);
    }

    @Override
    public void setForwardButtonEnabled(boolean setting) {
        switch (this.kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new FlagTask(this, setting, null, 4), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new NavigationButtonTask(this, setting, null, 1), 3);
                return;
        }
    }

    @Override
    public void setHeader(String headerText) {
        headerText.getClass();
        ContextSwitcher.launch(this, null, null, new LayerStringTask(this, headerText, null, 4), 3);
    }

    /**
     * forceOrientation must be non-null; the boolean and the string go into one
     * OrientationPropertiesTask for every kind.
     */
    @Override
    public void setOrientationProperties(boolean allowOrientationChange, String forceOrientation) {
        forceOrientation.getClass();
        ContextSwitcher.launch(this, null, null, new OrientationPropertiesTask(this, allowOrientationChange, forceOrientation, null), 3);
    }

    /**
     * The three strings are null-checked in order, so the first null one throws before any task is
     * built.
     */
    @Override
    public void showCancelDialog(String title, String body, String negativeButtonText) {
        title.getClass();
        body.getClass();
        negativeButtonText.getClass();
        ContextSwitcher.launch(this, null, null, new CancelDialogTask(this, title, body, negativeButtonText, null), 3);
    }

    @Override
    public void showDialog(String eventParameters) {
        eventParameters.getClass();
        ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, eventParameters, null, 6), 3);
    }

    @Override
    public void showErrorDialog(String message) {
        message.getClass();
        ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, message, null, 7), 3);
    }

    @Override
    public void showFinishButton() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 8), 3);
    }

    @Override
    public void showDraraTixBrowser(String eventParameters) {
        int kind = this.kind;
        eventParameters.getClass();
        switch (kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, eventParameters, null, 8), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new PresenterStringTask(this, eventParameters, null, 3), 3);
                return;
        }
    }

    @Override
    public void showNextButton() {
        ContextSwitcher.launch(this, null, null, new ControllerCoroutine(this, null, 9), 3);
    }

    @Override
    public void showPlatformBrowser(String eventParameters) {
        int kind = this.kind;
        eventParameters.getClass();
        switch (kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, eventParameters, null, 9), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new PresenterStringTask(this, eventParameters, null, 4), 3);
                return;
        }
    }

    /**
     * Every kind uses the IntArgTask class, with 0 for kind 0 and 3 for the rest;
     * showWebTrafficHeader and startCountDownTimer use 1 and 2.
     */
    @Override
    public void showToast(int toastId) {
        switch (this.kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new IntArgTask(this, toastId, null, 0), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new IntArgTask(this, toastId, null, 3), 3);
                return;
        }
    }

    @Override
    public void showWebTrafficHeader(int pageCount) {
        ContextSwitcher.launch(this, null, null, new IntArgTask(this, pageCount, null, 1), 3);
    }

    @Override
    public void skipThankYouPage(boolean skipThankYouPage) {
        ContextSwitcher.launch(this, null, null, new FlagTask(this, skipThankYouPage, null, 0), 3);
    }

    @Override
    public void startCountDownTimer(int seconds) {
        ContextSwitcher.launch(this, null, null, new IntArgTask(this, seconds, null, 2), 3);
    }

    /**
     * This overload with HTML content goes to ControllerStringTask for every kind, while the
     * no-argument startOMSession below goes to TrackingTask.
     */
    @Override
    public void startOMSession(String htmlContent) {
        htmlContent.getClass();
        ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, htmlContent, null, 0), 3);
    }

    @Override
    public void startOMSession() {
        ContextSwitcher.launch(this, null, null, new TrackingTask(this, null, 2), 3);
    }

    /**
     * interval and minVisiblePercent are passed on without any range check.
     */
    @Override
    public void startVisibilityTracking(long interval, int minVisiblePercent) {
        ContextSwitcher.launch(this, null, null, new VisibilityTrackingTask(this, interval, minVisiblePercent, null), 3);
    }

    @Override
    public void stopVisibilityTracking() {
        ContextSwitcher.launch(this, null, null, new TrackingTask(this, null, 3), 3);
    }

    @Override
    public void storePicture(String uri) {
        int kind = this.kind;
        uri.getClass();
        switch (kind) {
            case 0:
                ContextSwitcher.launch(this, null, null, new ControllerStringTask(this, uri, null, 1), 3);
                return;
            case 3:
                ContextSwitcher.launch(this, null, null, new PresenterStringTask(this, uri, null, 5), 3);
                return;
            default:
                ContextSwitcher.launch(this, null, null, new LayerStringTask(this, uri, null, 5), 3);
                return;
        }
    }

    @Override
    public void useCustomClose(boolean customCloseEnabled) {
        ContextSwitcher.launch(this, null, null, new FlagTask(this, customCloseEnabled, null, 1), 3);
    }

    @Override
    public void webViewLoadStarted(String url) {
        url.getClass();
        ContextSwitcher.launch(this, null, null, new LayerStringTask(this, url, null, 6), 3);
    }

    /**
     * Kind 0 keeps the first controller through a WeakReference in reference and the second
     * strongly in target, which also supplies the coroutine context.
     */
    public AdCallbackBridge(DraraTixBaseViewController draraTixBaseViewController, DraraTixBaseViewController target) {
        this.kind = 0;
        this.target = target;
        this.reference = new WeakReference(draraTixBaseViewController);
    }

    /**
     * Kind 3 puts the ContextHolder used for the coroutine context in target and references the
     * presenter only weakly, so the bridge does not keep the presenter alive.
     */
    public AdCallbackBridge(BannerPresenter presenter, ContextHolder scope) {
        this.kind = 3;
        this.target = scope;
        this.reference = new WeakReference(presenter);
    }

    /**
     * Kind 1 null-checks only the CoroutineHost; the channel is stored as given.
     */
    public AdCallbackBridge(BridgeChannel channel, CoroutineHost coroutineScope) {
        this.kind = 1;
        coroutineScope.getClass();
        this.target = channel;
        this.reference = coroutineScope;
    }

    /**
     * A synchronous pass-through: kind 1 forwards to the BridgeChannel and other kinds to target
     * as a WebViewBridge, returning whatever that call returns.
     */
    @Override
    public Object call(String path, Map methodArgs) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 1:
                return ((BridgeChannel) target).call(path, methodArgs);
            default:
                return ((WebViewBridge) target).call(path, methodArgs);
        }
    }
}
