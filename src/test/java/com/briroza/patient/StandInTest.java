package com.briroza.patient;

import backend.Servers;

import org.junit.BeforeClass;

/**
 * Base of the tests that talk to the server stand-ins: starts them once, before the app is
 * created, and points the app's hosts (rxp.* properties) at them.
 */
public abstract class StandInTest {
	public static Servers servers;

	@BeforeClass
	public static void startServers() throws Exception {
		if (servers != null)
			return;
		servers = Servers.start(0, 0);
		System.setProperty("rxp.rest.host", "localhost:" + servers.httpsPort);
		System.setProperty("rxp.media.host", "localhost:" + servers.httpsPort);
		System.setProperty("rxp.push.host", "localhost:" + servers.pushPort);
	}
}
