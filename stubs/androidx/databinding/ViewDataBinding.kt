/*
 * Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime is served by no
 * registry here): the members that the app's binding classes use.
 */
package androidx.databinding

import android.view.View

abstract class ViewDataBinding(val root: View) {
    /** Writes the binding variables into their views. */
    protected open fun executeBindings() {}

    fun executePendingBindings() = executeBindings()
}
