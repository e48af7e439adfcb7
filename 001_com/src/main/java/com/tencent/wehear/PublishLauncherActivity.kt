/*
 * Launcher activity that reuses SchemeLauncherActivity without adding anything of its own.
 */
package com.tencent.wehear

internal class PublishLauncherActivity : SchemeLauncherActivity()
