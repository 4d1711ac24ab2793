/*
 * Loads the settings lazily on the first call and keeps them in one static Configuration that
 * every caller shares. Synchronisation makes concurrent first calls read the file only once.
 */
package milerix.tools.config;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.ex.ConfigurationException;

/**
 * The settings, read once from conf/conf.properties on the classpath.
 */
public class IWConf {
	private static Configuration config;

	public static synchronized Configuration getConfig() {
		if (config == null) {
			try {
				config = new Configurations().properties(IWConf.class.getResource("/conf/conf.properties"));
			} catch (ConfigurationException e) {
				// The failure surfaces unchecked, and config stays null, so the next call tries to
				// read the file again.
				throw new IllegalStateException("cannot read conf/conf.properties", e);
			}
		}
		return config;
	}
}
