/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The SDK itself: no
 * settings server is here, so the services of a settings id are what a run publishes with
 * putServices; choices persist in preferences; the CCPA opt-out is written as the IAB US Privacy
 * string to the default preferences, as CMPs do; forms open UsercentricsActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.usercentrics.sdk.GeolocationRuleset;
import com.usercentrics.sdk.UsercentricsActivity;
import com.usercentrics.sdk.UsercentricsOptions;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.UsercentricsServiceConsent;
import com.usercentrics.sdk.services.tcf.interfaces.TCFData;
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation;
import com.usercentrics.sdk.v2.settings.data.FirstLayer;
import com.usercentrics.sdk.v2.settings.data.SecondLayer;
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * Builds its state from the options. The settings id is taken first and the ruleset id is used
 * only when no settings id is given. The template ids published for that id are read once, so a
 * putServices call after construction does not reach this instance. Status and consents are
 * answered from a preferences file kept per id. showForm records the banner's button names and the
 * callback, then opens the activity. choose stores the choice and, unless it is GRANULAR, writes
 * the same consent for every service. formClosed passes the result to the callback once and then
 * clears it.
 */
public final class UsercentricsImpl extends UsercentricsManager {
    private static final Map<String, List<String>> SERVICES = new HashMap<>();
    private static final Set<String> CONSENT_COUNTRIES = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"));
    private static final String KEY_CHOICE = "choice";
    private static final String KEY_CONSENT = "consent.";

    public final UsercentricsContext context = new UsercentricsContext();
    private final Context appContext;
    private final UsercentricsOptions options;
    private final String settingsId;
    private final List<String> templateIds;
    private final SharedPreferences preferences;
    private Function1 formCallback;
    private List<String> firstLayerButtons = Collections.emptyList();
    private List<String> secondLayerButtons = Collections.emptyList();

    UsercentricsImpl(UsercentricsOptions options, Context appContext) {
        this.appContext = appContext;
        this.options = options;
        this.settingsId = options.a != null && !options.a.isEmpty() ? options.a : options.f;
        List<String> services = SERVICES.get(settingsId);
        this.templateIds = services != null ? services : Collections.<String>emptyList();
        this.preferences = appContext.getSharedPreferences("usercentrics." + settingsId, Context.MODE_PRIVATE);
        context.configStateProvider.value = new ConfigState(options);
        context.settingsHolderProvider.value = new SettingsHolder(SettingsType.DEFAULT);
        context.locationStateProvider.value = new LocationState(new UsercentricsLocation());
        context.settingsService().data = new SettingsData(
                new UsercentricsSettings(new SecondLayer(false), null, new FirstLayer(false, FirstLayerStyle.BUTTON)),
                Collections.emptyList());
    }

    /** Publishes the services (template ids) of a settings or ruleset id, as the settings server would. */
    public static synchronized void putServices(String settingsId, String... templateIds) {
        SERVICES.put(settingsId, new ArrayList<>(Arrays.asList(templateIds)));
    }

    UsercentricsReadyStatus readyStatus() {
        // Whether a ruleset asks for consent follows the device locale's country, not a lookup of
        // the user's location as in the SDK.
        GeolocationRuleset ruleset = options.f != null && !options.f.isEmpty()
                ? new GeolocationRuleset(settingsId, CONSENT_COUNTRIES.contains(Locale.getDefault().getCountry())) : null;
        return new UsercentricsReadyStatus(shouldCollectConsent(), consents(), ruleset);
    }

    List<UsercentricsServiceConsent> consents() {
        List<UsercentricsServiceConsent> consents = new ArrayList<>();
        for (String templateId : templateIds) {
            consents.add(new UsercentricsServiceConsent(templateId, preferences.getBoolean(KEY_CONSENT + templateId, false)));
        }
        return consents;
    }

    UsercentricsReadyStatus reset() {
        preferences.edit().clear().commit();
        return readyStatus();
    }

    TCFData tcfData() {
        return new TCFData(Collections.emptyList(), "");
    }

    @Override
    public boolean shouldCollectConsent() {
        return !preferences.contains(KEY_CHOICE);
    }

    @Override
    public void setCcpaOptOut(boolean optOut) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putString("IABUSPrivacy_String", optOut ? "1YY-" : "1YN-").commit();
    }

    @Override
    public void showForm(FormType type, Function1 then) {
        CallState banner = then instanceof FirstLayerCallback ? ((FirstLayerCallback) then).banner
                : then instanceof ResultHandler ? (CallState) ((ResultHandler) then).a : null;
        if (banner != null && banner.settings != null) {
            firstLayerButtons = names(banner.settings.firstLayer.buttons);
            secondLayerButtons = names(banner.settings.secondLayer.buttons);
        }
        formCallback = then;
        Intent intent = new Intent(appContext, UsercentricsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UsercentricsActivity.EXTRA_FORM, type == FormType.SECOND_LAYER ? 2 : 1);
        appContext.startActivity(intent);
    }

    @Override
    public AdTechData adTechData() {
        return new AdTechData(Collections.emptyList());
    }

    /** The button names of the first (1) or second (2) layer of the form being shown. */
    public List<String> formButtons(int layer) {
        return layer == 2 ? secondLayerButtons : firstLayerButtons;
    }

    /** Applies a choice made in the form: ACCEPT_ALL, DENY_ALL or SAVE (the consents as they are). */
    public void choose(UsercentricsInteraction interaction) {
        SharedPreferences.Editor editor = preferences.edit().putString(KEY_CHOICE, interaction.name());
        if (interaction != UsercentricsInteraction.GRANULAR) {
            for (String templateId : templateIds) {
                editor.putBoolean(KEY_CONSENT + templateId, interaction == UsercentricsInteraction.ACCEPT_ALL);
            }
        }
        editor.commit();
    }

    /** The form closed: its callback gets the choice (null: none) and the consents. */
    public void formClosed(UsercentricsInteraction interaction) {
        Function1 callback = formCallback;
        formCallback = null;
        if (callback != null) {
            callback.invoke(new CallResult(interaction, consents()));
        }
    }

    private static List<String> names(Log2 column) {
        List<? extends Button> buttons = column instanceof PrimaryButtonColumn ? ((PrimaryButtonColumn) column).buttons
                : column instanceof ButtonColumn ? ((ButtonColumn) column).getButtons() : Collections.<Button>emptyList();
        List<String> names = new ArrayList<>();
        for (Button button : buttons) {
            names.add(button.type.name());
        }
        return names;
    }
}
