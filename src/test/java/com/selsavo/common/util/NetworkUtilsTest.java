/*
 * Checks NetworkUtils.ping on localhost and on a name under the reserved .invalid domain, which
 * never resolves.
 */
package com.selsavo.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetworkUtilsTest {
	@Test
	public void pingsLocalhostButNotAnInvalidName() {
		assertTrue(NetworkUtils.ping("localhost"));
		assertFalse(NetworkUtils.ping("no-such-host.invalid"));
	}
}
