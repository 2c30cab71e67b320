/*
 * Part of the stand-in for the Usercentrics consent SDK (com.usercentrics.sdk:usercentrics-ui, not
 * served by Maven Central), under the obfuscated name the project reaches it by. Which form showForm opens.
 */
package unnamed;

public enum FormType {
    SHEET, FULL, POPUP_CENTER, POPUP_BOTTOM, SECOND_LAYER
}
