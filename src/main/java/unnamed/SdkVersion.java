/*
 * A version value with a fixed integer code used for ordering, equality and hashing, while
 * toString reports the string 2.2.10. CURRENT is a shared instance, and COMPANION is built with a
 * null argument.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SdkVersion implements Comparable<SdkVersion> {

    @NotNull
    public static final DefaultConstructorBridge COMPANION = new DefaultConstructorBridge(null);
    public static final SdkVersion CURRENT = new SdkVersion();
    public final int code = 131594;

    @Override // java.lang.Comparable
    public final int compareTo(SdkVersion sdkVersion) {
        // Every instance has the same constant code, so this always returns 0 and the subtraction
        // cannot overflow.
        return this.code - sdkVersion.code;
    }

    @Override
    public final boolean equals(Object obj) {
        SdkVersion other;
        if (this == obj) {
            return true;
        }
        if (obj instanceof SdkVersion) {
            other = (SdkVersion) obj;
        } else {
            other = null;
        }
        // A null or non-SdkVersion argument gives false. Any two SdkVersion objects are equal
        // because their codes are the same constant.
        return other != null && this.code == other.code;
    }

    @Override
    public final int hashCode() {
        return this.code;
    }

    @Override
    public final String toString() {
        return "2.2.10";
    }
}
