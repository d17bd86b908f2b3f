/*
 * A callback pair a background task uses to report success or failure.
 */
package com.lu.figerflyads.listener;

/**
 * @Description:  任务执行结果的回调
 */
public interface TaskExecListener {
	
	public void onTaskExecSuccess();
	
	public void onTaskExecFail();
}
