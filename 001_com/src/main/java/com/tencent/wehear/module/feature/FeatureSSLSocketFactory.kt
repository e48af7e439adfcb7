/*
 * Combines Feature with HostnameVerifier, so implementors must supply verify(hostname, session);
 * unused warnings are suppressed.
 */
package com.tencent.wehear.module.feature

import com.tencent.weread.component.feature.Feature
import javax.net.ssl.HostnameVerifier

@Suppress("unused")
interface FeatureSSLSocketFactory : Feature, HostnameVerifier
