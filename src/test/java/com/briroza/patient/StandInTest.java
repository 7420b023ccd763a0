package com.briroza.patient;

import backend.Servers;

import org.junit.BeforeClass;

/**
 * Base of the tests that talk to the server stand-ins: starts them once, and before the app of
 * each test class is created points the app's hosts (rxp.* properties) at them. (Each Robolectric
 * sandbox has its own stand-ins, and the properties are the JVM's.)
 */
public abstract class StandInTest {
	public static Servers servers;

	@BeforeClass
	public static void startServers() throws Exception {
		if (servers == null)
			servers = Servers.start(0, 0);
		System.setProperty("rxp.rest.host", "localhost:" + servers.httpsPort);
		System.setProperty("rxp.media.host", "localhost:" + servers.httpsPort);
		System.setProperty("rxp.push.host", "localhost:" + servers.pushPort);
	}
}
