/*
 * Looks up texts in a ResourceBundleMessageSource, using the Korean locale when none is given and
 * a fallback text when the key is missing.
 */
package com.selsavo.common.spring;

import java.util.Locale;

import org.springframework.context.NoSuchMessageException;
import org.springframework.context.support.ResourceBundleMessageSource;

public class MessageManager{
    private ResourceBundleMessageSource messageSource               = null;

    public void setMessageSource(ResourceBundleMessageSource messageSource) {
        this.messageSource =  messageSource;
    }

    /**
     * A missing key returns expMessage instead of throwing, and that is null for the overloads
     * without it; setMessageSource must be called first, or the lookup throws
     * NullPointerException.
     */
    private String getMessage(String key,Locale locale,String expMessage) {
        String returnMessage = null;
        try {
            returnMessage = messageSource.getMessage(key, null, locale);
        } catch(NoSuchMessageException e) { 
            return expMessage;
        }

        return returnMessage;
    }

    public String getMessage(String key) {
        return this.getMessage(key, Locale.KOREA,null); 
    }

    public String getMessage(String key,String expMessage) {
        return this.getMessage(key,Locale.KOREA, expMessage); 
    }

    public String getMessage(String key,Locale locale) { 
        return this.getMessage(key, locale, null);
    }
}
