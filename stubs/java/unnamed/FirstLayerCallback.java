/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. Hands the result of a first-layer form to its banner.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FirstLayerCallback implements Function1<Object, Unit> {
    final CallState banner;

    public FirstLayerCallback(int kind, LayoutPresenter layout, CallState banner, UsercentricsManager manager) {
        this.banner = banner;
    }

    @Override
    public Unit invoke(Object result) {
        banner.deliver((CallResult) result);
        return Unit.INSTANCE;
    }
}
