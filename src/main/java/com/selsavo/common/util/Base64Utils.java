/*
 * Encodes or decodes Base64 text using the character set the caller names. Both public methods
 * pass a ConvertType code to convert, which turns the text into bytes with that charset before the
 * codec runs. For example, encode("abc", "UTF-8") gives "YWJj".
 */
package com.selsavo.common.util;

import com.selsavo.common.resource.ConvertType;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;

/**
  * Description:
  *  - Base64 유틸 
  */
public class Base64Utils{
	/* Base64 Encoding */
	public static String encode(String value, String charsetStr) {
        return convert(ConvertType.ENCODE.getValue(), value, charsetStr);
    }

	/* Base64 Decoding */
	public static String decode(String value, String charsetStr) {
        return convert(ConvertType.DECODE.getValue(), value, charsetStr);
    }


    /**
      * @method Name :  convert
      * @param type
      * @param value
      * @param charsetStr
      * @return
      * @comment :  base64 인코딩,디코딩하여 반환한다
      */
    private static String convert(int type,String value, String charsetStr) {
        // An unknown charset name makes Charset.forName throw, so nothing is converted.
        Charset charset = Charset.forName(charsetStr);

        String result = "";
        // A code other than 0 or 1 returns the empty string; decoding builds its text with the
        // same charset the caller passed.
        switch(type) {
            case 0:
                result = new String(Base64.encodeBase64(value.getBytes(charset)));
                break;

            case 1:
                result = new String(Base64.decodeBase64(value.getBytes(charset)), charset);
                break;
        }

        return result;
    }
}
