/*
 * Callback that clears the phone input, stores the verified flag and, when present, stores an
 * error message in the Compose states it was given.
 */
package app.setting

import androidx.compose.runtime.MutableState

class ClearAndStoreInputAction(
    private val phoneInput: MutableState<String>,
    private val isVerified: MutableState<Boolean>,
    private val errorMessage: MutableState<String>
) : (Boolean, String?) -> Unit {
    override fun invoke(verified: Boolean, error: String?) {
        phoneInput.value = ""
        isVerified.value = verified
        // A null or empty error leaves the previous message in place instead of clearing it.
        if (!error.isNullOrEmpty()) {
            errorMessage.value = error
        }
    }
}
