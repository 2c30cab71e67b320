/* Stand-in for Play Age Signals (shrunk SDK class the app calls as unnamed.AgeSignalsResultImpl): called members only. */
package unnamed;

import java.util.Date;

public final class AgeSignalsResultImpl implements AgeSignalsResult {
    public final Integer lowerAge;
    public final Integer upperAge;
    /** 1 approved, 2 pending, 3 declined. */
    public final Integer consentStatus;
    /** The verification tier; this constructor leaves it unset. */
    public Integer ageSource;

    public AgeSignalsResultImpl(Integer userStatus, Integer lowerAge, Integer upperAge, Date mostRecentApprovalDate,
                                Integer consentStatus, String installId) {
        this.lowerAge = lowerAge;
        this.upperAge = upperAge;
        this.consentStatus = consentStatus;
    }
}
