/*
 * Two conversion directions, each carrying the int code that Base64Utils switches on: ENCODE 0,
 * DECODE 1.
 */
package com.selsavo.common.resource;

public enum ConvertType {
	ENCODE(0)
	,DECODE(1);

	ConvertType(int value){
		this.value = value;
	}

	private int value = -1;

	public int getValue(){
		return this.value;
	}
}
