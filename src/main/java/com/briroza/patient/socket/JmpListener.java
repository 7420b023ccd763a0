/*
 * Callbacks for a socket session: connection, login result, messages sent and received, logout and
 * disconnection.
 */
package com.briroza.patient.socket;

public interface JmpListener {
	
	void onConnected();

	void onLoginSucceeded();
	
	void onLoginFailed();
	
	void onMessageReceived(JmpMessage jmpMessage);
	
	void onMessageSended(JmpMessage jmpMessage);
	
	void onLogout();

	void onDisconnected();
}
