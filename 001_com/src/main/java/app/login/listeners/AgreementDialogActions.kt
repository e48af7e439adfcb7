package app.login.listeners

import com.tencent.wehear.business.login.LoginFragment

/** Agreeing in the dialog ticks the agreement box, then runs the login that was waiting for it. */
class DialogConfirmAction(private val fragment: LoginFragment, private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        fragment.binding.loginAgreeCheckbox.isChecked = true
        action()
    }
}

/** Declining leaves the box unticked, and the waiting login does not run. */
class DialogCancelAction(private val fragment: LoginFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.loginAgreeCheckbox.isChecked = false
    }
}

/** Closing the dialog any other way counts as not agreeing. */
class DialogDismissAction(private val fragment: LoginFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.loginAgreeCheckbox.isChecked = false
    }
}
