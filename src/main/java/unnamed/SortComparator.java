/*
 * Bundles many orderings in one Comparator, chosen by the kind given to the constructor; compare
 * casts both arguments to the type that kind expects and compares one field or derived value,
 * mostly through CompareUtils.compareValues. Any kind outside 0 to 15 orders Files by
 * lastModified, newest first. Objects of the wrong type for the kind fail with a
 * ClassCastException.
 */
package unnamed;

import android.view.View;

import com.usercentrics.sdk.services.deviceStorage.models.ConsentsBufferEntry;
import com.usercentrics.sdk.services.tcf.interfaces.TCFPurpose;
import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialFeature;
import com.usercentrics.sdk.services.tcf.interfaces.TCFSpecialPurpose;
import com.usercentrics.sdk.services.tcf.interfaces.TCFStack;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

import kotlin.Pair;

public final class SortComparator implements Comparator {
    public final int kind;


    public SortComparator(int kind) {
        this.kind = kind;
    }


    @Override
    public final int compare(Object a, Object b) {
        // Kinds 0, 2, 7 and 9 give the same ordering, by UiLanguageOption.name.
        switch (kind) {
            case 15:
                String s1 = ((TCFStack) a).b;
                String s2 = ((TCFStack) b).b;
                return CompareUtils.compareValues(s1, s2);
            case 14:
                int n1 = ((TCFSpecialPurpose) a).c;
                int n2 = ((TCFSpecialPurpose) b).c;
                return CompareUtils.compareValues(n1, n2);
            case 13:
                int n3 = ((TCFSpecialFeature) a).c;
                int n4 = ((TCFSpecialFeature) b).c;
                return CompareUtils.compareValues(n3, n4);
            case 12:
                int n5 = ((TCFPurpose) a).c;
                int n6 = ((TCFPurpose) b).c;
                return CompareUtils.compareValues(n5, n6);
            case 11:
                int n7 = ((View) a).getTop();
                int n8 = ((View) b).getTop();
                // Ascending by getTop(): a view at top 10 sorts before one at 40, since 10 - 40 is
                // -30.
                return n7 - n8;
            case 10:
                // Both strings are parsed as decimal ints, so "9" sorts before "10", unlike string
                // order; a non-numeric string throws NumberFormatException.
                int n9 = Integer.parseInt((String) a);
                int n10 = Integer.parseInt((String) b);
                return CompareUtils.compareValues(n9, n10);
            case 9:
                String s3 = ((UiLanguageOption) a).name;
                String s4 = ((UiLanguageOption) b).name;
                return CompareUtils.compareValues(s3, s4);
            case 8:
                String s5 = ((LabeledItem) a).key;
                String s6 = ((LabeledItem) b).key;
                return CompareUtils.compareValues(s5, s6);
            case 7:
                String s7 = ((UiLanguageOption) a).name;
                String s8 = ((UiLanguageOption) b).name;
                return CompareUtils.compareValues(s7, s8);
            case 6:
                // Natural order of the elements themselves.
                return ((Comparable) a).compareTo((Comparable) b);
            case 5:
                // descending by the pair's float value
                Object value1 = ((Pair) a).b;
                Object value2 = ((Pair) b).b;
                // Pair.b must hold a Float; swapping the arguments puts 0.9 before 0.2.
                return CompareUtils.compareValues((Float) value2, (Float) value1);
            case 4:
                Charset cs1 = (Charset) a;
                // Compares the strings CharsetUtils.sortKey derives from each charset rather than
                // the Charset objects themselves.
                String str1 = CharsetUtils.sortKey(cs1);
                Charset cs2 = (Charset) b;
                String str2 = CharsetUtils.sortKey(cs2);
                return CompareUtils.compareValues(str1, str2);
            case 3:
                // Ascending by order: 3 sorts before 7.
                return ((RankedItem) a).order - ((RankedItem) b).order;
            case 2:
                String s9 = ((UiLanguageOption) a).name;
                String s10 = ((UiLanguageOption) b).name;
                return CompareUtils.compareValues(s9, s10);
            case 1:
                String s11 = ((ConsentsBufferEntry) a).a;
                String s12 = ((ConsentsBufferEntry) b).a;
                return CompareUtils.compareValues(s11, s12);
            case 0:
                String s13 = ((UiLanguageOption) a).name;
                String s14 = ((UiLanguageOption) b).name;
                return CompareUtils.compareValues(s13, s14);
            default:
                // most recently modified file first
                long diff = ((File) b).lastModified() - ((File) a).lastModified();
                return diff == 0 ? 0 : (diff < 0 ? -1 : 1);
        }
    }
}
