/*
 * Constructing a subclass immediately runs initialData and then doClick, before the subclass's own
 * field initializers have run.
 */
package com.unicom.mpublic.services;

public abstract class OnClickListenerEx
{
	public OnClickListenerEx()
	{
		initialData();
		doClick();
	}
	
	/**
	 * 初始化视图的数据。如果 doClick发现数据不对。应中断操作
	 */
	protected void initialData() 
	{
	}
	
	
	/**
	 * 做业务的主逻辑
	 */
	protected abstract void doClick();
}
