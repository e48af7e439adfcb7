/*
 * Login host activity that opens on LoginFragment and runs app initialization before the base
 * class creates anything.
 */
package com.tencent.wehear.business.login

import android.os.Bundle
import com.qmuiteam.qmui.arch.annotation.DefaultFirstFragment
import app.central.AppInitializer
import com.tencent.wehear.arch.WeHearFragmentPureActivity
import org.koin.core.component.get

@DefaultFirstFragment(LoginFragment::class)
class LoginActivity: WeHearFragmentPureActivity()  {

    override fun isNativeHost(): Boolean {
        return false
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        // Called ahead of super.doOnCreate so the initializer has run before the base activity
        // setup begins.
        get<AppInitializer>().initialAfterUserAgreementAcceptance(true)
        super.doOnCreate(savedInstanceState)
    }
}
