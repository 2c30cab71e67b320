/*
 * Stand-in for com.fyber.utils.testsuite.IntegrationAnalyzer (Fyber SDK): the integration test suite is a dialog
 * saying whether the SDK is started.
 */
package com.fyber.utils.testsuite;

import android.app.Activity;
import android.app.AlertDialog;

import com.fyber.Fyber;

public final class IntegrationAnalyzer {
    private IntegrationAnalyzer() {
    }

    public static void showTestSuite(Activity activity) {
        Fyber.Settings settings = Fyber.getStarted();
        new AlertDialog.Builder(activity)
                .setTitle("Fyber integration")
                .setMessage(settings != null ? "SDK started" : "SDK not started")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
