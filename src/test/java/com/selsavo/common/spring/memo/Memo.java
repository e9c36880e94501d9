/*
 * JAXB root bean in a second package, with one public text field.
 */
package com.selsavo.common.spring.memo;

import javax.xml.bind.annotation.XmlRootElement;

// test bean in a second package
@XmlRootElement
public class Memo {
	public String text;
}
