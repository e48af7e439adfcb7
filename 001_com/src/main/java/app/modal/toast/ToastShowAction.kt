/*
 * Schedules dismissal of a modal when it shows by launching in appScope. The job is kept in a
 * shared reference that the creator also holds, and it is cleared just before dismiss.
 */
package app.modal.toast

import app.appScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ToastShowAction(
    private val job: Ref.ObjectRef<Job?>,
    private val durationMillis: Long
) : ModalInfo.OnShowListener {

    // Dismisses the modal once the duration has passed.
    override fun onShow(modal: ModalInfo) {
        job.element = appScope.launch {
            delay(durationMillis)
            job.element = null
            modal.dismiss()
        }
    }

}
