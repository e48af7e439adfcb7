// Stand-in for the Tencent Cloud COS SDK (Tencent, not served): objects are kept as files on this device.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode = 200;
    public String accessUrl;
}
