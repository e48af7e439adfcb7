package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Pairs a class with its construction function; ViewModelFactory matches clazz by identity.
 */
class ViewModelInitializer<T : ViewModel?>(
        /**
         * Returns the Class object corresponding to this ViewModelInitializer's type.
         */
        val clazz: Class<T>,
        /**
         * A function used to construct the ViewModel when it is being created.
         */
        val initializer: (CreationExtras) -> T)
