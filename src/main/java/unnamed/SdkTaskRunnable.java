/*
 * Runs one of seven static operations from the com.applovin.impl packages on the held sdk
 * instance, with kind choosing which.
 */
package unnamed;

public final class SdkTaskRunnable implements Runnable {
    /**
     * 0 to 3 call statics on the sdk's own class, 4 calls o2.c, 5 calls s8.g, and any other value,
     * negatives included, calls s8.f.
     */
    public final int kind;
    public final com.applovin.impl.sdk.l sdk;

    public SdkTaskRunnable(int kind, com.applovin.impl.sdk.l sdk) {
        this.kind = kind;
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                com.applovin.impl.sdk.l.k(this.sdk);
                return;
            case 1:
                com.applovin.impl.sdk.l.l(this.sdk);
                return;
            case 2:
                com.applovin.impl.sdk.l.i(this.sdk);
                return;
            case 3:
                com.applovin.impl.sdk.l.j(this.sdk);
                return;
            case 4:
                com.applovin.impl.o2.c(this.sdk);
                return;
            case 5:
                com.applovin.impl.s8.g(this.sdk);
                return;
            default:
                com.applovin.impl.s8.f(this.sdk);
                return;
        }
    }
}
