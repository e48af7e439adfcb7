/*
 * Boolean setting with a true default, stored globally because isEnabled returns true, under the
 * key string given here.
 */
package app.configuration

object ILinkSwitchConfigItem : BooleanConfigurationItem("ILintSwitchConfigItem ", true) {

    private val ENABLED = true
    private val DESCRIPTION = "是否开启ILink(关闭ILink将导致VOIP不可用，需要重启APP)"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
