/*
 * Wraps an ad object as a no-argument function that passes it to one of three static handlers on
 * HandleInvocationsFromAdViewer, chosen by a variant fixed at construction.
 */
package unnamed;

import com.unity3d.ads.core.data.model.AdObject;
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer;

import kotlin.jvm.functions.Function0;

public final class AdObjectInvoker implements Function0
{
    public final int variant;
    public final AdObject adObject;
    
    public AdObjectInvoker(final AdObject adObject, final int variant) {
        this.variant = variant;
        this.adObject = adObject;
    }
    
    @Override
    public final Object invoke() {
        // Variant 0 goes to b and 1 goes to S; any other value, such as 2 or -1, falls through to
        // Q. The handler's result is returned unchanged.
        switch (this.variant) {
            default: {
                return HandleInvocationsFromAdViewer.Q(this.adObject);
            }
            case 1: {
                return HandleInvocationsFromAdViewer.S(this.adObject);
            }
            case 0: {
                return HandleInvocationsFromAdViewer.b(this.adObject);
            }
        }
    }
}
