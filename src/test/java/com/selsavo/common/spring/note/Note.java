/*
 * JAXB root bean with public fields; its tags map is converted through XmlMapAdapterString
 * whenever it is marshalled or unmarshalled.
 */
package com.selsavo.common.spring.note;

import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import com.selsavo.common.annotation.XmlMapAdapterString;

// test bean bound by XMLMarshaller through ResourceFinder
@XmlRootElement
public class Note {
	public String title;

	@XmlJavaTypeAdapter(XmlMapAdapterString.class)
	public Map<String, String> tags;
}
