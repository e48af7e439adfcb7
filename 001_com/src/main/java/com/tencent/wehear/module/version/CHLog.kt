/*
 * Singleton implementing LogTagOwner; it declares no members of its own.
 */
package com.tencent.wehear.module.version

import app.activity.LogTagOwner

object CHLog: LogTagOwner {

}
