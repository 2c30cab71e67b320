/*
 * Pairs the offered UI language options with the currently selected option.
 */
package unnamed

data class PredefinedUILanguageSettings(
    val available: List<UiLanguageOption>,
    val selected: UiLanguageOption,
)
