/*
 * An (Int) -> Unit object that passes each index straight to onItemClick.
 */
package solnoNex.security.ui.home

class ProfileItemClickHandler(private val onItemClick: (Int) -> Unit) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onItemClick(index)
    }
}
