// Stand-in for the Tencent Cloud COS SDK (Tencent, not served): objects are kept as files on this device.
package com.tencent.cos.xml.model.tag;

public class InitiateMultipartUpload {
    public String bucket;
    public String key;
    public String uploadId;
}
