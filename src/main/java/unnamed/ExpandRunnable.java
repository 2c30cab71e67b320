/*
 * Runnable bound to an ExpandableView: mode 0 calls ExpandableView.refresh, and any other mode
 * reports the view's on-screen top and its height to the view's expanded listener.
 */
package unnamed;

public final class ExpandRunnable implements Runnable {
    public final int mode;
    public final ExpandableView owner;

    public ExpandRunnable(ExpandableView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        ExpandableView owner = this.owner;
        switch (mode) {
            case 0:
                ExpandableView.refresh(owner);
                return;
            default:
                // getLocationOnScreen fills this array with x then y, and only y is reported; for
                // example, a view at (0, 320) that is 200 px high passes 320 and 200.
                int[] location = {0, 0};
                owner.getLocationOnScreen(location);
                owner.getOnExpandedListener().invoke(Integer.valueOf(location[1]), Integer.valueOf(owner.getHeight()));
                return;
        }
    }
}
