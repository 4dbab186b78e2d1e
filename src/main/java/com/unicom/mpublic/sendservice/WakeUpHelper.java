/*
 * Shares one process-wide wake lock, created lazily. Because it is reference-counted, each acquire
 * needs a matching release. getLock is synchronized so that concurrent first calls create only one
 * lock.
 */
package com.unicom.mpublic.sendservice;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpHelper
{
    public static final String LOCK_NAME_STATIC = "zsjy";  
    private static PowerManager.WakeLock lockStatic = null;  // 注意，这里是static的
    /** 
     *   唤醒时屏幕也可以闪屏
     */  
    public static void acquireStaticLock(Context context)
    {  
        getLock(context).acquire();  
        Mlog.write("wake up cpu"+ "\r\n");
    }


	synchronized private static PowerManager.WakeLock getLock(Context context) 
    {  
        if (lockStatic == null)
        {  
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);  
            //PowerManager.java   public static final int ON_AFTER_RELEASE = 0x20000000;  
            lockStatic = mgr.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK|0x20000000, LOCK_NAME_STATIC);  
            lockStatic.setReferenceCounted(true);   // 引用计数  
        }
        return (lockStatic);  
    }  

    /** 
     * 释放设备电源锁 
     */ 
    public static void releaseStaticLock(Context context) 
    {  
        getLock(context).release();  
        Mlog.write("close wake up cpu"+ "\r\n");
    }
}
