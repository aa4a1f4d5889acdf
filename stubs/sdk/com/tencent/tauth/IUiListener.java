// Stand-in for the QQ SDK's IUiListener: how the QQ stand-ins answer a call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
