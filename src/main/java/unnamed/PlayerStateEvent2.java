/*
 * A Media3 ListenerSet event that sends one SimpleBasePlayer state notification to a
 * Player.Listener. The id fixed at construction picks which of 25 static SimpleBasePlayer methods
 * is called with the captured State and the listener. Ids 0 to 23 each have their own method, and
 * every other id falls through to Q. ListenerSet invokes an event once for each registered
 * listener, so one instance serves all of them.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;

public final class PlayerStateEvent2 implements ListenerSet.Event {
    public final int id;
    /**
     * The same State reference is passed to every listener this event reaches.
     */
    public final SimpleBasePlayer.State state;

    /**
     * The arguments come as state first and id second, the reverse of the field order, so callers
     * must pass the id last.
     */
    public PlayerStateEvent2(SimpleBasePlayer.State state, int i) {
        this.id = i;
        this.state = state;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // The cast to Player.Listener is unchecked, so a ListenerSet holding another type fails
        // here with ClassCastException.
        switch (this.id) {
            // Example: new PlayerStateEvent2(state, 5) calls SimpleBasePlayer.f0(state, listener)
            // for each listener.
            case 0:
                SimpleBasePlayer.L(this.state, (Player.Listener) obj);
                break;
            case 1:
                SimpleBasePlayer.G(this.state, (Player.Listener) obj);
                break;
            case 2:
                SimpleBasePlayer.j(this.state, (Player.Listener) obj);
                break;
            case 3:
                SimpleBasePlayer.b(this.state, (Player.Listener) obj);
                break;
            case 4:
                SimpleBasePlayer.V(this.state, (Player.Listener) obj);
                break;
            case 5:
                SimpleBasePlayer.f0(this.state, (Player.Listener) obj);
                break;
            case 6:
                SimpleBasePlayer.R(this.state, (Player.Listener) obj);
                break;
            case 7:
                SimpleBasePlayer.v(this.state, (Player.Listener) obj);
                break;
            case 8:
                SimpleBasePlayer.X(this.state, (Player.Listener) obj);
                break;
            case 9:
                SimpleBasePlayer.i(this.state, (Player.Listener) obj);
                break;
            case 10:
                SimpleBasePlayer.Y(this.state, (Player.Listener) obj);
                break;
            case 11:
                SimpleBasePlayer.T(this.state, (Player.Listener) obj);
                break;
            case 12:
                SimpleBasePlayer.g0(this.state, (Player.Listener) obj);
                break;
            case 13:
                SimpleBasePlayer.e(this.state, (Player.Listener) obj);
                break;
            case 14:
                SimpleBasePlayer.x(this.state, (Player.Listener) obj);
                break;
            case 15:
                SimpleBasePlayer.k0(this.state, (Player.Listener) obj);
                break;
            case 16:
                SimpleBasePlayer.D(this.state, (Player.Listener) obj);
                break;
            case 17:
                SimpleBasePlayer.C(this.state, (Player.Listener) obj);
                break;
            case 18:
                SimpleBasePlayer.e0(this.state, (Player.Listener) obj);
                break;
            case 19:
                SimpleBasePlayer.h0(this.state, (Player.Listener) obj);
                break;
            case 20:
                SimpleBasePlayer.S(this.state, (Player.Listener) obj);
                break;
            case 21:
                SimpleBasePlayer.h(this.state, (Player.Listener) obj);
                break;
            case 22:
                SimpleBasePlayer.k(this.state, (Player.Listener) obj);
                break;
            case 23:
                SimpleBasePlayer.q(this.state, (Player.Listener) obj);
                break;
            // Any id outside 0 to 23, such as 24 or -1, calls Q rather than throwing.
            default:
                SimpleBasePlayer.Q(this.state, (Player.Listener) obj);
                break;
        }
    }
}
