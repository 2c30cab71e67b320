/*
 * Stand-in for androidx.core.graphics.Insets (AndroidX Core, whose R Debian's aapt cannot make). Called members only.
 */
package androidx.core.graphics;

public final class Insets {
    public final int left;
    public final int right;
    public final int bottom;

    private Insets(int left, int right, int bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets toCompatInsets(android.graphics.Insets insets) {
        return new Insets(insets.left, insets.right, insets.bottom);
    }
}
