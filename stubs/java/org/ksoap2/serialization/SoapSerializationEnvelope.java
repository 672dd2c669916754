// Stand-in for the ksoap2 SOAP client (org.ksoap2.serialization): writes bodyOut (a SoapObject) as
// <n0:method xmlns:n0="namespace"><prop>value</prop>...</n0:method> and keeps, as the response, the
// text of the first element inside the reply's response element
// (<ns:checkLogonResponse><ns:return>TEXT</ns:return>) as a SoapPrimitive.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Kept for callers; the body is written the same way either way. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's result as a SoapPrimitive, or null when there was none. */
	public Object getResponse() {
		return bodyIn;
	}

	@Override
	public void writeBody(XmlSerializer writer) throws IOException {
		SoapObject rpc = (SoapObject) bodyOut;
		writer.setPrefix("n0", rpc.namespace);
		writer.startTag(rpc.namespace, rpc.name);
		for (int i = 0; i < rpc.propertyNames.size(); i++) {
			// the serializer escapes the text
			writer.startTag("", rpc.propertyNames.get(i));
			writer.text(String.valueOf(rpc.propertyValues.get(i)));
			writer.endTag("", rpc.propertyNames.get(i));
		}
		writer.endTag(rpc.namespace, rpc.name);
	}

	@Override
	public void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			String namespace = parser.getNamespace();
			String name = parser.getName();
			bodyIn = new SoapPrimitive(namespace, name, parser.nextText());
		}
	}
}
