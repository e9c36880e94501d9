/*
 * Chooses which of two sending modules a mail helper uses.
 */
package com.selsavo.common.helper.mail;

/**
 * SEND_MAIL speaks SMTP over a raw socket (SendMailModule), JAVA_MAIL sends through JavaMail over
 * SMTPS (JavaMailModule).
 */
public enum MAIL_TYPE {
	SEND_MAIL,
	JAVA_MAIL
}
