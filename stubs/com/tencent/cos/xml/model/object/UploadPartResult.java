// Stand-in for the Tencent Cloud COS SDK (Tencent, not served): objects are kept as files on this device.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlResult;

public class UploadPartResult extends CosXmlResult {
    public String eTag;
}
