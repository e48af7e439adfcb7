/*
 * Two-way contract between T and XML: fromXml builds a T from a pull parser, and toXml writes one
 * through a serializer.
 */
package xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface XmlConverter<T> {

    T fromXml(XmlPullParser parser) throws XmlPullParserException, IOException;

    void toXml(XmlSerializer serializer, T t) throws XmlPullParserException, IOException;
}
