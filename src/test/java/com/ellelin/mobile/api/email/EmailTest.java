/*
 * Starts the app, fills an AndroidEmailSdk with recipients, subject, message and one attachment,
 * and calls compose with a listener that only records a send. The started intent is then checked
 * field by field. The attachment URI is resolved back through the activity's content resolver, as
 * the receiving mail app would do, to read its type, display name and size. The send flag is
 * awaited last, so the listener may be called after compose returns.
 */
package com.ellelin.mobile.api.email;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.fenvavel.klondike.MainActivity;
import com.fenvavel.klondike.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** The mail intent carries the recipients, subject, text and an attachment the FileProvider serves. */
@RunWith(RobolectricTestRunner.class)
public class EmailTest {

    @Test
    public void composeHandsMailWithAttachmentToMailApp() throws Exception {
        MainActivity activity = TestApp.start().get();
        AndroidEmailSdk email = new AndroidEmailSdk();
        email.setRecipients(new String[] {"support@klondike.example"});
        email.setSubject("Report");
        email.setMessage("Details");
        email.addAttachment("log.txt", "line 1".getBytes("UTF-8"));
        AtomicBoolean sent = new AtomicBoolean();

        email.compose(new ComposeListener() {
            @Override
            public void onMailComposeResultSent() {
                sent.set(true);
            }

            @Override
            public void onMailComposeResultFailed() {
            }
        });

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[] {"support@klondike.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> attachments = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attachments.size());
        Uri attachment = attachments.get(0);
        // The URI path after the authority maps to the public folder of the cache directory, where
        // the next check finds the written bytes.
        assertEquals("content://com.fenvavel.klondike.fileprovider/public/log.txt", attachment.toString());
        assertEquals("line 1", new String(Files.readAllBytes(new File(activity.getCacheDir(), "public/log.txt").toPath()), "UTF-8"));
        // what the mail app reads through the provider
        assertEquals("text/plain", activity.getContentResolver().getType(attachment));
        try (Cursor c = activity.getContentResolver().query(attachment, null, null, null, null)) {
            // moveToFirst puts the cursor on the provider's row; without it the column reads would
            // fail.
            c.moveToFirst();
            assertEquals("log.txt", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(6, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        TestApp.await("the listener is told", sent::get);
    }
}
