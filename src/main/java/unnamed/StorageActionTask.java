/*
 * A storage action whose effect is chosen by kind. Kind 0 does nothing. Kinds 1 and 2 remove the
 * cache and locationTimeStamp entries. Kind 3 moves the settings and TCF data under keys that
 * carry the settings id. Any other kind rewrites IABTCF_EnableAdvertiserConsentMode as 1 in the
 * default storage. In kind 3, the SDK storage is the primary store and the default storage
 * supplies only the additional-consent string.
 */
package unnamed;

import com.usercentrics.sdk.services.deviceStorage.models.StorageTCF;

import kotlin.text.StringsKt;

import kotlinx.serialization.KSerializer;

public final class StorageActionTask extends StorageAction {
    public final int kind;

    public StorageActionTask(StorageCache storageCache, int position, int kind) {
        super(position, storageCache);
        this.kind = kind;
    }

    private final void reset() {
    }

    @Override // unnamed.StorageAction
    public final void applyStorageAction() {
        int kind = this.kind;
        StorageCache storageCache = this.storageCache;
        switch (kind) {
            case 0:
                break;
            case 1:
                ((PreferencesStore) storageCache.sdkStorage).remove("cache");
                return;
            case 2:
                ((PreferencesStore) storageCache.sdkStorage).remove("locationTimeStamp");
                return;
            case 3: {
                PreferencesStore primary = (PreferencesStore) storageCache.sdkStorage;
                primary.getClass();
                String string = primary.preferences.getString("settings", null);
                String id;
                // Moves the stored settings under a key that carries their id.
                if (string != null && !StringsKt.M(string)) {
                    JsonCodec jsonCodec = JsonConfig.json;
                    // The settings string is decoded as a JSON object, and its id field is read
                    // through JsonElements.primitive(...).c(). A missing id field leaves id null.
                    kotlinx.serialization.json.b idElement = (kotlinx.serialization.json.b) ((kotlinx.serialization.json.c) jsonCodec.decode(string, (KSerializer) CommonUtils.serializer(jsonCodec.serializersModule, ClassRefs.kotlinClass(kotlinx.serialization.json.c.class)))).get("id");
                    if (idElement != null) {
                        id = JsonElements.primitive(idElement).c();
                    } else {
                        id = null;
                    }
                    // The settings are moved only when the id is non-null and StringsKt.M rejects
                    // it. Otherwise id is reset to null and the TCF step is skipped as well.
                    if (id != null && !StringsKt.M(id)) {
                        primary.putString("settings-".concat(id), string);
                        primary.remove("settings");
                    } else {
                        id = null;
                    }
                } else {
                    id = null;
                }
                // The TCF step needs the id, so without a usable settings id nothing more happens
                // and the tcf entry stays where it is.
                if (id == null) {
                    return;
                }
                primary.getClass();
                String string2 = primary.preferences.getString("tcf", null);
                // With no tcf string, or one that StringsKt.M accepts, the settings have already
                // been moved but tcf is left untouched.
                if (string2 == null || StringsKt.M(string2)) {
                    return;
                }
                JsonCodec jsonCodec2 = JsonConfig.json;
                StorageTCF tcf = (StorageTCF) jsonCodec2.decode(string2, (KSerializer) CommonUtils.serializer(jsonCodec2.serializersModule, ClassRefs.kotlinClass(StorageTCF.class)));
                PreferencesStore secondary = (PreferencesStore) storageCache.defaultStorage;
                secondary.getClass();
                // The additional consent comes from the default storage's IABTCF_AddtlConsent key,
                // or is empty when that key is absent. It is rebuilt into the TCF record alongside
                // the stored fields a and b.
                String additionalConsent = secondary.preferences.getString("IABTCF_AddtlConsent", "");
                StorageTCF storageTCF = new StorageTCF(tcf.a, tcf.b, additionalConsent);
                String encodedTcf = jsonCodec2.encode((KSerializer) CommonUtils.serializer(jsonCodec2.serializersModule, ClassRefs.kotlinClass(StorageTCF.class)), storageTCF);
                // For example, id abc stores the rebuilt TCF under tcf-abc and sets actual_tcf to
                // abc. The old tcf key is removed last, so a failure before that point leaves it
                // in place.
                primary.putString("tcf-".concat(id), encodedTcf);
                primary.putString("actual_tcf", id);
                primary.remove("tcf");
                return;
            }
            default: {
                PreferencesStore preferencesStore = (PreferencesStore) storageCache.defaultStorage;
                // The key is removed first and then written as the int 1 through the preferences
                // editor with apply().
                preferencesStore.remove("IABTCF_EnableAdvertiserConsentMode");
                preferencesStore.preferences.edit().putInt("IABTCF_EnableAdvertiserConsentMode", 1).apply();
                return;
            }
        }
    }
}
