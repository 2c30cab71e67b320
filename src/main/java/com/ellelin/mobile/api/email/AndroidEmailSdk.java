/*
 * Gathers recipients, subject, body and byte-array attachments into an Email holder; compose then
 * writes each attachment to a cache file, exposes it through a FileProvider URI and starts an
 * ACTION_SEND_MULTIPLE intent. The setters can be called in any order, and state lasts across
 * compose calls until clean replaces the holder. The listener is told the result through
 * RenderingThreadRunner.
 */
package com.ellelin.mobile.api.email;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.RenderingThreadRunner;
import com.ellelin.mobile.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AndroidEmailSdk {
    private static int EMAIL_REQUEST_CODE = 0xDEADBEEF;
    /**
     * Taken from the context provider at construction; the cast throws ClassCastException if that
     * context is not a BaseActivity.
     */
    private BaseActivity activity;
    private Email email;

    public AndroidEmailSdk() {
        activity = (BaseActivity) AndroidModules.ContextProvider.getContext();
        email = new Email();
    }

    public void addAttachment(String filename, byte[] bytes) {
        // Writes into the holder's own map, so a repeated filename replaces the earlier bytes and
        // only the last is attached.
        Map<String, byte[]> map = email.getAttachment();
        map.put(filename, bytes);
        email.setAttachment(map);
    }

    /**
     * Drops recipients, subject, message and attachments so the next compose starts empty.
     */
    public void clean() {
        email = new Email();
    }

    public void compose(final ComposeListener listener) {
        // When sending is not possible, the listener gets a failure and no intent is started.
        if(!canSendEmail(null)) {
            new RenderingThreadRunner().run(new Runnable() {
                @Override
                public void run() {
                    listener.onMailComposeResultFailed();
                }
            });
            return;
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("application/octet-stream");
        // The read and write grants let the receiving app open the FileProvider URIs placed in
        // EXTRA_STREAM.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email.getRecepients().toArray(new String[0]));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        emailIntent.putExtra(Intent.EXTRA_TEXT, email.getMessage());

        ArrayList<Uri> uris = new ArrayList<Uri>(email.getAttachment().size());
        Set<Map.Entry<String, byte[]>> entries = email.getAttachment().entrySet();
        for (Map.Entry<String, byte[]> entry : entries) {
            // An attachment whose cache write fails returns null and is left out rather than
            // stopping the send.
            File file = cacheBytesWithFilename(entry.getValue(), entry.getKey());
            if(file != null) {
                try{
                    // The authority is the package name plus ".fileprovider", so package a.b gives
                    // a.b.fileprovider; if no provider matches it, getUriForFile throws
                    // IllegalArgumentException and the file is skipped with a log line.
                    String authority = activity.getApplicationContext().getPackageName() + ".fileprovider";
                    Uri fileUri = FileProvider.getUriForFile(activity, authority, file);
                    uris.add(fileUri);
                } catch (IllegalArgumentException e) {
                    Log.i("AndroidEmailSdk", e.toString());
                }
            }
        }
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // startActivity returns at once, so success is reported once the sender is launched, not
        // when mail actually goes out.
        activity.startActivity(emailIntent);
    
        new RenderingThreadRunner().run(new Runnable() {
            @Override
            public void run() {
                listener.onMailComposeResultSent();
            }
        });
    
    }

    public void setMessage(String message) {
        email.setMessage(message);
    }

    public void setRecipients(String[] recepients){
        email.setRecepients(Arrays.asList(recepients));
    }

    public void setSubject(String subject) {
        email.setSubject(subject);
    }

    private String getStringResourceByName(String name) {
        String packageName = activity.getPackageName();
        int resId = activity.getResources().getIdentifier(name, "string", packageName);
        return activity.getString(resId);
    }

    private File cacheBytesWithFilename(byte[] bytes, String filename) {
        // Files go under cacheDir/public, which the FileProvider's configured paths must cover for
        // getUriForFile to accept them.
        File file = new File(activity.getCacheDir(), "public");
        if(!file.exists())
            file.mkdirs();
        file = new File(file, filename);
        if(file.exists()) file.delete();
        FileOutputStream ostream = null;
        // A file that cannot be opened returns null, which compose treats as a skipped attachment.
        try {
            ostream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        // On a write failure the stream is closed and null is returned; the partly written file
        // stays in the cache.
        try {
            ostream.write(bytes);
            ostream.close();
        } catch (FileNotFoundException e) {
            StreamUtils.close(ostream);
            return null;
        } catch (IOException e) {
            StreamUtils.close(ostream);
            return null;
        }
        // The false ownerOnly flag makes the file readable by everyone, not just the owner.
        file.setReadable(true, false);
        return file;
    }

    /**
     * Returns true for any argument, including the null that compose passes.
     */
    public boolean canSendEmail(String[] recipients) {
        return true;
    }
    
    /**
     * Mutable holder for the message parts; the constructor starts every field with an empty,
     * non-null value.
     */
    private class Email {
        private List<String> recepients;
        private String subject;
        private String message;
        private Map<String, byte[]> attachment;

        public Email() {
            recepients = new ArrayList<String>();
            subject = "";
            message = "";
            attachment = new HashMap<String, byte[]>();
        }

        public List<String> getRecepients() {
            return recepients;
        }

        public void setRecepients(List<String> recepients) {
            this.recepients = recepients;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Map<String, byte[]> getAttachment() {
            return attachment;
        }

        public void setAttachment(Map<String, byte[]> attachment) {
            this.attachment = attachment;
        }
    }

}
