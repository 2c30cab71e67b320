/*
 * Connects a banner view to a script-side view model. The constructor asks the JavaScript engine
 * to bind a banner view model for the placement and wraps the returned id in a WebViewBridge.
 * Callbacks come back through an AdCallbackBridge tied to this presenter, and events go out
 * through an AdContainerEventSender. The presenter also registers itself weakly with the SDK
 * controller so it hears about re-initialisation. loadAd either answers NO_FILL to the view at
 * once or sends a loadAd event, and onSdkReInit detaches the presenter from the view.
 */
package unnamed;

import com.draratix.android.sdk.banner.DraraTixBannerSize;
import com.draratix.android.sdk.banner.DraraTixBannerView;
import com.draratix.android.sdk.core.DraraTixController;
import com.draratix.android.sdk.core.DraraTixErrors;
import com.draratix.android.sdk.utility.DraraTixLog;

import java.lang.ref.WeakReference;

import kotlin.Pair;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class BannerPresenter implements EventHandler, CoroutineScopeProvider, PlacementProvider, ReInitListener {
    public BannerViewHolder holder;
    public final AdContainerEventSender eventSender;
    public final ScopeHolder scope;

    public BannerPresenter(BannerViewHolder holder, String placementName, JavascriptEngine eventPublisher, ScopeHolder coroutineScope) {
        // getClass() fails fast with a NullPointerException on a null name, before the name is
        // built into the script.
        placementName.getClass();
        // The name is placed inside a single-quoted script string, so quotes and backslashes are escaped.
        String escapedName = placementName.replace("\\", "\\\\").replace("'", "\\'");
        String str = (String) eventPublisher.evaluate("HYPRPresentationController.bindBannerViewModel('" + escapedName + "');");
        // A null script result is replaced by the empty string, so the bridge always gets a
        // non-null id.
        if (str == null) {
            str = "";
        }
        // The bridge gets the engine, the view model id and the name of the script function for
        // removing that view model.
        WebViewBridge webViewBridge = new WebViewBridge(eventPublisher, str, "ViewModelController.removeViewModel");
        new AdCallbackBridge((ViewModelBridge) webViewBridge, (CoroutineScopeProvider) coroutineScope);
        AdContainerEventSender eventSender = new AdContainerEventSender(webViewBridge, 1);
        this.holder = holder;
        this.eventSender = eventSender;
        this.scope = coroutineScope;
        // Callbacks from the web view reach this presenter through an AdCallbackBridge that runs
        // in the same coroutine scope.
        webViewBridge.setListener(new AdCallbackBridge(this, coroutineScope));
        DraraTixController draraTixController = SdkRegistry.instance.controller;
        if (draraTixController != null) {
            // Only a weak reference goes into the controller's h_2 list, so this registration does
            // not keep the presenter alive. Without a controller, nothing is registered.
            draraTixController.h_2.add(new WeakReference(this));
        }
    }

    @Override // unnamed.PlacementProvider
    public final String getPlacementName() {
        throw null;
    }

    @Override // unnamed.EventHandler
    public final void handleEvent(Object click) {
        throw null;
    }

    @Override // unnamed.ReInitListener
    public final void onSdkReInit() {
        DraraTixLog.d("DraraTixBannerPresenter", "Banner - onSDKReInit");
        // Clears the view's presenter and its child views, destroys the event sender and drops the
        // holder. After this, the NO_FILL path in loadAd has no view to report to.
        BannerViewHolder bannerViewHolder = this.holder;
        if (bannerViewHolder != null) {
            bannerViewHolder.bannerView.setPresenter$DraraTix_Mobile_Android_SDK_release(null);
        }
        BannerViewHolder bannerViewHolder2 = this.holder;
        if (bannerViewHolder2 != null) {
            bannerViewHolder2.bannerView.removeAllViews();
        }
        this.eventSender.destroy();
        this.holder = null;
    }

    public final void loadAd(DraraTixBannerSize definedSize, float width, float height, String bidResponse) {
        AdContainerEventSender adContainerEventSender = this.eventSender;
        // If StringsKt.M accepts the view model id, the load is answered locally as NO_FILL. The
        // error is logged, and the view's result callback gets false once and is then cleared so
        // it cannot fire again.
        if (StringsKt.M((String) adContainerEventSender.bridge.viewModelId)) {
            DraraTixLog.d("DraraTixBannerPresenter", "ViewModel does not exist.");
            BannerViewHolder bannerViewHolder = this.holder;
            if (bannerViewHolder != null) {
                DraraTixBannerView draraTixBannerView = bannerViewHolder.bannerView;
                DraraTixErrors error = DraraTixErrors.NO_FILL;
                error.getClass();
                DraraTixLog.e("DraraTixBannerView", "Placement failed to load with error " + error);
                Function1 function1 = draraTixBannerView.result;
                if (function1 != null) {
                    function1.invoke(Boolean.FALSE);
                }
                draraTixBannerView.result = null;
                return;
            }
            return;
        }
        adContainerEventSender.getClass();
        WebViewBridge bridge = adContainerEventSender.bridge;
        // Otherwise one loadAd event is sent with the defined size as a map, the actual size as
        // floats and the bid response. For example, width 320 and height 50 become actualSize
        // {width: 320.0, height: 50.0}.
        bridge.sendEvent("loadAd", MapBuilderKt.mapOf(new Pair("definedSize", definedSize.toMap$DraraTix_Mobile_Android_SDK_release()), new Pair("actualSize", MapBuilderKt.mapOf(new Pair("width", Float.valueOf(width)), new Pair("height", Float.valueOf(height)))), new Pair("bidResponse", bidResponse)));
    }

    @Override // unnamed.CoroutineScopeProvider
    public final CoroutineContext getCoroutineContext() {
        // The context comes from the scope holder given to the constructor, so work launched here
        // runs in that caller's scope.
        return (CoroutineContext) this.scope.context;
    }

    @Override
    public final void destroy() {
        throw null;
    }
}
