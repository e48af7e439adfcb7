// Stand-in for the Tencent Cloud COS SDK (Tencent, not served): objects are kept as files on this device.
package com.tencent.cos.xml.model;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** What every request carries: its bucket and object path, headers and progress listener. */
public abstract class CosXmlRequest {
    public final String bucket;
    public final String cosPath;
    public final Map<String, String> headers = new HashMap<>();
    public Set<String> signParams;
    public Set<String> signHeaders;
    public CosXmlProgressListener progressListener;

    protected CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public void setSignParamsAndHeaders(Set<String> params, Set<String> headers) {
        signParams = params;
        signHeaders = headers;
    }

    public void setProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setRequestHeaders(String key, String value, boolean replace) {
        if (replace || !headers.containsKey(key)) {
            headers.put(key, value);
        }
    }
}
