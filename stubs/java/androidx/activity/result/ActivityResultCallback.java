/*
 * Stand-in for androidx.activity.result.ActivityResultCallback (AndroidX Activity, not served on Maven Central).
 */
package androidx.activity.result;

public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
