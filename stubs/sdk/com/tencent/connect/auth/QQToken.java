// Stand-in for the QQ SDK's token type, only passed from QQAuth to UserInfo and QQShare.
package com.tencent.connect.auth;

public class QQToken {
}
