/*
 * Supplies the activity's default view-model creation extras through a zero-argument function,
 * read from the activity each time it is invoked.
 */
package album.download

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ActivityCreationExtras(producer: Function0<*>?, val activity: ComponentActivity
    ) : Lambda<CreationExtras>(0),
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return activity.defaultViewModelCreationExtras
    }
}
