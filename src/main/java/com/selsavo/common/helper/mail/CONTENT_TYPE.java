/*
 * Two body types, each carrying a complete header value with a UTF-8 charset, read back through
 * getValue.
 */
package com.selsavo.common.helper.mail;

/**
 * The value is the MIME type written for the message body.
 */
public enum CONTENT_TYPE {
	TEXT("text/plain; charset=UTF-8")
	,HTML("text/html; charset=UTF-8");

	CONTENT_TYPE(String value) {
		this.value = value;
	}

	private String value;

	public String getValue() {
		return this.value;
	}
}
