/*
 * Loads photos from file paths as downsampled bitmaps with BitmapFactory, giving either a small
 * thumbnail or a half-size image.
 */
package com.unicom.mpublic.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageHelper {
	
	public static Bitmap getImageScale( String  photoPath ){
        Bitmap resizeBmp = null;
        try{
		        BitmapFactory.Options opts = new BitmapFactory.Options();  
		        opts.inJustDecodeBounds = false;
		        // Decodes at a quarter of the width and height, then scales to 80x80 without
		        // keeping the aspect ratio. If the file cannot be decoded, bmp is null, the scale
		        // throws, and null is returned.
		        opts.inSampleSize = 4;
		        Bitmap bmp = BitmapFactory.decodeFile(photoPath, opts);
		        resizeBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
		        bmp.recycle();
        }catch(Exception e){
        	e.printStackTrace();
        }
		return resizeBmp;
	}
	public static Bitmap getImageBmp( String  photoPath ){
        Bitmap bmp = null;
        try{
		        BitmapFactory.Options opts = new BitmapFactory.Options();  
		        // Decodes at half the width and height; e.g. 4000x3000 becomes 2000x1500. Returns
		        // null when the file cannot be decoded.
		        opts.inSampleSize = 2;
		        bmp = BitmapFactory.decodeFile(photoPath, opts);
				
        }catch(Exception e){
        	e.printStackTrace();
        }
		return bmp ;
	}
}
