/*
 * Converts a String-to-String map to and from an array of key/value elements, so JAXB can bind the
 * map as elements that carry key and value attributes; marshal and unmarshal are inverse copies
 * through the nested element type.
 */
package com.selsavo.common.annotation;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlMapAdapterString extends XmlAdapter<XmlMapAdapterString.XmlMapElementString[], Map<String, String>>
{
	public static class XmlMapElementString
    {
        @XmlAttribute public String key;
        @XmlAttribute public String value;
       
        /**
         * JAXB needs this no-argument constructor to create elements when reading XML.
         */
        public XmlMapElementString()
        { }
       
        public XmlMapElementString(String key, String value)
        {
            this.key = key;
            this.value = value;
        }
    }

	@Override
	public XmlMapElementString[] marshal(Map<String, String> map) throws Exception 
	{
		XmlMapElementString[] mapElements = new XmlMapElementString[map.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : map.entrySet())
            mapElements[i++] = new XmlMapElementString(entry.getKey(), entry.getValue());
       
        return mapElements;
	}

	@Override
	public Map<String, String> unmarshal(XmlMapElementString[] mapElements) throws Exception 
	{
		// The result is a new HashMap, so input order is lost and a later element with a duplicate
		// key overwrites an earlier one.
		Map<String, String> map = new HashMap<String, String>();
        for (XmlMapElementString mapElement : mapElements)
            map.put(mapElement.key, mapElement.value);
       
        return map;
	}
}
