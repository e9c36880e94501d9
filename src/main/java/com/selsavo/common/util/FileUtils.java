/*
 * One helper that turns a file's bytes into Base64 text.
 */
package com.selsavo.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.commons.codec.binary.Base64;

/**
  * Description:
  *  - 파일 유틸
  */
public class FileUtils {

	/**
	  * @method Name :  getFileBase64
	  * @param file
	  * @return
	  * @throws IOException
	  * @comment :  파일 내용을 Base64 로 인코딩 (MIME 처럼 76자마다 줄바꿈)
	  */
	public static String getFileBase64(File file) throws IOException {
		// The whole file is read into memory, and since Base64 output is ASCII only, decoding it
		// as US-ASCII loses nothing.
		return new String(Base64.encodeBase64Chunked(Files.readAllBytes(file.toPath())), "US-ASCII");
	}
}
