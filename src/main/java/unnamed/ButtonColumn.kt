/*
 * Holds an ordered list of buttons as one column, printed as Column(buttons=...).
 */
package unnamed

data class ButtonColumn(val buttons: List<Button>) : Log2() {
    override fun toString(): String = "Column(buttons=$buttons)"
}
