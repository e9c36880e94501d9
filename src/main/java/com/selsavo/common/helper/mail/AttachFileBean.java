/*
 * Holds an attachment's display name and its source file, both set once by the constructor and
 * only read afterwards.
 */
package com.selsavo.common.helper.mail;

import java.io.File;

/**
 * One attachment: the name shown in the message and the file whose bytes are sent.
 */
public class AttachFileBean {
	private String fileName;
	private File file;
	
	public AttachFileBean(String pFileName, File pFile) {
		this.fileName = pFileName;
		this.file = pFile;
	}
	
	public String getFileName() {
		return this.fileName;
	}
	
	public File getFile() {
		return this.file;
	}
}
