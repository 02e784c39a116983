// Stand-in for microlog4android's PropertyConfigurator: the Logger needs no configuration.
package com.google.code.microlog4android.config;

import android.content.Context;

public class PropertyConfigurator {
	private static final PropertyConfigurator CONFIGURATOR = new PropertyConfigurator();

	public static PropertyConfigurator getConfigurator(Context context) {
		return CONFIGURATOR;
	}

	/**
	 * Does nothing, unlike microlog4android, which reads a properties file to set levels and
	 * appenders.
	 */
	public void configure() {
	}
}
