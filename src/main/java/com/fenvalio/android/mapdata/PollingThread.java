/*
 * Thread that, once started through begin, sleeps in 10 ms steps until running becomes false.
 */
package com.fenvalio.android.mapdata;

public class PollingThread extends Thread 
{
	protected boolean running = false;
	
	/**
	 * 线程开始
	 */
	public void begin()
	{
		running = true;
		start();
	}
	
	public void run()
	{
		while(running)
		{
			try 
			{
				sleep(10);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}
}
