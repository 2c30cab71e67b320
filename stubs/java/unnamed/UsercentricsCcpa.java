/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. The CCPA helper.
 */
package unnamed;

public final class UsercentricsCcpa {
    public static final CcpaCompanion Companion = new CcpaCompanion();
}
