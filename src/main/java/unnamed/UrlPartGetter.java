/*
 * Lazily computes one part of the URL stored in UrlParts, picked by the type code. It cuts
 * substrings out of fullUrl at positions returned by StringsKt.J and StringsKt.L. Several branches
 * start their search at the scheme length plus three.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class UrlPartGetter implements Function0 {
    public final UrlParts urlParts;
    public final int type;

    public UrlPartGetter(UrlParts urlParts, int type) {
        this.type = type;
        this.urlParts = urlParts;
    }

    // 0: query, 1: path onwards, 2: user, 3: password, otherwise: fragment
    @Override
    public final Object invoke() {
        String fullUrl;
        String str = "";
        UrlParts urlParts = this.urlParts;
        String obj;
        int i;

        switch (this.type) {
            case 0: {
                fullUrl = urlParts.fullUrl;

                // Adding one turns a -1 result into 0, which the next check treats as no query,
                // and the empty string is returned.
                i = StringsKt.J(fullUrl, '?', 0, 6) + 1;

                if (i != 0) {
                    // The query ends where this search stops. A -1 result takes the query to the
                    // end of the URL.
                    int J = StringsKt.J(fullUrl, '#', i, 4);
                    if (J == -1) {
                        str = fullUrl.substring(i);

                    } else {
                        str = fullUrl.substring(i, J);

                    }
                }
                return (Object) str;
            }
            case 1: {
                fullUrl = urlParts.fullUrl;

                // The search starts at the scheme length plus three, for example offset 8 for
                // scheme https.
                i = StringsKt.J(fullUrl, '/', urlParts.scheme.scheme.length() + 3, 4);
                // A -1 result leaves the empty string, and the part ends before a # when one is
                // found.
                if (i != -1) {
                    int J = StringsKt.J(fullUrl, '#', i, 4);
                    if (J == -1) {
                        str = fullUrl.substring(i);
                    } else {
                        str = fullUrl.substring(i, J);
                    }
                }
                return (Object) str;
            }
            case 2: {

                fullUrl = urlParts.fullUrl;
                obj = urlParts.user;
                // A null user gives null and an empty user gives the empty string, so only a
                // non-empty user is cut from the URL.
                if (obj == null) {

                    str = null;
                }
                else if (obj.length() == 0) {
                }
                else {
                    i = urlParts.scheme.scheme.length() + 3;
                    // The user text runs from the start offset up to the position L returns for
                    // ':' or '@'.
                    str = fullUrl.substring(i, StringsKt.L(fullUrl, new char[] {':', '@'}, i));
                }
                return (Object) str;
            }
            case 3: {
                fullUrl = urlParts.fullUrl;

                obj = urlParts.password;
                if (obj == null) {

                    str = null;
                }
                else if (obj.length() == 0) {
                }
                else {

                    // Adding one starts the password just after the ':' found from the start
                    // offset.
                    i = StringsKt.J(fullUrl, ':', urlParts.scheme.scheme.length() + 3, 4) + 1;

                    // The password ends at the position J returns for '@', searched from index 0.
                    str = fullUrl.substring(i, StringsKt.J(fullUrl, '@', 0, 6));
                }
                return (Object) str;
            }
            default: {
                fullUrl = urlParts.fullUrl;

                // As with the query, a -1 result becomes 0 here and the fragment is the empty
                // string.
                i = StringsKt.J(fullUrl, '#', 0, 6) + 1;

                return (Object) (i != 0 ? fullUrl.substring(i) : str);
            }
        }
    }
}
