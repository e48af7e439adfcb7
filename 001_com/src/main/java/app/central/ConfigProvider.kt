package app.central

import config.Config

interface ConfigProvider {
    fun getConfig(): Config
}
