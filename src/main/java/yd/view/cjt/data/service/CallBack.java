/*
 * Receives a ResultCode value and either the parsed data or an error message string.
 */
package yd.view.cjt.data.service;

public interface CallBack {
	void receive(int type, Object object);
}
