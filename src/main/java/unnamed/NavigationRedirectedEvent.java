/*
 * An event named NAVIGATION_REDIRECTED that carries the URL it was given.
 */
package unnamed;

public final class NavigationRedirectedEvent extends NamedEvent {
    public final String url;

    public NavigationRedirectedEvent(String str) {
        super("NAVIGATION_REDIRECTED");
        this.url = str;
    }
}
