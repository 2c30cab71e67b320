/*
 * Connects the app's consent protocol to the Usercentrics SDK and keeps a cache of what the SDK
 * reports: service consents, TCF data and vendors, and the geolocation ruleset. The query methods
 * answer from that cache under this object's lock. setup builds SDK options, starts or queues SDK
 * initialization and waits for the ready result. On success, finishUpdateConsents fetches TCF data
 * and stores everything before the handler is told. The forms are built from button sets read from
 * the SDK's loaded settings and are shown on the UI thread. When a form is dismissed, the same
 * refresh runs before the app's dismissal callback fires.
 */
package com.ellelin.mobile.api.consentmanagement;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.usercentrics.sdk.AdTechProvider;
import com.usercentrics.sdk.GeolocationRuleset;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.services.tcf.interfaces.TCFData;
import com.usercentrics.sdk.services.tcf.interfaces.TCFVendor;
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation;
import com.usercentrics.sdk.v2.settings.data.FirstLayer;
import com.usercentrics.sdk.v2.settings.data.TCF2Settings;
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings;
import com.ellelin.mobile.android.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.BannerLayout;
import unnamed.BannerSettings;
import unnamed.BannerTheme;
import unnamed.ButtonColumn;
import unnamed.ButtonSettings;
import unnamed.ButtonType;
import unnamed.CallResult;
import unnamed.CallState;
import unnamed.CcpaCompanion;
import unnamed.ConfigState;
import unnamed.Deferred;
import unnamed.FetchTask;
import unnamed.FirstLayerCallback;
import unnamed.FirstLayerStyle;
import unnamed.FormType;
import unnamed.FullScreenLayout;
import unnamed.InitResult;
import unnamed.LayoutPresenter;
import unnamed.LocationState;
import unnamed.Log2;
import unnamed.Logger;
import unnamed.NotInitializedException;
import unnamed.OptionsInit;
import unnamed.PendingResult;
import unnamed.PopupLayout;
import unnamed.Position;
import unnamed.PrimaryButtonColumn;
import unnamed.Regulation;
import unnamed.ResultHandler;
import unnamed.SecondLayerButtons;
import unnamed.SettingsData;
import unnamed.SettingsHolder;
import unnamed.SettingsType;
import unnamed.SheetLayout;
import unnamed.Unreachable;
import unnamed.UsercentricsBootstrap;
import unnamed.UsercentricsCcpa;
import unnamed.UsercentricsContext;
import unnamed.UsercentricsError;
import unnamed.UsercentricsImpl;
import unnamed.UsercentricsInteraction;
import unnamed.UsercentricsManager;

final class AndroidConsentManagementApi implements ConsentManagementProtocol {
    @NonNull private final BaseActivity activity;
    /**
     * Replaced as a whole by finishUpdateConsents and read only under the lock. While it is null,
     * getConsentForTemplateId and isAllVendorsAccepted return false.
     */
    private List<UsercentricsServiceConsent> consents;
    /**
     * Written by setup, reset and refresh, but a refresh that passes a null ruleset keeps the
     * value it already has.
     */
    private GeolocationRuleset geolocationRuleset;
    private TCFData tcfData;
    private List<TCFVendor> tcfVendors;
    /**
     * The form now on screen. It is set when a form is shown and cleared by dismissBanner or
     * hidePresentedForm, so a second hide does nothing.
     */
    @Nullable private CallState currentBanner = null;
    /**
     * Set by setup only when it is configured with a settings id. While set, it takes precedence
     * over the ruleset's id in getAppliedSettingId.
     */
    private String appliedSettingId = null;

