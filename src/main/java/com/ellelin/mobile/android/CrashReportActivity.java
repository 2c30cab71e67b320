/*
 * Shows a yes/no dialog asking the user to send a crash report. The message and button captions
 * come from string resources whose ids are stored in this activity's manifest meta-data. The uid,
 * body, app version and attachment arrive as intent extras. Choosing yes opens an email app
 * addressed to a fixed mailbox, with a subject built from the uid and version, the body as text
 * and the attachment as a stream. Every exit path (yes, no, cancel or stop) finishes the activity
 * with RESULT_OK and an empty intent.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

public class CrashReportActivity extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    public static final int REQUEST_CODE = 6666;

    /**
     * The meta-data values under these keys are read with getInt as string resource ids.
     */
    private static final String CRASH_REPORT_MESSAGE_KEY = "com.ellelin.mobile.android.CRASH_REPORT_MESSAGE_KEY";
    private static final String YES_BUTTON_CAPTION_KEY = "com.ellelin.mobile.android.YES_BUTTON_CAPTION_KEY";
    private static final String NO_BUTTON_CAPTION_KEY = "com.ellelin.mobile.android.NO_BUTTON_CAPTION_KEY";

    private AlertDialog mDialog;

    private String mUid;
    private String mBody;
    private String mAppVersion;
    private String mAttachment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra leaves its field null, which drops the matching part of the subject or
        // the attachment.
        mUid = intent.hasExtra("uid") ? intent.getStringExtra("uid") : null;
        mBody = intent.hasExtra("body") ? intent.getStringExtra("body") : null;
        mAppVersion = intent.hasExtra("appVersion") ? intent.getStringExtra("appVersion") : null;
        mAttachment = intent.hasExtra("attachment") ? intent.getStringExtra("attachment") : null;
    }


    @Override
    protected void onResume() {
        super.onResume();
        Resources res = null;
        Bundle meta = null;
        try {
            res = getPackageManager().getResourcesForApplication(getPackageName());
            meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // A new dialog is built and shown on every resume; onStop cancels the previous one, which
        // also finishes the activity.
        mDialog = new AlertDialog.Builder(this)
                .setMessage(res.getString(meta.getInt(CRASH_REPORT_MESSAGE_KEY)))
                .setPositiveButton(res.getString(meta.getInt(YES_BUTTON_CAPTION_KEY)), this)
                .setNegativeButton(res.getString(meta.getInt(NO_BUTTON_CAPTION_KEY)), this)
                .setOnCancelListener(this)
                .create();
        // A touch outside the dialog does not close it, but the back key still cancels it, which
        // leads to onCancel and finishes the activity.
        mDialog.setCanceledOnTouchOutside(false);

        mDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        
        // Cancelling fires onCancel, so leaving the activity also finishes it.
        if(mDialog != null)
            mDialog.cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        doFinish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            onPositiveButtonClicked();
        } else if (DialogInterface.BUTTON_NEGATIVE == which) {
            doFinish();
        }
    }

    private void onPositiveButtonClicked() {
        // For example, uid "42" and version "1.0" give "Crash Report (Klondike)-> UID: 42,
        // version:1.0"; with only the version, the subject is "Crash Report (Klondike)->
        // version:1.0".
        String subject = "Crash Report (Klondike)";
        if (mUid != null)
        {
            subject += "-> UID: " + mUid;
        }
        if (mAppVersion != null) {
            subject += (mUid == null) ? "-> version:" : ", version:";
            subject += mAppVersion;
        }
        // ACTION_SENDTO with a mailto URI limits the choice of handler to email apps.
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.fromParts("mailto", "crash-reports@studio.example", null));
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, mBody);
        if (mAttachment != null) {
            // The attachment extra is parsed as a URI string and passed as the stream to attach.
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mAttachment));
        }
        startActivity(emailIntent);
        doFinish();
    }

    private void doFinish() {
        // The result is RESULT_OK whichever way the user answered.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
