/*
 * Boolean setting with a false default, stored globally because isEnabled returns true, read and
 * written through BooleanConfigurationItem.
 */
package app.configuration

object SubscribeListPreloadConfigItem : BooleanConfigurationItem("SubscribeListPreloadConfigItem", false) {

    private val ENABLED = true
    private val DESCRIPTION = "打开订阅列表预加载"

    override fun isEnabled(): Boolean {
        return ENABLED
    }

    override fun getDesc(): String {
        return DESCRIPTION
    }
}
