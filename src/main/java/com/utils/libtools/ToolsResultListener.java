/*
 * Callback that ToolsLib calls with "ok" every time setJsonStr stores new JSON.
 */
package com.utils.libtools;

public abstract interface ToolsResultListener
{
	public abstract void onFinish(String result);
}
