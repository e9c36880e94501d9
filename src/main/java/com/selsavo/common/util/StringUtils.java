/*
 * Blank-string and integer-format checks on plain strings.
 */
package com.selsavo.common.util;

/**
  * Description:
  *  - 문자열 유틸
  */
public class StringUtils {

	/**
	  * @method Name :  nullCheck
	  * @param str
	  * @return
	  * @comment :  null, 빈 문자열 또는 공백만 있는지 체크
	  */
	public static boolean nullCheck(String str) {
		// trim strips every leading and trailing character up to the space character, so a string
		// of only tabs or newlines counts as blank.
		return str == null || str.trim().isEmpty();
	}

	public static boolean notNullCheck(String str) {
		return !(nullCheck(str));
	}

	/**
	  * @method Name :  isNumber
	  * @param str
	  * @return
	  * @comment :  Integer.parseInt 로 읽을 수 있는 정수인지 체크
	  */
	public static boolean isNumber(String str) {
		try {
			// null, a leading space, or a value outside int range such as "2147483648" all throw
			// here and give false.
			Integer.parseInt(str);
		} catch(NumberFormatException e) {
			return false;
		}
		return true;
	}
}
