// Stand-in for the QQ SDK's UiError: the error text a listener shows.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
}
