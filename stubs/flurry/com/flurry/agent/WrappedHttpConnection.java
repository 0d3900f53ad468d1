// Stand-in for the Flurry agent's connection wrapper: opens the connection itself, records nothing.
package com.flurry.agent;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;

public final class WrappedHttpConnection {

	private WrappedHttpConnection() {
	}

	public static Connection open(String url) throws IOException {
		return Connector.open(url);
	}
}
