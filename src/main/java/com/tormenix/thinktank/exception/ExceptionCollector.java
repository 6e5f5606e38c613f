/*
 * Holds a fixed action string and two parameter key names as shared static constants, with no
 * behavior.
 */
package com.tormenix.thinktank.exception;

public class ExceptionCollector {
	public final static String ActionSendException = "com.tormenix.thinktank.Exception";
	public final static String ParameterSendExceptionPackageName = "packageName";
	public final static String ParameterSendExceptionFileName = "fileName";

}
