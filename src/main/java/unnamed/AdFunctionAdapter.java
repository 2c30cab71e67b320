/*
 * Adapts static methods of b to the single-argument Function interface. The kind fixed at
 * construction picks one method. apply passes the stored ad plus the input to that method and
 * returns its result. The input is cast to m5 for every kind except 8, which expects a JSONArray.
 */
package unnamed;

import androidx.arch.core.util.Function;

import org.json.JSONArray;

public final class AdFunctionAdapter
implements Function {
    /**
     * Fixed per instance. Each value 0 to 10 picks its own method, and all other values share one
     * fallback.
     */
    public final int kind;
    public final com.applovin.impl.sdk.ad.b ad;

    public AdFunctionAdapter(com.applovin.impl.sdk.ad.b ad, int kind) {
        this.kind = kind;
        this.ad = ad;
    }

    @Override
    public final Object apply(Object input) {
        int currentKind = this.kind;
        com.applovin.impl.sdk.ad.b currentAd = this.ad;
        switch (currentKind) {
            default: {
                // Any kind outside 0 to 10, including negative values, reaches this branch and
                // calls c.
                return com.applovin.impl.sdk.ad.b.c(currentAd, (com.applovin.impl.m5)input);
            }
            case 10: {
                return com.applovin.impl.sdk.ad.b.a(currentAd, (com.applovin.impl.m5)input);
            }
            case 9: {
                return com.applovin.impl.sdk.ad.b.q(currentAd, (com.applovin.impl.m5)input);
            }
            case 8: {
                // Only kind 8 casts the input to JSONArray, so passing an m5 here throws
                // ClassCastException.
                return com.applovin.impl.sdk.ad.b.s(currentAd, (JSONArray)input);
            }
            case 7: {
                return com.applovin.impl.sdk.ad.b.B(currentAd, (com.applovin.impl.m5)input);
            }
            case 6: {
                return com.applovin.impl.sdk.ad.b.d(currentAd, (com.applovin.impl.m5)input);
            }
            case 5: {
                return com.applovin.impl.sdk.ad.b.w(currentAd, (com.applovin.impl.m5)input);
            }
            case 4: {
                return com.applovin.impl.sdk.ad.b.u(currentAd, (com.applovin.impl.m5)input);
            }
            case 3: {
                return com.applovin.impl.sdk.ad.b.D(currentAd, (com.applovin.impl.m5)input);
            }
            case 2: {
                return com.applovin.impl.sdk.ad.b.v(currentAd, (com.applovin.impl.m5)input);
            }
            case 1: {
                return com.applovin.impl.sdk.ad.b.t(currentAd, (com.applovin.impl.m5)input);
            }
            // Kind 0 has no body of its own, so it falls out of the switch to the call to y below.
            case 0: 
        }
        return com.applovin.impl.sdk.ad.b.y(currentAd, (com.applovin.impl.m5)input);
    }
}
