/*
 * A zero-argument function bound to a d70 target. When invoked it calls d70.d on that target for
 * id 0 and d70.c for any other id, and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ModeSwitchFunction implements Function0 {
    public final int id;
    public final com.inmobi.media.d70 target;

    public ModeSwitchFunction(int i, com.inmobi.media.d70 target) {
        this.id = i;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = this.id;
        com.inmobi.media.d70 target = this.target;
        // Any id other than 0, negatives included, takes the default branch to d70.c.
        switch (i) {
            case 0:
                return com.inmobi.media.d70.d(target);
            default:
                return com.inmobi.media.d70.c(target);
        }
    }
}
