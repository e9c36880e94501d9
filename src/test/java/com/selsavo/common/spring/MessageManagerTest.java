/*
 * Wires a UTF-8 ResourceBundleMessageSource for the "messages" bundles into MessageManager and
 * checks lookups by key and locale.
 */
package com.selsavo.common.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;
import org.springframework.context.support.ResourceBundleMessageSource;

public class MessageManagerTest {
	@Test
	public void looksUpMessagesByLocale() {
		ResourceBundleMessageSource source = new ResourceBundleMessageSource();
		source.setBasename("messages");
		source.setDefaultEncoding("UTF-8");
		MessageManager messages = new MessageManager();
		messages.setMessageSource(source);

		assertEquals("안녕하세요", messages.getMessage("greeting"));
		assertEquals("Hello", messages.getMessage("greeting", Locale.ENGLISH));
		// The second String is returned when the key is missing; without it the result is null
		// rather than an exception.
		assertEquals("없음", messages.getMessage("missing", "없음"));
		assertNull(messages.getMessage("missing"));
	}
}
