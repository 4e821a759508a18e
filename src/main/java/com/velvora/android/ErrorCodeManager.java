package com.velvora.android;

/**
 * 错误码管理器，负责将错误编码转换为可读文字内容，方便显示
 */
public abstract class ErrorCodeManager {
	
	/**
	 * 设置错误编码管理器实例
	 * @param newManager 新的应用错误编码管理器实例
	 */
	public static void setManager(ErrorCodeManager newManager, AmarApplication app) {
		// The manager is stored on the given application object, so each AmarApplication carries
		// its own and getManager reads that same field.
		app.ERROR_CODE_MANAGER = newManager;
	}
	
	/**
	 * 获取当前错误编码管理器实例
	 * @return 错误编码管理器实例
	 */
	public static ErrorCodeManager getManager(AmarApplication app) {
		return app.ERROR_CODE_MANAGER;
	}
	
	/**
	 * 根据错误编码，获取编码对应的信息
	 * @param errorCode 错误编码
	 * @return 对应编码的错误内容信息
	 */
	public abstract String getErrorTitle(String errorCode);
}
