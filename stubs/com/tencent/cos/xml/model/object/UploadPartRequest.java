// Stand-in for the Tencent Cloud COS SDK (Tencent, not served): objects are kept as files on this device.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class UploadPartRequest extends CosXmlRequest {
    public final int partNumber;
    public final String srcPath;
    public final String uploadId;

    public UploadPartRequest(String bucket, String cosPath, int partNumber, String srcPath, String uploadId) {
        super(bucket, cosPath);
        this.partNumber = partNumber;
        this.srcPath = srcPath;
        this.uploadId = uploadId;
    }
}
