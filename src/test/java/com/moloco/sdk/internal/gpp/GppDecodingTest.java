package com.moloco.sdk.internal.gpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GppDecodingTest {
    // The header lists section 12 (usct); its sale opt-out field reads "opted out".
    private static final String USCT_OPTED_OUT = "DBABVg~BVVVVVVg.YA";

    private static GppDecision decide(Object gpp, Object sid, Object usPrivacy) {
        Map<String, Object> map = new HashMap<>();
        map.put("IABGPP_HDR_GppString", gpp);
        map.put("IABGPP_GppSID", sid);
        map.put("IABUSPrivacy_String", usPrivacy);
        return CmpPrivacySnapshot.Companion.fromMap(map).toDecision();
    }

    @Test
    public void liveDecisionFollowsDefaultPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("IABGPP_HDR_GppString", USCT_OPTED_OUT).putString("IABGPP_GppSID", "12").commit();
        CmpPrivacySource source = new CmpPrivacySource(com.moloco.sdk.acm.recorder.MetricsRecorder.Companion.withNoMediation());
        source.attach(context, false);
        assertEquals(new GppDecision(true, true, "valid"), source.getState().getSecond());
        assertTrue(ShadowLog.getLogsForTag("MolocoMetrics").stream()
                .anyMatch(log -> log.msg.equals("count gpp_decode_result {result=valid}")));

        // The listener recomputes on a change of a known key: without a GPP string, US Privacy decides.
        prefs.edit().remove("IABGPP_HDR_GppString").putString("IABUSPrivacy_String", "1YNN").commit();
        assertTrue(ShadowLog.getLogsForTag("MolocoMetrics").stream()
                .anyMatch(log -> log.msg.equals("count gpp_decode_result {result=absent}")));
        assertEquals(new GppDecision(false, false, "absent"), source.getState().getSecond());
    }

    @Test
    public void malformedConsentStringsBlockIlrdWithSaleUnknown() {
        GppDecision malformed = new GppDecision(null, true, "malformed");
        assertEquals(malformed, decide("DBABVg", "12", null)); // no section part
        assertEquals(malformed, decide("DBABVg~BVV*VVVg.YA", "12", null)); // invalid character
        assertEquals(malformed, decide("DBABVg~BVVVVVVgA.YA", "12", null)); // not the layout's length
        assertEquals(malformed, decide("ABABVg~BVVVVVVg.YA", "12", null)); // not a GPP header
        assertEquals(malformed, decide(USCT_OPTED_OUT, "12_x", null));
        assertEquals(malformed, decide(USCT_OPTED_OUT, "-1_12", null));
        assertEquals(malformed, decide(USCT_OPTED_OUT, "7", null)); // forced but not in the string
        assertEquals(new GppDecision(null, true, "sid_missing"), decide(USCT_OPTED_OUT, null, null));
        assertEquals(new GppDecision(null, true, "not_ready"), decide(USCT_OPTED_OUT, 0, null));
    }

    @Test
    public void sectionLayoutsAndUsPrivacyFallback() {
        // usnat v2: sale and sharing not opted out, the third opt-out (sensitive data) opted out: ILRD is denied only.
        assertEquals(new GppDecision(false, true, "valid"), decide("DBABL~CAApAAAAAAAA", "7", null));
        // State section 24: all fields not applicable, its GPC sub-section set.
        assertEquals(new GppDecision(true, true, "valid"), decide("DBABEY~YBABY.AAAA.Y", "24", null));
        assertEquals(new GppDecision(true, true, "no_applicable_us"), decide(USCT_OPTED_OUT, "-1", "1NYN"));
        assertEquals(new GppDecision(null, false, "absent"), decide(null, null, "2NYN"));
        assertEquals(new GppDecision(null, true, "unknown_section"), decide(USCT_OPTED_OUT, "30", null));
    }
}
