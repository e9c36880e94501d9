/*
 * Holds the Spring Environment that the container injects through setEnvironment and returns it as
 * is; getEnvironment gives null until that injection happens.
 */
package com.selsavo.common.spring;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;

public class EnvironmentManager implements EnvironmentAware{

    private Environment environment;

    @Override
    public void setEnvironment(Environment environment){
        this.environment = environment;
    }

    public Environment getEnvironment() {
        return this.environment;
    }
}
