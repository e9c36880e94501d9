package com.selsavo.common.util;

import java.util.List;

/**
  * Description:
  *  - List 유틸
  */
public class ListUtils {

	/**
	  * @method Name :  notNullCheck
	  * @param list
	  * @return
	  * @comment :  null 또는 빈 리스트가 아닌지 체크
	  */
	@SuppressWarnings("rawtypes")
	public static boolean notNullCheck(List list) {
		return !(nullCheck(list));
	}

    @SuppressWarnings("rawtypes")
    public static boolean nullCheck(List list) {
        if(list != null && list.size() > 0) {
            return false;
        }
        return true;
    }
}
