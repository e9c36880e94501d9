/*
 * Checks that PropertyManagerImpl reads values from the Spring environment it is registered in,
 * and gives null outside a context.
 */
package com.selsavo.common.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

public class PropertyManagerImplTest {
	@Test
	public void readsPropertiesOfTheContext() {
		assertNull(new PropertyManagerImpl().getProperty("mail.host"));

		try(AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
			// The source is added first and before refresh, so it has top precedence and already
			// exists when the beans are created.
			context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("test", Collections.<String, Object>singletonMap("mail.host", "smtp.example.com")));
			context.register(PropertyManagerImpl.class, EnvironmentManager.class);
			context.refresh();

			// Looked up by the PropertyManager interface type.
			PropertyManager properties = context.getBean(PropertyManager.class);
			assertEquals("smtp.example.com", properties.getProperty("mail.host"));
			assertNull(properties.getProperty("mail.port"));
			// EnvironmentManager exposes the same environment, holding the same value.
			assertEquals("smtp.example.com", context.getBean(EnvironmentManager.class).getEnvironment().getProperty("mail.host"));
		}
	}
}
