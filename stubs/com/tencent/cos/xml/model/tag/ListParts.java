// Stand-in for the Tencent Cloud COS SDK (Tencent, not served): objects are kept as files on this device.
package com.tencent.cos.xml.model.tag;

import java.util.ArrayList;
import java.util.List;

public class ListParts {
    public String uploadId;
    public List<Part> parts = new ArrayList<>();

    public static class Part {
        public String partNumber;
        public String eTag;
        public String size;

        @Override
        public String toString() {
            return "Part(" + partNumber + ", " + eTag + ", " + size + ")";
        }
    }
}
