/*
 * Checks required string keys in a map, and copies a plain map into a Spring MultiValueMap.
 */
package com.selsavo.common.util;

import java.util.Map;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
  * Description:
  *  - Map 유틸
  */
public class MapUtils {

	/**
	  * @method Name :  nullCheckMap
	  * @param map
	  * @param keys
	  * @return
	  * @comment :  map 이 null 이거나 keys 중 하나라도 값이 비어있는지 체크
	  */
	public static boolean nullCheckMap(Map<String, String> map, String... keys) {
		// A null map counts as missing even when no keys are given; a non-null map with no keys
		// gives false.
		if(map == null) {
			return true;
		}
		for(String key : keys) {
			// A key that is present but holds a blank value such as "  " counts the same as an
			// absent key.
			if(StringUtils.nullCheck(map.get(key))) {
				return true;
			}
		}
		return false;
	}

	public static boolean notNullCheckMap(Map<String, String> map, String... keys) {
		return !(nullCheckMap(map, keys));
	}

	/**
	  * @method Name :  convertMapToMultiValue
	  * @param map
	  * @param multiValueMap
	  * @return
	  * @comment :  map 의 모든 값을 multiValueMap 에 추가 (null 이면 새로 생성)
	  */
	public static MultiValueMap<String, String> convertMapToMultiValue(Map<String, String> map, MultiValueMap<String, String> multiValueMap) {
		if(multiValueMap == null) {
			multiValueMap = new LinkedMultiValueMap<String, String>();
		}
		if(map != null) {
			for(Map.Entry<String, String> entry : map.entrySet()) {
				// add appends rather than replaces, so a target holding a=[1] that is given {a=2}
				// ends with a=[1, 2]; the passed target itself is changed and returned.
				multiValueMap.add(entry.getKey(), entry.getValue());
			}
		}
		return multiValueMap;
	}
}
