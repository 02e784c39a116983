/*
 * Holds the endpoint that the update check requests.
 */
package com.iflytek.update;

public class BaseConfig {
	// 检查更新地址，由本机的更新服务提供
	public static final String URL_CHECK_UPDATE = "http://127.0.0.1:18090/checkupdate";
}
