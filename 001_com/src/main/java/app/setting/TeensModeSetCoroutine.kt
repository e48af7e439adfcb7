/*
 * Fires the given success trigger once and does nothing else.
 */
package app.setting

import app.ui.Trigger

suspend fun TeensModeSetCoroutine(onSuccess: Trigger) { onSuccess.fire() }
