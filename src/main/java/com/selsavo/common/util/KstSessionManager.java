/*
 * Process-wide registry of live HTTP sessions, keyed by session id and filled by the session
 * listener. getInstance builds the single instance lazily, and the Hashtable synchronizes each
 * call so listener and request threads can use it at once.
 */
package com.selsavo.common.util;

import java.util.Hashtable;

import javax.servlet.http.HttpSession;

/**
  * Description:
  *  - 세션 목록 사용시
  */
public class KstSessionManager {
	private static volatile KstSessionManager kstSessionManager;

	private Hashtable<String, HttpSession>  sessions = new Hashtable<String, HttpSession>(); 
	
	
    private KstSessionManager() {}
    
    public static KstSessionManager getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see only a
        // fully built instance.
        if(kstSessionManager == null) {
        	synchronized (KstSessionManager.class) {
	            if(kstSessionManager == null) {
	            	kstSessionManager = new KstSessionManager();
	            }
			}
        }
        return kstSessionManager;
    }
    
    
    public void add(HttpSession httpSession) {
    	sessions.put(httpSession.getId(), httpSession);
    }
    
    public void remove(HttpSession httpSession) {
    	sessions.remove(httpSession.getId());
    }
    
    public boolean sessionCheck(String sessionId) {
    	if(sessions.containsKey(sessionId)) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns the live table, not a copy, so callers see later changes and any edits they make
     * reach the registry.
     */
    public Hashtable<String, HttpSession> getSessions() {
    	return this.sessions;
    }
}
