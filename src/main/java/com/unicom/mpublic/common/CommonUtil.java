/*
 * Static helpers shared across the app. They read the user's organisation IDs and names from the
 * "settings" preferences and keep failed network requests in the request_failed_record table
 * through the DbHelper singleton. Others check the network, read and write shared preferences, and
 * compress bitmaps by JPEG round trips. The getSs*ID methods share one SharedPreferences cached in
 * the static settings field, while getZZID, getOrgLevel and getZZMC open their own each call.
 * Failed-request rows are added by insert_request_failed_record, listed as OutLineInfoBean objects
 * by getInfos and removed by _id with delete_request_failed_record.
 */
package com.unicom.mpublic.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;

import com.unicom.mpublic.services.OutLineInfoBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class CommonUtil {
	
	/**
	 * Loaded from whichever Activity first calls a getSs*ID method and reused for the process
	 * lifetime; later context arguments are ignored while it is non-null.
	 */
	private static SharedPreferences settings;
	
	public static int outlineInfoNum = 0;
	/*
	 * 获取所属组织单位ID
	 */
	public static String getZZID(Activity context){
		SharedPreferences settings = context.getSharedPreferences("settings", 0);
		String sswgid = settings.getString("user.default.sswgid", "");
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.sssqid", "");
		}else{
			return sswgid;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.sspqid", "");
		}else{
			return sswgid;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.ssjdid", "");
		}else{
			return sswgid;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.ssqxid", "");
		}else{
			return sswgid;
		}
		return sswgid;
	}
	
	/*
	 * 获取所属区县ID
	 */
	public static String getSsqxID(Activity context){
		if (settings == null) {
			settings = context.getSharedPreferences("settings", 0);
		}
		
		String ssqxid = settings.getString("user.default.ssqxid", "");
		
		return ssqxid;
	}
	/*
	 * 获取所属街道ID
	 */
	public static String getSsjdID(Activity context){
		if (settings == null) {
			settings = context.getSharedPreferences("settings", 0);
		}
		
		String ssjdid = settings.getString("user.default.ssjdid", "");
		
		return ssjdid;
	}
	/*
	 * 获取所属片区ID
	 */
	public static String getSspqID(Activity context){
		if (settings == null) {
			settings = context.getSharedPreferences("settings", 0);
		}
		
		String sspqid = settings.getString("user.default.sspqid", "");
		
		return sspqid;
	}
	/*
	 * 获取所属社区ID
	 */
	public static String getSssqID(Activity context){
		if (settings == null) {
			settings = context.getSharedPreferences("settings", 0);
		}
		
		String sssqid = settings.getString("user.default.sssqid", "");
		

		return sssqid;
	}
	
	/*
	 * 获取所属网格ID
	 */
	public static String getSswgID(Activity context){
		if (settings == null) {
			settings = context.getSharedPreferences("settings", 0);
		}
		
		String sswgid = settings.getString("user.default.sswgid", "");
		
		return sswgid;
	}
	
	/**
	 * 获取用户所在组织机构的层次
	 */
	public static int getOrgLevel(Activity context){
		SharedPreferences settings = context.getSharedPreferences("settings", 0);
		String sswgid = settings.getString("user.default.sswgid", "");
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.sssqid", "");
		}else{
			return 5;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.sspqid", "");
		}else{
			return 4;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.ssjdid", "");
		}else{
			return 3;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.ssqxid", "");
		}else{
			return 2;
		}
		return 1;
	}
	
	
	
	
	/*
	 * 获取所属组织单位名称
	 */
	public static String getZZMC(Activity context){
		SharedPreferences settings = context.getSharedPreferences("settings", 0);
		String sswgid = settings.getString("user.default.sswgname", "");
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.sssqmc", "");
		}else{
			return sswgid;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.sspqmc", "");
		}else{
			return sswgid;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.ssjdmc", "");
		}else{
			return sswgid;
		}
		if(sswgid==null||"".equals(sswgid)){
			sswgid = settings.getString("user.default.ssqxmc", "");
		}else{
			return sswgid;
		}
		return sswgid;
	}
	
	/**
	 * 获取文件名
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		String result = "";
		if(path == null) {
			result = "";
		} else {
			int index = path.lastIndexOf("/");
			if(index > -1 && index < path.length()-1) {
				result = path.substring(path.lastIndexOf("/")+1);
			} else if(index < 0) {
				result = path;
			}
		}
		return result;
	}
	/**
	 *功能模板  
	 * @param value 中文
	 * @return number
	 */
	public static int getFunctionModule(String value) {
		int count = Consts.FUNCTION_MODULE_Value.length;
		for (int i = 0; i < count; i++) {
			if (Consts.FUNCTION_MODULE_Value[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Inserts one row with bound arguments and closes the database in finally either way; false
	 * means execSQL threw.
	 */
	public static boolean insert_request_failed_record(Context context, String url,String xml,String attachment,int function_module){
	    DbHelper db = DbHelper.getInstance(context);
        SQLiteDatabase sqldb = db.getWritableDatabase();
        String sql = "insert into request_failed_record(request_url,request_xml,attachment,function_module) values(?,?,?,?)";
        try {
            sqldb.execSQL(sql, new Object[]{url,xml,attachment,function_module});  
       
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally{
                if (sqldb != null) {
                try {
                    sqldb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return true;
	}
	
	/**
	 * Uses the Application instance as context, so ContextUtil.onCreate must already have run;
	 * deleting an _id that does not exist still returns true.
	 */
	public static boolean delete_request_failed_record(int _id){
        DbHelper db = DbHelper.getInstance(ContextUtil.getInstance());
        SQLiteDatabase sqldb = db.getWritableDatabase();
        String sql = "delete from request_failed_record where _id = ?";
        try {
            sqldb.execSQL(sql, new Object[]{_id});  
       
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally{
                if (sqldb != null) {
                try {
                    sqldb.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return true;
    }

	/**
	 * True only if the fixed host answers InetAddress.isReachable within 2500 ms; unknown-host and
	 * I/O errors both yield false.
	 */
	public static boolean getPingStatue() {

		
		String ip = "61.135.169.125";
		int timeOut = 2500;
		
		boolean status = false;
		try {
			status = InetAddress.getByName(ip).isReachable(timeOut); // 当返回值是true时,说明host是可用的,false则不可.
		} catch (UnknownHostException e) {
		} catch (IOException e) {
		}
		return status;
	}

	
	/**
	 * Maps each row to an OutLineInfoBean, turning the integer _id into a String and reading
	 * function_module as text; an empty table gives an empty list. The database is closed before
	 * returning.
	 */
	public static ArrayList<OutLineInfoBean> getInfos() {
		ArrayList<OutLineInfoBean> list = new ArrayList<OutLineInfoBean>();
		

		DbHelper db = DbHelper.getInstance(ContextUtil.getInstance());
		SQLiteDatabase sqldb = db.getWritableDatabase();
		
		Cursor cur = sqldb.rawQuery("select * from request_failed_record",null);
		
		if(cur!=null&&cur.moveToFirst()){
			do {
				OutLineInfoBean info = new OutLineInfoBean();
				int numColumn=cur.getColumnIndex("request_url");
				info.setRequest_url(cur.getString(numColumn));
				
				numColumn=cur.getColumnIndex("_id");
				info.setId(cur.getInt(numColumn)+"");
				
				numColumn=cur.getColumnIndex("request_xml");
				info.setRequest_xml(cur.getString(numColumn));
				
				numColumn=cur.getColumnIndex("attachment");
				info.setAttachment(cur.getString(numColumn));
				
				numColumn=cur.getColumnIndex("function_module");
				info.setFunction_module(cur.getString(numColumn));
				
				list.add(info);
			} while (cur.moveToNext());
		}
		
		if (sqldb != null) {
			try {
				sqldb.close();
			} catch (Exception e) {e.printStackTrace();}
		}
		return list;
	}
	/**
	 * 检查网络是否连接
	 *
	 * @param c
	 */
	public static boolean isOpenNetwork(Context c) {
		ConnectivityManager connManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;
	}
	
	/**
	 * flag is the preferences file name; commit writes synchronously before returning.
	 */
	public static void writeSharedPreferences(Context context, String flag, String key, String value) {        // 把信息保存到本地配置文件
        SharedPreferences write = context.getSharedPreferences(flag, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = write.edit();
        editor.putString(key, value);
        editor.commit();
    }
	
	/**
	 * A missing key returns null, which CameraPhotoHelper's upload-setting getters treat as "use
	 * the default".
	 */
	public static String readSharedPreferences(Context context, String flag, String key) {
        // 从本地配置文件加载信息
        SharedPreferences write = context.getSharedPreferences(flag, Context.MODE_PRIVATE);
        return write.getString(key, null);
    }
	
    /**
     * size is passed as the JPEG quality (0 to 100), not a byte target; the image is encoded and
     * decoded back, so the result carries that compression loss.
     */
    public static Bitmap compressImageBySize(Bitmap image, int size) { 
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        image.compress(Bitmap.CompressFormat.JPEG, size, baos);//质量压缩方法，按size指定的质量压缩，把压缩后的数据存放到baos中 
 
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片 
        return bitmap; 
    } 
    
    /** 
     * 获取分辨率缩小的图片
     * @param image 源文件bitmap
     * @param pixels 宽度高度中最大值
     * @return
     */
    public static Bitmap compressImageByPixel(Bitmap image, int pixels) { 
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中 
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中 
        BitmapFactory.Options newOpts = new BitmapFactory.Options(); 
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了 
        newOpts.inJustDecodeBounds = true; 
        
        // This decode only fills outWidth and outHeight and consumes the stream, which is why a
        // fresh ByteArrayInputStream is made before the real decode.
        BitmapFactory.decodeStream(isBm, null, newOpts);  
        newOpts.inJustDecodeBounds = false; 
        int w = newOpts.outWidth; 
        int h = newOpts.outHeight;
        int hh = pixels;
        int ww = pixels;
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可 
        int be = 1;//be=1表示不缩放 
        // A pixels value of 0 falls back to 800 for height and 480 for width.
        if (hh == 0) {
        	hh = 800;
        }
        if (ww == 0) {
        	ww = 480;
        }
        // For 4000x3000 with pixels 1200, be = 4000 / 1200 = 3; a square image matches neither
        // branch and keeps be = 1.
        if (w > h && w > ww) {//如果宽度大的话根据宽度固定大小缩放 
            be = (int) (newOpts.outWidth / ww); 
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放 
            be = (int) (newOpts.outHeight / hh); 
        }
        if (be <= 0) {
        	be = 1; 
        }
        newOpts.inSampleSize = be;//设置缩放比例 
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());  
        return BitmapFactory.decodeStream(isBm, null, newOpts); 
    }
    
    
}
