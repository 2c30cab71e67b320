/*
 * Click listener for a ButtonPanel with a mode fixed at construction: mode 0 invokes the
 * PrimaryClickAction held in the panel's state, and any other mode calls the panel's
 * onSecondaryClick.
 */
package unnamed;

import android.view.View;

public final class ClickHandler implements View.OnClickListener {
    public final int mode;
    public final ButtonPanel owner;

    public ClickHandler(ButtonPanel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        ButtonPanel owner = this.owner;
        switch (mode) {
            case 0:
                ((PrimaryClickAction) owner.state.onPrimaryClick).invoke();
                return;
            default:
                owner.onSecondaryClick();
                return;
        }
    }
}
