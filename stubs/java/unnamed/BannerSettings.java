/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The banner: first layer and second-layer buttons (one theme only).
 */
package unnamed;

public final class BannerSettings {
    public final BannerLayout firstLayer;
    public final SecondLayerButtons secondLayer;

    public BannerSettings(BannerTheme theme, BannerLayout firstLayer, SecondLayerButtons secondLayer) {
        this.firstLayer = firstLayer;
        this.secondLayer = secondLayer;
    }
}
