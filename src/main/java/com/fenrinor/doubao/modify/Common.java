/*
 * Shared constants: a compile-time debug flag and a fixed error message text.
 */
package com.fenrinor.doubao.modify;

public class Common {
	public static final boolean debuggable = true; //调试开关
	public static final String NoneJsonStringErr = "None Json String Returned";// 服务错误
}
