/*
 * Holds the service endpoint URLs in static fields, loaded from a JSON file in the app's private
 * files folder. loadServiceConfig reads that file, or the bundled asset of the same name when the
 * file is absent, writes a copy to disk if needed, and parses it with parseServiceJson. When the
 * file is new or older than a day, refreshServiceConfig downloads fresh JSON from the jsonURL
 * value on a background thread and overwrites the file only if it parses. loadServiceConfig must
 * run first, since it sets configFilePath and jsonUrl, which the refresh reads.
 */
package com.fenvalio.android.mapdata;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceConfig {
	
	/**
	 * Every endpoint starts empty and keeps its last parsed value when a later JSON lacks its key.
	 */
	private static String vecMapService = "";
	private static String noticeService = "";
	private static String layerService = "";
	private static String offlineMapService = "";
	private static String tileService = "";
	private static String categoryService = "";
	private static String updateService = "";
	private static String feedbackService = "";
	private static String searchService = "";
	private static String drivingService = "";
	private static String uploadService = "";
	private static String weatherCityService = "";
	private static String jsonUrl = "";
	
	/**
	 * Set by loadServiceConfig and read later by the refresh thread.
	 */
	private static String configFilePath = null;
	
	public static boolean loadServiceConfig(Context context)
	{
		// Builds the path data-directory/data/package-name/files/ and creates any missing folders.
		String dataRoot = Environment.getDataDirectory().toString()+"/data/";
		
		String dataPath = dataRoot+context.getPackageName()+"/files/";
		File dataFolder = new File(dataPath);
		dataFolder.mkdirs();
		
		configFilePath = dataPath+"mobileServicesURL.json";
		File configFile = new File(configFilePath);
		InputStream inputStream = null;

		// The copy on disk takes priority; the asset is used only when no file exists yet.
		if(!configFile.exists())
		{
			AssetManager assetManager = context.getAssets();
			try
			{
				inputStream = assetManager.open("mobileServicesURL.json");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try 
			{
				inputStream = new FileInputStream(configFile);
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			}
		}
		
		String inputText = "";
		BufferedReader configReader = null;
		try 
		{
			// Reads as GBK, trimming each line and joining them with no separator, so the JSON
			// ends up as one line.
			configReader = new BufferedReader(new InputStreamReader(inputStream, "GBK"));
			String newLine = null;
			while((newLine = configReader.readLine())!=null)
			{
				inputText += newLine.trim();
			}
		} 
		catch (UnsupportedEncodingException e1) 
		{
			e1.printStackTrace();
		}
		catch(IOException e)
		{
			// A read failure deletes the on-disk file, so the steps below rewrite it from whatever
			// text was read.
			e.printStackTrace();
			configFile.delete();
		}
		
		try 
		{
			configReader.close();
			inputStream.close();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			configFile.delete();
		}
		
		// Taken after any deletion above; false means the text just read is written back as a new
		// file and a refresh is forced.
		boolean fileExist = configFile.exists();
		if(!fileExist)
		{
			try
			{
				configFile.createNewFile();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
			
			FileOutputStream outputStream = null;
			try
			{
				outputStream = new FileOutputStream(configFile);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			
			BufferedWriter configWriter = null;
			try 
			{
				configWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "GBK"));
			} 
			catch (UnsupportedEncodingException e1) 
			{
				e1.printStackTrace();
			}

			try 
			{
				configWriter.write(inputText);
				configWriter.close();
				outputStream.close();
			} 
			catch(IOException e)
			{
				e.printStackTrace();
				configFile.delete();	
			}
		}
		
		// Blank text, such as from an unreadable asset, returns false without parsing or
		// refreshing.
		if(inputText.trim().length() == 0)
		{
			return false;
		}
		else
		{
			boolean parseSuccess = parseServiceJson(inputText);	
			
			Calendar c =Calendar.getInstance();
			long currentTime = c.getTime().getTime();
			long fileTime = configFile.lastModified();
			// 24*60*60*1000 is 86,400,000 ms; a file last modified longer ago than that, or one
			// just created here, triggers a download.
			if((currentTime - fileTime) > (24*60*60*1000) || !fileExist)//若文件超过24小时，则刷新JSON配置
			{
				refreshServiceConfig();
			}
			// The result reflects only the local text; the background refresh may update the
			// fields later.
			return parseSuccess;
		}
	}
	
	private static void refreshServiceConfig()
	{
		// The subclass overrides run, so its body runs once instead of the polling loop; begin
		// still sets running and starts the thread.
		new PollingThread()
		{
			public void run()
			{
				File configFile = new File(configFilePath);
				InputStream inputStream = null;
				
				BasicHttpParams httpParams = new BasicHttpParams();
				// One-second connect and read timeouts keep the background download short.
				HttpConnectionParams.setConnectionTimeout(httpParams, 1000);
				HttpConnectionParams.setSoTimeout(httpParams, 1000);
				HttpGet getRequest = new HttpGet();
				HttpClient httpClient = new DefaultHttpClient(httpParams);
			
				// Without a jsonURL from an earlier parse there is nothing to fetch.
				if(getJsonUrl() == null||getJsonUrl().equals(""))
				{
					return;
				}
				getRequest.setURI(URI.create(getJsonUrl()));
				HttpResponse response = null;
				try 
				{
					response = httpClient.execute(getRequest);
				} 
				catch (Exception e2) 
				{
					e2.printStackTrace();
				}
				
				try 
				{
					inputStream = response.getEntity().getContent();
				} 
				catch (Exception e1) 
				{
					e1.printStackTrace();
				}
				
				RandomAccessFile raFile = null;
				try 
				{
					raFile = new RandomAccessFile(configFile,"rw");
				} 
				catch (FileNotFoundException e1) 
				{
					e1.printStackTrace();
				}
				
				byte[] buffer = new byte[1024];
				String jsonText = "";
				try
				{
					int count;
					while((count = inputStream.read(buffer)) != -1)
					{
						jsonText += new String(buffer, 0, count);
					}
					
					inputStream.close();
					// The file is rewritten only when the download parses as a JSON object; that
					// parse also updates the static fields at once.
					if(parseServiceJson(jsonText))
					{
						// 覆盖原文件内容，编码与读取时一致
						raFile.setLength(0);
						raFile.seek(0);
						raFile.write(jsonText.getBytes("GBK"));
						raFile.close();
					}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.begin();
	}
	
	
	/**
	 * Returns false only when the text is not a JSON object; each missing key is skipped on its
	 * own, so partial JSON still returns true.
	 */
	private static boolean parseServiceJson(String serviceJson)
	{
		JSONObject allServices = null;
		
		try
		{
			allServices = new JSONObject(serviceJson);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}
		
		try 
		{
			noticeService = allServices.getString("noticeService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			vecMapService = allServices.getString("vecMapService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			categoryService = allServices.getString("categoryService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			feedbackService = allServices.getString("feedbackService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			layerService = allServices.getString("layerService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			// Keys offlinemapService, weathercityService and jsonURL are spelled differently from
			// their fields and must match the JSON exactly.
			offlineMapService = allServices.getString("offlinemapService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			searchService = allServices.getString("searchService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			tileService = allServices.getString("tileService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			updateService = allServices.getString("updateService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			drivingService = allServices.getString("drivingService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			uploadService = allServices.getString("uploadService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			weatherCityService = allServices.getString("weathercityService");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			jsonUrl = allServices.getString("jsonURL");
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return true;
	}
	

	public static String getVecMapService() {
		return vecMapService;
	}

	public static String getTileService() {
		return tileService;
	}

	public static String getLayerService() {
		return layerService;
	}

	public static String getOfflineMapService() {
		return offlineMapService;
	}

	public static String getSearchService() {
		return searchService;
	}
	
	public static String getDrivingService() {
		return drivingService;
	}
	
	public static String getJsonUrl() {
		return jsonUrl;
	}
	
}
