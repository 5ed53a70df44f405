/*
 * Result codes handed to CallBack.receive by the fetch tasks, plus a message code for dialog
 * results.
 */
package yd.view.cjt.data.constants;

public class ResultCode {
	/**
	 * 返回结果：请求成功
	 */
	public final static int RESULT_OK = 200;
	/**
	 * 返回结果：请求出错
	 */
	public final static int RESULT_ERROR = 400;
	/**
	 * 返回结果：网络错误
	 */
	public final static int RESULT_NETWORK = 404;
	
	/**
	 * 对话框的返回消息码
	 */
	public static final int DIALOG_RETURN = 90010;
}
