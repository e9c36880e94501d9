/*
 * Sends GET or POST requests through one RestTemplate with one shared header set, and returns the
 * response body converted to the requested class. Both public methods pass a type code to request,
 * which picks the call: GET fills url template variables from the map, and POST sends the map,
 * converted by MapUtils, as the entity body.
 */
package com.selsavo.common.spring;

import com.selsavo.common.util.MapUtils;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class HTTPRequestHelper{
    private RestTemplate    restTemplate    = new RestTemplate();
    private HttpHeaders     headers         = new HttpHeaders();
    /**
     * Replaces the whole header set used by every later request; until then requests go out with
     * empty headers.
     */
    public void setHeader(HttpHeaders headers) {
    	this.headers = headers;
    }

    public <T> T getRequest(String url,Map<String,String> parameters,Class<T> clazz) {
    	return request(url,0,parameters,clazz);
    }
    
    public <T> T postRequest(String url,Map<String,String> parameters,Class<T> clazz) {
    	return request(url,1,parameters,clazz);
    }

    /**
     * A type code other than 0 or 1 matches no case, so no request is sent and null is returned.
     */
    private <T> T request(String url,int type,Map<String,String> parameters,Class<T> clazz) {
    	HttpEntity<MultiValueMap<String, String>> entity = null;
    	T result = null;
    	switch (type) {
		case 0:
			entity = new HttpEntity<MultiValueMap<String,String>>(null, this.headers);
			// GET sends the headers given to setHeader, and the parameters fill the url's {name}
			// variables.
			result = restTemplate.exchange(url, HttpMethod.GET, entity, clazz, parameters).getBody();
			break;

		case 1:
	    	entity	= new HttpEntity<MultiValueMap<String,String>>(MapUtils.convertMapToMultiValue(parameters,null), this.headers);
			result	= restTemplate.postForObject(url, entity, clazz);
			break;
		}
    	return result;
    }
}
