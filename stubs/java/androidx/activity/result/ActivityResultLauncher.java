/*
 * Stand-in for androidx.activity.result.ActivityResultLauncher (AndroidX Activity, not served on Maven Central).
 * Called members only.
 */
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
