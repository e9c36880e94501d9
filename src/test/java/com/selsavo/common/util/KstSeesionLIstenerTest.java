/*
 * Checks that KstSeesionLIstener registers a session in KstSessionManager on creation, keyed by
 * its id, and removes it again on destruction.
 */
package com.selsavo.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class KstSeesionLIstenerTest {
	@Test
	public void tracksSessionsFromCreateToDestroy() {
		KstSeesionLIstener listener = new KstSeesionLIstener();
		MockHttpSession session = new MockHttpSession();
		// MockHttpSession gives each instance a fresh id, so the checks stay on this session even
		// if the manager holds others.
		KstSessionManager manager = KstSessionManager.getInstance();

		listener.sessionCreated(new HttpSessionEvent(session));
		assertTrue(manager.sessionCheck(session.getId()));
		assertSame(session, manager.getSessions().get(session.getId()));

		listener.sessionDestroyed(new HttpSessionEvent(session));
		assertFalse(manager.sessionCheck(session.getId()));
		assertFalse(manager.getSessions().containsKey(session.getId()));
	}
}
