/*
 * Round-trips beans through XMLMarshaller configured in three ways: one scanned package, a list of
 * packages, and one package plus a class added by name. In each case the beans must marshal and
 * unmarshal intact.
 */
package com.selsavo.common.spring;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import com.selsavo.common.spring.memo.Memo;
import com.selsavo.common.spring.note.Note;

public class XMLMarshallerTest {
	/**
	 * Marshals the bean into a string, then unmarshals that string, so the result is a new object
	 * that should match in content.
	 */
	private static Object roundTrip(XMLMarshaller marshaller, Object bean) {
		StringWriter xml = new StringWriter();
		marshaller.marshal(bean, new StreamResult(xml));
		return marshaller.unmarshal(new StreamSource(new StringReader(xml.toString())));
	}

	private static Note note() {
		Note note = new Note();
		note.title = "회의록";
		note.tags = new HashMap<>();
		note.tags.put("room", "3층");
		note.tags.put("owner", "kim");
		return note;
	}

	@Test
	public void marshalsPackageClassesWithMaps() {
		XMLMarshaller marshaller = new XMLMarshaller();
		marshaller.setBasePackage("com.selsavo.common.spring.note");
		Note back = (Note) roundTrip(marshaller, note());
		assertEquals("회의록", back.title);
		// The map survives the round trip through Note's adapter.
		assertEquals(note().tags, back.tags);
	}

	@Test
	public void bindsSeveralPackagesAndAddedClasses() {
		Memo memo = new Memo();
		memo.text = "memo";

		XMLMarshaller marshaller = new XMLMarshaller();
		marshaller.setBasePackages(Arrays.asList("com.selsavo.common.spring.note", "com.selsavo.common.spring.memo"));
		assertEquals("memo", ((Memo) roundTrip(marshaller, memo)).text);
		// Note still binds after a second package is added.
		assertEquals(note().tags, ((Note) roundTrip(marshaller, note())).tags);

		marshaller = new XMLMarshaller();
		marshaller.setBasePackage("com.selsavo.common.spring.note");
		// Memo lies outside the scanned package, so it binds only through addClasses.
		marshaller.addClasses(Memo.class.getName());
		assertEquals("memo", ((Memo) roundTrip(marshaller, memo)).text);
		assertEquals(note().tags, ((Note) roundTrip(marshaller, note())).tags);
	}
}
