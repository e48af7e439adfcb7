// Stand-in for the Tencent Cloud SDK foundation (Tencent, not served): the credentials a COS service signs with.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
