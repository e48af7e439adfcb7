/*
 * Contract for filling an existing T in place from an XML pull parser.
 */
package xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface XmlReader<T> {

    void fromXml(XmlPullParser parser, T t) throws IOException, XmlPullParserException;
}
