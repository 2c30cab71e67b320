/*
 * Holds the javascript: URLs for the consent web UI that accept all consents, deny all consents or
 * show the second layer. The first two chain UC_UI.closeCMP after the consent call resolves.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public enum ConsentJsLink {
    ACCEPT_ALL_LINK("javascript:UC_UI.acceptAllConsents().then(UC_UI.closeCMP);"),
    DENY_ALL_LINK("javascript:UC_UI.denyAllConsents().then(UC_UI.closeCMP);"),
    SHOW_SECOND_LAYER("javascript:UC_UI.showSecondLayer()");

    @NotNull
    public static final ConsentJsLinkCompanion Companion = new ConsentJsLinkCompanion();

    public final String script;

    ConsentJsLink(String str) {
        this.script = str;
    }
}
