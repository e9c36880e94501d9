/*
 * Contract for reading one configuration value by its key.
 */
package com.selsavo.common.spring;

public interface PropertyManager {
	public String getProperty(String key);
}
