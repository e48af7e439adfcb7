/*
 * Builds view models by matching the requested class against the initializers and running the
 * matching one with the supplied CreationExtras. The create overload without extras always throws,
 * so this factory works only with callers that pass extras.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(vararg initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    val initializers: Array<out ViewModelInitializer<*>>

    init {
        this.initializers = initializers
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException("Factory.create(String) is unsupported.  This Factory requires `CreationExtras` to be passed into `create` method.")
    }

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: T? = null

        for (initializer in initializers) {
            // Matches by class identity, not subtype. The loop never breaks, so with duplicate
            // classes the last initializer wins, and a result that fails the cast becomes null and
            // ends in the exception below.
            if (initializer.clazz?.let { it === modelClass } === true) {
                @Suppress("UNCHECKED_CAST")
                viewModel = initializer.initializer(extras) as? T
            }
        }
        return viewModel ?: throw IllegalArgumentException("No initializer set for given class " + modelClass?.name)
    }
}
