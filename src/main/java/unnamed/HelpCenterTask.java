/*
 * Runs one action on the help-center screen or its stored configuration, chosen by the int code
 * given at construction. Codes 0, 1, 2 and every code above 3 read the activity holder through the
 * CodelessMatcher's weak reference. Each of them does nothing when that reference has been
 * cleared. Code 3 uses the matcher's config holder instead, clearing its preferences and cache.
 */
package unnamed;

import com.helpshift.activities.HSMainActivity;

import java.lang.ref.WeakReference;

public final class HelpCenterTask implements Runnable {
    public final CodelessMatcher target;
    public final int type;

    public HelpCenterTask(CodelessMatcher codelessMatcher, int i) {
        this.type = i;
        this.target = codelessMatcher;
    }

    @Override
    public final void run() {
        HSMainActivity hSMainActivity;
        HelpCenterActivityRef helpCenterActivityRef;
        String stringExtra;
        CodelessMatcher codelessMatcher = this.target;
        ConfigHolder configHolder;

        switch (this.type) {
            case 0 :
                // The weak reference yields null once the holder has been collected, and the task
                // then returns without doing anything.
                helpCenterActivityRef = (HelpCenterActivityRef) ((WeakReference) codelessMatcher.activityRef).get();

                if (helpCenterActivityRef != null) {

                    hSMainActivity = helpCenterActivityRef.activity;
                    if (hSMainActivity != null) {

                        hSMainActivity.onBackPressed();
                    }
                }
                return;
            case 1 :
                helpCenterActivityRef = (HelpCenterActivityRef) ((WeakReference) codelessMatcher.activityRef).get();

                if (helpCenterActivityRef != null) {
                    hSMainActivity = helpCenterActivityRef.activity;
                    if (hSMainActivity != null) {

                        // The opened flag on the shared SDK instance is set before the activity
                        // call, and only when an activity is present.
                        HelpshiftSdk.instance.helpCenterOpened = true;
                        hSMainActivity.o("helpcenter", true);
                    }
                }
                return;
            case 2 :
                helpCenterActivityRef = (HelpCenterActivityRef) ((WeakReference) codelessMatcher.activityRef).get();

                if (helpCenterActivityRef != null) {

                    helpCenterActivityRef.refresh();
                }
                return;
            case 3 :
                configHolder = (ConfigHolder) codelessMatcher.configHolder;
                // The context is switched to the holder's own context before the stored
                // preferences are cleared.
                ContextSwitcher.setContext(configHolder.getContext());
                // commit writes the cleared preferences synchronously before the in-memory cache
                // is emptied.
                configHolder.prefsHolder.prefs.edit().clear().commit();

                configHolder.cache.clear();
                return;
            default :
                helpCenterActivityRef = (HelpCenterActivityRef) ((WeakReference) codelessMatcher.activityRef).get();
                if (helpCenterActivityRef != null) {

                    // The webchat data is read from the SDK's shared storage under
                    // local_storage_data.
                    stringExtra = ((StorageWrapper) ((StorageCache) HelpshiftSdk.instance.configManager.storage).wrapper).getString("local_storage_data");

                    // Stored data is spliced in raw, so it must already be JSON text. An empty
                    // value becomes {}, giving "config": {} so the script still receives an
                    // object.
                    helpCenterActivityRef.evaluate("Helpcenter( JSON.stringify({ \"eventType\": \"setWebchatData\", \"config\": %data }));"
                            .replace("%data", ValueChecks.isEmpty(stringExtra) ? "{}" : stringExtra));
                }
                return;
        }
    }
}
