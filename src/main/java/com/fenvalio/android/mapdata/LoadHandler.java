/*
 * Handler that turns a message with what == 1 into a LayerManager.loadLayers call, passing the
 * message's obj as the file path (null reads the bundled copy) and printing any failure.
 */
package com.fenvalio.android.mapdata;

import android.os.Handler;
import android.os.Message;

/**
 * 加载图层信息的handler
 *
 */
class LoadHandler extends Handler
{
	final LayerManager layerManager;
    //构造函数
	LoadHandler (LayerManager layerManager)
	{
		this.layerManager = layerManager;
	}
	
		@Override
		public void handleMessage(Message message)
			{
				switch(message.what)
				{
				case 1:
					try
					{
						this.layerManager.loadLayers((String)message.obj); 
					}
					catch (Exception e)
					{
                      e.printStackTrace();
					}
					
					break;
				}
			}

}
