/*
 * Lets JAXB carry an ESAN as a string, parsing it through the ESAN constructor and writing it with
 * toString.
 */
package be.priratix;

import javax.xml.bind.annotation.adapters.XmlAdapter;

class ESANXmlAdapter extends XmlAdapter<String,ESAN>
{

	public ESAN unmarshal(String v) throws Exception
	{
		return new ESAN(v);
	}

	public String marshal(ESAN v) throws Exception
	{
		return v.toString();
	}

}
