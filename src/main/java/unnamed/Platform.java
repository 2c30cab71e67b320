/*
 * Lists the two mobile platforms a value can name: Android and iOS.
 */
package unnamed;

public enum Platform {
	ANDROID,
	IOS
}
