/*
 * Two initialization hooks: one takes the agreement-acceptance flag, the other takes no arguments.
 */
package app.central

interface AppInitializer {
    fun initialAfterUserAgreementAcceptance(agreementAccepted: Boolean)
    fun initialInAudioProgress()
}
