// Stand-in for the Tencent Cloud SDK foundation (Tencent, not served): the credentials a COS service signs with.
package com.tencent.qcloud.core.auth;

/** Keeps the last credentials it fetched and fetches new ones once they are no longer valid. */
public abstract class BasicLifecycleCredentialProvider implements QCloudCredentialProvider {
    private volatile QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials();

    @Override
    public synchronized QCloudCredentials getCredentials() {
        QCloudLifecycleCredentials current = credentials;
        if (current == null || !current.isValid()) {
            refresh();
            current = credentials;
        }
        return current;
    }

    @Override
    public synchronized void refresh() {
        credentials = fetchNewCredentials();
    }
}
