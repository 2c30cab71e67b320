/*
 * Defers one of nine SimpleBasePlayer static calls on a captured State until get() is called, with
 * kind choosing which call runs.
 */
package unnamed;

import androidx.media3.common.SimpleBasePlayer;

public final class PlayerStateSupplier implements ValueSupplier {
    /**
     * Values 0 to 7 select a specific call; any other value falls through to the default branch.
     */
    public final int kind;
    public final SimpleBasePlayer.State state;

    public PlayerStateSupplier(SimpleBasePlayer.State state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object get() {
        // The state is fixed at construction and the chosen static runs anew on every get(), with
        // no caching.
        SimpleBasePlayer.State state = this.state;
        switch (this.kind) {
            case 0:
                return SimpleBasePlayer.N(state);
            case 1:
                return SimpleBasePlayer.U(state);
            case 2:
                return SimpleBasePlayer.J(state);
            case 3:
                return SimpleBasePlayer.l0(state);
            case 4:
                return SimpleBasePlayer.I(state);
            case 5:
                return SimpleBasePlayer.f(state);
            case 6:
                return SimpleBasePlayer.z(state);
            case 7:
                return SimpleBasePlayer.n(state);
            default:
                return SimpleBasePlayer.g(state);
        }
    }
}
