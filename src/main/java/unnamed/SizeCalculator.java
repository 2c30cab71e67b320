/*
 * Static helpers for size arithmetic.
 */
package unnamed;

import com.google.android.gms.internal.consent_sdk.zzpv;

public abstract class SizeCalculator {
    public static int sizeOfIntPlus(int fieldNumber, int i) {
        // Counts the decimal characters, sign included, so -12 with i = 3 gives 6.
        return String.valueOf(fieldNumber).length() + i;
    }

    public static int sizeOfTagged(int fieldNumber, int valueSize, int i) {
        return zzpv.zzC(fieldNumber) + valueSize + i;
    }

    public static int sizeOfTaggedString(int fieldNumber, String value) {
        // A null value counts as "null", four characters, so the result is 4 plus fieldNumber.
        return String.valueOf(value).length() + fieldNumber;
    }
}
