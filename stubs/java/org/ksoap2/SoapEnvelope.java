// Stand-in for the ksoap2 SOAP client (org.ksoap2): a SOAP 1.1 envelope that writes its Body with
// writeBody and reads the reply's first Body element with parseBody.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public Object bodyIn;
	public Object bodyOut;

	/** Only SOAP 1.1 (VER11) is written, whatever the version. */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	public abstract void writeBody(XmlSerializer writer) throws IOException;

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		int type;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
			if (type == XmlPullParser.START_TAG && "Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
				if (parser.nextTag() == XmlPullParser.START_TAG) {
					parseBody(parser);
				}
				return;
			}
		}
	}

	/** Called with the parser on the start tag of the Body's first element. */
	public abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;
}
