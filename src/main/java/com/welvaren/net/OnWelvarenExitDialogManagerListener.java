/*
 * Callbacks for the exit dialog's three outcomes: exit, show web, or cancel.
 */
package com.welvaren.net;

/**
 * 对话框监听接口
 */
public interface OnWelvarenExitDialogManagerListener
{
	public void onExit();
	
	public void onShowWeb();

	public void onCancel();
}
