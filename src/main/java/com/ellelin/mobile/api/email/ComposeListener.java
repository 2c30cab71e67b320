package com.ellelin.mobile.api.email;

/**
 * Told once per compose whether the mail was handed to a mail app.
 */
public interface ComposeListener {
    void onMailComposeResultSent();
    void onMailComposeResultFailed();
}
