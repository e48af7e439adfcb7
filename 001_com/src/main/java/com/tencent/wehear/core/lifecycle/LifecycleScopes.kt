package com.tencent.wehear.core.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope

/** The owner's coroutine scope, cancelled when it is destroyed. */
fun LifecycleOwner.getScope(): CoroutineScope = lifecycleScope
