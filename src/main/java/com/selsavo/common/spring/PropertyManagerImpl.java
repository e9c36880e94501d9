/*
 * Reads configuration values from the Spring Environment that the container injects through
 * setEnvironment.
 */
package com.selsavo.common.spring;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class PropertyManagerImpl implements EnvironmentAware,PropertyManager{
    private Environment environment;

    @Override
    public void setEnvironment(Environment environment){
        this.environment = environment;
    }

    @Override
    public String getProperty(String key) {
        // Before injection there is no environment, so every key gives null, just as a missing key
        // does.
        if(this.environment == null) {
            return null;
        }
        return this.environment.getProperty(key);
    }
}
