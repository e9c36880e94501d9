/*
 * Keeps the session registry in step with the container: each created session is added to the
 * KstSessionManager singleton, and each destroyed one is removed by its id.
 */
package com.selsavo.common.util;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
  * Description:
  *  - session Listener
  */
public class KstSeesionLIstener implements HttpSessionListener{

	@Override
	public void sessionCreated(HttpSessionEvent httpSessionEvent) {
		KstSessionManager.getInstance().add(httpSessionEvent.getSession());
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {
		KstSessionManager.getInstance().remove(httpSessionEvent.getSession());
	}


}