    public AndroidConsentManagementApi(@NonNull BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A null interaction and any value not listed in the switch both map to NO_INTERACTION.
     */
    private UserInteraction convertUserInteraction(UsercentricsInteraction interaction) {
        if (interaction == null) {
            return UserInteraction.NO_INTERACTION;
        }
        switch (interaction) {
            case ACCEPT_ALL:
                return UserInteraction.ACCEPT_ALL;
            case DENY_ALL:
                return UserInteraction.DENY_ALL;
            case GRANULAR:
                return UserInteraction.GRANULAR;
        }
        return UserInteraction.NO_INTERACTION;
    }

    /**
     * Output order follows allButtonTypes, not the set. For example, all = [DENY_ALL, MORE, SAVE,
     * ACCEPT_ALL] with configured {ACCEPT_ALL, DENY_ALL} gives [DENY_ALL, ACCEPT_ALL].
     */
    private List<ButtonSettings> createButtonSettingsFor(List<ButtonType> allButtonTypes, Set<ButtonType> configuredButtonTypes) {
        List<ButtonSettings> buttonSettings = new ArrayList<>();

        for (ButtonType buttonType : allButtonTypes) {
            if (configuredButtonTypes.contains(buttonType)) {
                buttonSettings.add(new ButtonSettings(buttonType));
            }
        }

        return buttonSettings;
    }

    @NonNull
    private CallState getBanner(boolean forFirstTime) {
        // The layout is always a centred popup, so showConsentFormNow always ends up with the
        // POPUP_CENTER form type.
        LayoutPresenter layout = new PopupLayout(Position.CENTER);
        BannerSettings buttons = getBannerSettings(layout, forFirstTime);
        return new CallState(activity, buttons);
    }

    @NonNull
    private Function1<? super CallResult, Unit> getBannerCallback(OnConsentFormDismissedCallback callback) {
        // Routes the SDK's close result through dismissBanner, so the cache is refreshed before
        // the app's callback runs.
        return result -> dismissBanner(callback, result);
    }

    @NonNull
    private BannerSettings getBannerSettings(LayoutPresenter layout, boolean forFirstTime) {
        Log2 firstLayerTabletButtons;
        Log2 secondLayerTabletButtons;
        List<ButtonType> allButtonTypes = new ArrayList<>();

        // When true, the order is deny, more, save, accept, in a PrimaryButtonColumn. Otherwise
        // accept comes first, in a ButtonColumn. In both cases each layer keeps only the types
        // that getConfiguredButtonTypes allows for that layer.
        if (forFirstTime) {
            allButtonTypes.add(ButtonType.DENY_ALL);
            allButtonTypes.add(ButtonType.MORE);
            allButtonTypes.add(ButtonType.SAVE);
            allButtonTypes.add(ButtonType.ACCEPT_ALL);

            PrimaryButtonColumn firstLayerButtons = new PrimaryButtonColumn(createButtonSettingsFor(allButtonTypes, getConfiguredButtonTypes(true)));
            PrimaryButtonColumn secondLayerButtons = new PrimaryButtonColumn(createButtonSettingsFor(allButtonTypes, getConfiguredButtonTypes(false)));

            firstLayerTabletButtons = firstLayerButtons;
            secondLayerTabletButtons = secondLayerButtons;
        } else {
            allButtonTypes.add(ButtonType.ACCEPT_ALL);
            allButtonTypes.add(ButtonType.DENY_ALL);
            allButtonTypes.add(ButtonType.MORE);
            allButtonTypes.add(ButtonType.SAVE);

            ButtonColumn firstLayerButtons = new ButtonColumn(createButtonSettingsFor(allButtonTypes, getConfiguredButtonTypes(true)));
            ButtonColumn secondLayerButtons = new ButtonColumn(createButtonSettingsFor(allButtonTypes, getConfiguredButtonTypes(false)));

            firstLayerTabletButtons = firstLayerButtons;
            secondLayerTabletButtons = secondLayerButtons;
        }

        BannerLayout firstLayer = new BannerLayout(layout, firstLayerTabletButtons);
        SecondLayerButtons secondLayer = new SecondLayerButtons(secondLayerTabletButtons);
        BannerTheme theme = new BannerTheme();

        return new BannerSettings(theme, firstLayer, secondLayer);
    }

    @NonNull
    private Set<ButtonType> getConfiguredButtonTypes(boolean firstLayer) {
        try {
            UsercentricsContext context = ((UsercentricsImpl) Log2.getInstance()).context;

            SettingsData configuration = context.settingsService().data;
            if (configuration == null) {
                throw new NotInitializedException();
            }

            if (((ConfigState) context.configStateProvider.getValue()).value == null) {
                throw new NotInitializedException();
            }

            SettingsType settingsLocation = ((SettingsHolder) context.settingsHolderProvider.getValue()).variant;
            if (settingsLocation == null) {
                throw new NotInitializedException();
            }

            UsercentricsSettings settings = configuration.settings;
            List adTechProviders = configuration.adTechProviders;
            UsercentricsLocation location = ((LocationState) context.locationStateProvider.getValue()).location;
            if (settings == null || adTechProviders == null || location == null) {
                throw new NullPointerException();
            }

            TCF2Settings tcfSettings = settings.t;
            // Being a set, it drops duplicates. The display order is fixed later by
            // createButtonSettingsFor.
            Set<ButtonType> buttonTypes = new LinkedHashSet<>();

            if (settingsLocation == SettingsType.TCF && tcfSettings != null) {
                buttonTypes.add(ButtonType.ACCEPT_ALL);

                if (firstLayer) {
                    boolean showVendorsInFirstLayer = Boolean.TRUE.equals(tcfSettings.L);
                    boolean showCategoriesInFirstLayer = tcfSettings.y;

                    if (!showVendorsInFirstLayer) {
                        buttonTypes.add(ButtonType.DENY_ALL);
                    }
                    // SAVE and MORE are exclusive on the first layer: MORE is only considered when
                    // SAVE was not added.
                    if (!showCategoriesInFirstLayer) {
                        buttonTypes.add(ButtonType.SAVE);
                    } else if (Boolean.FALSE.equals(tcfSettings.M) || showVendorsInFirstLayer) {
                        buttonTypes.add(ButtonType.MORE);
                    }
                } else {
                    if (!tcfSettings.N) {
                        buttonTypes.add(ButtonType.DENY_ALL);
                    }

                    if (!tcfSettings.z) {
                        buttonTypes.add(ButtonType.SAVE);
                    }
                }
            } else if (settingsLocation == SettingsType.DEFAULT) {
                buttonTypes.add(ButtonType.ACCEPT_ALL);

                if (firstLayer) {
                    FirstLayer firstLayerSettings = settings.y;
                    if (firstLayerSettings != null && Boolean.FALSE.equals(firstLayerSettings.a)) {
                        buttonTypes.add(ButtonType.DENY_ALL);
                    }

                    if (firstLayerSettings != null && firstLayerSettings.c == FirstLayerStyle.BUTTON) {
                        buttonTypes.add(ButtonType.MORE);
                    }
                } else {
                    if (!Boolean.TRUE.equals(settings.b.e)) {
                        buttonTypes.add(ButtonType.DENY_ALL);
                    }

                    // The DEFAULT second layer always offers SAVE. Only DENY_ALL depends on a flag
                    // there.
                    buttonTypes.add(ButtonType.SAVE);
                }
            }

            return buttonTypes;
        } catch (Throwable throwable) {
            // Rethrows any failure unchanged, checked ones included. The throw keyword tells the
            // compiler this branch never returns normally.
            throw sneakyThrow(throwable);
        }
    }

    private void onBannerDismissed(OnConsentFormDismissedCallback onDismiss, CallResult result) {
        // Runs only after the refresh, so shouldCollectConsent and the setting id reflect the
        // consents just saved.
        onDismiss.onConsentFormDismissed(shouldCollectConsent(), getAppliedSettingId(), convertUserInteraction(result.interaction));
    }

    /**
     * Dispatches a FetchTask through the SDK dispatcher. On success it stores the consents, the
     * vendors taken from the TCF data, and the TCF data itself in one locked block, so readers
     * never see a mix of old and new values. The ruleset is replaced only when it is non-null.
     * Only a success handler is attached here.
     */
    private void finishUpdateConsents(List<UsercentricsServiceConsent> result, GeolocationRuleset ruleset, FinishUpdateConsentsListener listener) {
        UsercentricsManager sdk = Log2.getInstance();

        Function1<TCFData, Unit> onNext = data -> {
            synchronized (this) {
                consents = result;
                tcfVendors = data.f;
                if (ruleset != null) {
                    geolocationRuleset = ruleset;
                }

                tcfData = data;
            }

            // Called after the lock is released, so the listener runs outside the synchronized
            // block.
            listener.onFinishUpdateConsents();
            return Unit.INSTANCE;
        };

        UsercentricsImpl sdkImpl = (UsercentricsImpl) sdk;
        FetchTask task = new FetchTask(sdkImpl, null, 1);

        sdkImpl.context
                .dispatcher()
                .dispatch(task)
                .onSuccess(new ResultHandler(14, sdkImpl, onNext));
    }

    private Unit dismissBanner(OnConsentFormDismissedCallback callback, CallResult result) {
        // Cleared before the refresh, so hidePresentedForm will not try to dismiss a form that has
        // already closed.
        currentBanner = null;
        // The null ruleset keeps the current geolocation ruleset. A dismissal only updates
        // consents and TCF data.
        finishUpdateConsents(result.consents, null, () -> onBannerDismissed(callback, result));
        return Unit.INSTANCE;
    }

    /**
     * Reset stores only the ruleset. Consents and TCF data keep their previous values until a
     * later refresh.
     */
    private Unit handleResetReady(ConsentSetupHandler handler, UsercentricsReadyStatus status) {
        synchronized (this) {
            geolocationRuleset = status.c;
        }
        handler.onSuccess(shouldCollectConsent(), consentRequiredAtLocation(), getAppliedSettingId());
        return Unit.INSTANCE;
    }

    private static Unit handleResetFailure(ConsentSetupHandler handler, UsercentricsError error) {
        handler.onFailure(ConsentError.UNKNOWN_ERROR, error.getMessage());
        return Unit.INSTANCE;
    }

    private void handleSetupReady(ConsentSetupHandler handler, UsercentricsReadyStatus status) {
        // Unlike the reset path, the first argument comes from the ready status itself rather than
        // from shouldCollectConsent().
        handler.onSuccess(status.a, consentRequiredAtLocation(), getAppliedSettingId());
    }

    private Unit handleSetupResult(ConsentSetupHandler handler, UsercentricsReadyStatus status) {
        // Stores the consents and ruleset from the ready status, together with freshly fetched TCF
        // data, before the handler is notified.
        finishUpdateConsents(status.b, status.c, () -> handleSetupReady(handler, status));
        return Unit.INSTANCE;
    }

    private static Unit handleSetupFailure(ConsentSetupHandler handler, UsercentricsError error) {
        handler.onFailure(ConsentError.UNKNOWN_ERROR, error.getMessage());
        return Unit.INSTANCE;
    }

    /**
     * Must run on the UI thread; showConsentForm posts it there. It records the banner, attaches
     * the dismissal hook, and derives the SDK form type from the first-layer layout. If the banner
     * has no settings, the form type stays null. A layout of any other class calls
     * Unreachable.fail and returns without showing anything.
     */
    private void showConsentFormNow(boolean forFirstTime, OnConsentFormDismissedCallback onDismiss) {
        CallState banner = getBanner(forFirstTime);
        currentBanner = banner;

        Function1<? super CallResult, Unit> callback = getBannerCallback(onDismiss);
        banner.callback = callback;

        UsercentricsManager impl = Log2.getInstance();
        LayoutPresenter layout = null;
        BannerSettings bannerSettings = banner.settings;

        if (bannerSettings != null) {
            layout = bannerSettings.firstLayer.layout;
        }

        FormType formType = null;
        LayoutPresenter finalLayout = layout;
        if (layout != null) {
            if (layout instanceof SheetLayout) {
                formType = FormType.SHEET;
            } else if (layout instanceof FullScreenLayout) {
                formType = FormType.FULL;
            } else if (layout instanceof PopupLayout) {
                // With getBanner's centred popup this always gives POPUP_CENTER. A popup at any
                // other position gives POPUP_BOTTOM.
                formType = ((PopupLayout) layout).position == Position.CENTER ? FormType.POPUP_CENTER : FormType.POPUP_BOTTOM;
            } else {
                Unreachable.fail();
                return;
            }
        }

        Function1 then = new FirstLayerCallback(2, finalLayout, banner, impl);
        impl.showForm(formType, then);
    }

    /**
     * Builds the same banner as the consent form but opens it directly on the second layer, so the
     * first-layer layout is not consulted.
     */
    private void showSettingsFormNow(boolean forFirstTime, OnConsentFormDismissedCallback onDismiss) {
        CallState banner = getBanner(forFirstTime);

        currentBanner = banner;

        Function1<? super CallResult, Unit> callback = getBannerCallback(onDismiss);
        banner.callback = callback;

        UsercentricsManager impl = Log2.getInstance();
        impl.showForm(FormType.SECOND_LAYER, new ResultHandler(7, banner, impl));
    }

    @Override
    public boolean consentRequiredAtLocation() {
        // Returns false until setup or reset has delivered a ruleset.
        if (geolocationRuleset != null) {
            return geolocationRuleset.b;
        }
        return false;
    }

    @Override
    @NonNull
    public String getAppliedSettingId() {
        // Order of precedence: the settings id from setup, then the ruleset's id, then an empty
        // string. Only the first read is made under the lock.
        synchronized (this) {
            if (appliedSettingId != null) {
                return appliedSettingId;
            }
        }

        if (geolocationRuleset != null) {
            return geolocationRuleset.a;
        }

        return "";
    }

    @Override
    public String getChoicesFor(String field) {
        // Reads the app's default shared preferences. A missing key returns an empty string.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(field, "");
    }

    @Override
    public boolean getConsentForTemplateId(String id) {
        synchronized (this) {
            if (consents != null) {
                // The first consent with a matching id decides the answer. No loaded consents, or
                // no match, gives false.
                for (UsercentricsServiceConsent consent : consents) {
                    if (consent.a.equals(id)) {
                        return consent.b;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String getTcfConsentString() {
        synchronized (this) {
            // Returns an empty string until the first successful refresh has stored TCF data.
            return tcfData != null ? tcfData.g : "";
        }
    }

    @Override
    public void hidePresentedForm() {
        // The form's views belong to the UI thread, so dismissal is posted there. It does nothing
        // when no form is showing.
        activity.runOnUiThread(() -> {
            if (currentBanner != null) {
                currentBanner.dismiss();
                currentBanner = null;
            }
        });
    }

    @Override
    public boolean isAllVendorsAccepted() {
        synchronized (this) {
            if (consents == null || tcfVendors == null) {
                return false;
            }
            for (UsercentricsServiceConsent serviceConsent : consents) {
                if (!serviceConsent.b) {
                    return false;
                }
            }

            for (TCFVendor vendor : tcfVendors) {
                if (vendor.a == null || !vendor.a) {
                    return false;
                }
            }

            // Ad tech providers are read live from the SDK rather than from this cache.
            for (AdTechProvider provider : (List<AdTechProvider>) Log2.getInstance().adTechData().providers) {
                if (!provider.d) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public void resetConsentState(ConsentSetupHandler handler) {
        UsercentricsManager impl = Log2.getInstance();

        Function1<UsercentricsReadyStatus, Unit> onSuccess = status -> handleResetReady(handler, status);
        Function1<UsercentricsError, Unit> onFailure = error -> handleResetFailure(handler, error);

        UsercentricsImpl impl2 = (UsercentricsImpl) impl;
        // Both handlers are registered on the same deferred, so exactly one of handleResetReady or
        // handleResetFailure reports back to the handler.
        FetchTask task = new FetchTask(impl2, null, 0);

        Deferred deferred = impl2.context
                .dispatcher()
                .dispatch(task);

        deferred.onSuccess(new ResultHandler(11, impl2, onSuccess));
        deferred.onFailure(new ResultHandler(12, impl2, onFailure));
    }

    @Override
    public void saveOptOutForCCPA(boolean optOut) {
        UsercentricsManager impl = Log2.getInstance();
        CcpaCompanion companion = UsercentricsCcpa.Companion;
        // Writes the opt-out straight to the SDK. Nothing cached here changes until a later
        // refresh.
        impl.setCcpaOptOut(optOut);
    }

    @Override
    public void setup(ConfigType type, String id, int debounceMillis, boolean debugMode, ConsentSetupHandler handler) {
        synchronized (this) {
            if (type == ConfigType.SETTINGS_ID) {
                appliedSettingId = id;
            }
        }

        UsercentricsOptions options = new UsercentricsOptions(
                "",
                "",
                "latest",
                10000L,
                Regulation.NONE,
                "",
                false,
                null,
                10000L
        );

        switch (type) {
            case RULESET_ID:
                options.f = id;
                break;
            case SETTINGS_ID:
                options.a = id;
                break;
        }

        options.g = debugMode;
        options.i = debounceMillis;

        Context applicationContext = activity.getApplicationContext();
        // While the SDK is still initializing, the new options are applied once it is done.
        if (!UsercentricsBootstrap.initializing) {
            UsercentricsBootstrap.initialize(options, applicationContext);
        } else {
            UsercentricsBootstrap.pendingInit = new OptionsInit(12, options, applicationContext);
        }

        Function1<UsercentricsReadyStatus, Unit> onSuccess = status -> handleSetupResult(handler, status);
        Function1<UsercentricsError, Unit> onFailure = error -> handleSetupFailure(handler, error);

        // The ready result is shared and static. Whichever setup call arrives, it reads the
        // outcome of the latest initialization, or waits for it.
        PendingResult pending = UsercentricsBootstrap.readyResult;
        InitResult initResult = (InitResult) pending.value;
        Throwable failure;
        if (initResult != null) {
            failure = InitResult.exceptionOrNull(initResult.value);
        } else {
            failure = null;
        }

        // Logs an earlier initialization failure only once.
        if (failure != null && !UsercentricsBootstrap.failureLogged) {
            UsercentricsBootstrap.failureLogged = true;
            UsercentricsContext context = UsercentricsBootstrap.currentContext();
            if (context != null) {
                Logger logger = context.logger();
                if (logger != null) {
                    String message = failure.getMessage();
                    logger.error("isReady called but SDK previously failed to initialize: "
                            + (message == null ? failure.toString() : message)
                            + ". Call Usercentrics.initialize() to recover.", null);
                }
            }
        }

        ResultHandler readyHandler = new ResultHandler(8, onSuccess, onFailure);
        Serializable value = (Serializable) pending.value;
        // If a ready value already exists, the handler runs synchronously inside setup. Otherwise
        // it is queued on the pending result's listeners.
        if (value != null) {
            readyHandler.invoke(value);
            return;
        }
        ((ArrayList) pending.listeners).add(readyHandler);
    }

    @Override
    public boolean shouldCollectConsent() {
        // Asked live from the SDK each time, not from the cache.
        return Log2.getInstance().shouldCollectConsent();
    }

    @Override
    public void showConsentForm(boolean showDenyAll, OnConsentFormDismissedCallback callback) {
        // Posted to the UI thread because building and showing the form creates views.
        activity.runOnUiThread(() -> showConsentFormNow(showDenyAll, callback));
    }

    @Override
    public void showSettingsForm(boolean showDenyAll, OnConsentFormDismissedCallback callback) {
        activity.runOnUiThread(() -> showSettingsFormNow(showDenyAll, callback));
    }

    // Rethrows any throwable unchanged, including checked ones thrown by the SDK.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Callback fired by finishUpdateConsents once the new state has been stored.
     */
    public interface FinishUpdateConsentsListener {
        void onFinishUpdateConsents();
    }
}
