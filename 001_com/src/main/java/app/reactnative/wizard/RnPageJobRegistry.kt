/*
 * Page-key-to-Job map that GetRnPageJobCoroutine fills and MarkRnPageKilledCoroutine empties.
 */
package app.reactnative.wizard

import java.util.HashMap
import kotlinx.coroutines.Job

object RnPageJobRegistry {
    val jobs = HashMap<String, Job>()
}
