/*
 * Checks whether a host answers within a timeout in milliseconds, 2000 by default, through
 * InetAddress.isReachable.
 */
package com.selsavo.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetworkUtils {

	public static boolean ping(String url) {
		return NetworkUtils.ping(url, 2000);
	}
	
	public static boolean ping(String url, int timeout) {
        boolean result  = true; 

        // A name that does not resolve, or a network error, counts as unreachable instead of
        // throwing.
        try {
            InetAddress address = InetAddress.getByName(url);
            result              = address.isReachable(timeout);
        } catch (UnknownHostException e) {
            result = false;
        } catch (IOException e) {
            result = false;
        }
        return result;
    }
}
