package app.member

import app.central.MemberRepository
import app.util2.CommonUtils
import kotlinx.coroutines.delay

/**
 * Waits delayMs, then in the login scope refreshes member state with sync before restoring
 * purchases.
 */
suspend fun syncMemberInfoAfterPay(delayMs: Long) {
                delay(delayMs)
                CommonUtils.runWithLoginScopeSuspend {
                    val repository = get<MemberRepository>()
                    repository.refreshMemberState(needSync = true)
                    repository.restorePurchases()
                }
            }
