/*
 * Downloads map tiles on a background thread. Callers put tasks into a fixed table of 30 slots,
 * and a single worker polls for the first task with status 0, fetches its URL and posts the filled
 * task to the reply handler as message 4. A delivered task keeps status 2 and stays in its slot
 * until the receiver calls removeTask, while a task that fails five tries is removed by the
 * worker. The four table methods lock on the tasks array.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DownloadQueue {
	 
	DownloadWorker[] workers;
	public static class DownloadTask
	{
		public int tileId;
		public String url;
		public byte []data;
		public int status;
		public int retryCount;//重试次数
	}
	
	protected DownloadTask[] tasks = new DownloadTask[30];
	Context context;
	
	public DownloadQueue(Context rcon, Handler replyHandler)
	{
		super();
		context = rcon;
		workers = new DownloadWorker[1];
		
		for(int i = 0; i < workers.length; ++i)
		{
			workers[i] = new DownloadWorker(replyHandler);
			workers[i].start();
		}
	}
	
	/**
	 * Matches by URL rather than by identity; task.url must be non-null or compareTo throws.
	 */
	DownloadTask findTask(DownloadTask task)
	{
		synchronized(tasks)
		{
			for(int i = 0; i < 30; ++i)
			{
				if(tasks[i] != null && task.url.compareTo(tasks[i].url)==0)
					return tasks[i];
			}
			return null;
		}
	}
	
	public DownloadTask nextPendingTask()
	{
		synchronized(tasks)
		{
			for(int i = 0; i < 30; ++i)
			{
				if(tasks[i] != null && tasks[i].status == 0)
					return tasks[i];
			}
			return null;
		}
		
	}
	
	public void removeTask(DownloadTask task)
	{
		synchronized(tasks)
		{
			for(int i = 0; i < 30; ++i)
			{
				if(tasks[i] == task)
				{
					tasks[i] = null;
					break;
				}
			}
		}
	}
	
	/**
	 * Takes the first empty slot; when all 30 slots are in use it returns false and stores
	 * nothing.
	 */
	public boolean addTask(DownloadTask task)
	{
		boolean bAdded = false;
		
		synchronized(tasks)
		{
			for(int i = 0; i < 30; ++i)
			{
				if(tasks[i] == null)
				{
					tasks[i] = task;
					bAdded = true;
					break;
				}
			}
		}
		return bAdded;
	}
	
	protected class DownloadWorker extends Thread
	{
		protected Handler replyHandler;
		protected DownloadTask currentTask; 
		
		public DownloadWorker(Handler rhandler)
		{
			super();
			replyHandler = rhandler;
		}
		
		@Override
		public void run()
		{
			// The fetcher reuses one request object, so each worker builds its own.
			HttpTileFetcher fetcher = new HttpTileFetcher();
			
			while(true)
			{
				currentTask = nextPendingTask();
				if(currentTask == null)
				{
					try {
						sleep(100);
					} catch (InterruptedException e) {
					}
					continue;
				}
			
				currentTask.status = 1;//下载中
				// A null result from a non-2xx status and an exception both count as a failed try;
				// a task that already has 5 tries is not fetched at all.
				while(currentTask.retryCount < 5)
				{
					try {
						String url =currentTask.url;
						byte []data = fetcher.fetchBytes(context, url);
						if(data != null)
						{
							Message msg = replyHandler.obtainMessage();
							msg.what = 4;
							msg.obj = currentTask;
							currentTask.status = 2;//下载分发中
							currentTask.retryCount = 0;
							currentTask.data = data;
							currentTask = null;
							replyHandler.sendMessage(msg);
							break;
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
					currentTask.retryCount++;
				}
				
				if(currentTask != null)
				{
					removeTask(currentTask);
					currentTask = null;
				}
			}
			
		}
	}
		
}
