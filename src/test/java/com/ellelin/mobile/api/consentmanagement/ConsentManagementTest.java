package com.ellelin.mobile.api.consentmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;
import com.usercentrics.sdk.UsercentricsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.UsercentricsImpl;

/** Consent setup, the consent form and the choice, CCPA opt-out; setup without an id fails. */
@RunWith(RobolectricTestRunner.class)
public class ConsentManagementTest {

    /**
     * An enum value in the bridge's layout: a zero null flag, then the ordinal in four bytes, with
     * only the lowest byte set.
     */
    private static byte[] ordinal(int value) {
        return new byte[] {0, 0, 0, 0, (byte) value};
    }

    @Test
    public void setupFormAndChoiceReachEngine() {
        MainActivity activity = TestApp.start().get();
        // Registers the services ads and analytics under settings-1, so that setup with that id
        // succeeds.
        UsercentricsImpl.putServices("settings-1", "ads", "analytics");
        int handle = AndroidConsentManagementProtocol.link();

        AndroidConsentManagementProtocol.setup(handle, ordinal(0), "settings-1", 0, false, 1, 2);
        TestApp.awaitLine("vizornative: AndroidConsentManagementProtocol.ConsentSetupHandler_onSuccess(1, 2, true, false, settings-1)");
        // Nothing has been accepted yet, so ads has no consent.
        assertFalse(AndroidConsentManagementProtocol.getConsentForTemplateId(handle, "ads"));

        AndroidConsentManagementProtocol.showConsentForm(handle, true, 3, 4);
        // The form is started through the main looper, which must run before the started intent
        // can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent form = shadowOf(activity.getApplication()).getNextStartedActivity();
        UsercentricsActivity screen = Robolectric.buildActivity(UsercentricsActivity.class, form).setup().get();
        ViewGroup buttons = (ViewGroup) screen.findViewById(android.R.id.content);
        clickButton(buttons, "ACCEPT_ALL");

        // After ACCEPT_ALL, the dismissal callback reports the settings id, and every service
        // counts as accepted.
        TestApp.awaitLine("OnConsentFormDismissedCallback_onConsentFormDismissed(3, 4, false, settings-1, 5:0000000001)");
        assertTrue(AndroidConsentManagementProtocol.getConsentForTemplateId(handle, "analytics"));
        assertTrue(AndroidConsentManagementProtocol.isAllVendorsAccepted(handle));

        AndroidConsentManagementProtocol.saveOptOutForCCPA(handle, true);
        // In the IAB US Privacy string, saving the opt-out sets the opt-out-of-sale flag, the
        // third character, to Y.
        assertEquals("1YY-", AndroidConsentManagementProtocol.getChoicesFor(handle, "IABUSPrivacy_String"));
    }

    @Test
    public void setupWithoutIdFails() {
        TestApp.start();
        int handle = AndroidConsentManagementProtocol.link();

        AndroidConsentManagementProtocol.setup(handle, ordinal(1), "", 0, false, 1, 2);

        // With no settings id given, setup fails through the failure handler, with its pointers
        // and a message saying an id is required.
        TestApp.awaitLine("ConsentSetupHandler_onFailure(1, 2, 5:0000000000, A settings id or a ruleset id is required)");
    }

    /**
     * Depth-first search for the first Button whose text equals text. It returns what that
     * button's performClick gives, or false when no button matches; the test ignores the result.
     */
    private static boolean clickButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickButton(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
