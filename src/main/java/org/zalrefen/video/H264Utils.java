/*
 * Caches H.264 SPS and PPS byte arrays for each video resolution in app-private storage.
 * saveSPSAndPPS stores an int under the preference key h264_<w>X<h>.param and writes the arrays to
 * the private files <w>X<h>.sps and <w>X<h>.pps. getSPS and getPPS read a file back only when that
 * key exists, and getStartMdat returns the stored int or -1. Each public method opens the
 * SharedPreferences handle lazily on first use.
 */
package org.zalrefen.video;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class H264Utils {
	private String mShareName = "H264_sps_pps";
	private int mShareMode = Context.MODE_PRIVATE;
	private int mShareWidth;
	private int mShareHeight;
	private Context mCtx;
	private SharedPreferences mediaPreference;
	
	/**
	 * width and height pick the cache entry; mode only reaches getSharedPreferences, while the
	 * files are always written with MODE_PRIVATE.
	 */
	public H264Utils(Context ctx, int mode, int width, int height) {
		this.mCtx = ctx;
		this.mShareMode = mode;
		this.mShareWidth = width;
		this.mShareHeight = height;
	}
	
	private void getPreference() {
		mediaPreference = mCtx.getSharedPreferences(mShareName, mShareMode);
	}
	
	public byte[] getSPS() {
		if(mediaPreference ==null) {
			getPreference();
		}
		
		byte[] result = null;
		
		// The stored int doubles as a presence flag: -1 means nothing was saved for this size, so
		// null comes back without opening the file. For 640x480 the key is h264_640X480.param.
		int param_start = mediaPreference.getInt(String.format("h264_%dX%d.param", mShareWidth, mShareHeight), -1);
		
		if(param_start != -1) {
			try {
				byte[] cache = new byte[100];
				FileInputStream fis = mCtx.openFileInput(String.format("%dX%d.sps", mShareWidth, mShareHeight));
				int len = 0;
				int sum = 0;
				// Reads at most 10 bytes per call at offset sum and doubles the buffer once fewer
				// than 10 slots remain. With full reads, sum reaches 100 on the tenth read and the
				// buffer grows to 200, so a file of any length fits.
				while((len = fis.read(cache, sum, 10)) != -1) {
					sum = sum + len;
					if (cache.length - sum < 10) {
						cache = Arrays.copyOf(cache, cache.length * 2);
					}
				}
				// Trims to the bytes actually read, so an empty file yields a zero-length array.
				result = new byte[sum];
				System.arraycopy(cache, 0, result, 0, sum);
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result; 
	}
	
	public int getStartMdat() {
		if(mediaPreference ==null) {
			getPreference();
		}
		
		return mediaPreference.getInt(String.format("h264_%dX%d.param", mShareWidth, mShareHeight), -1);
	}
	
	public byte[] getPPS() {
		if(mediaPreference ==null) {
			getPreference();
		}
		
		byte[] result = null;
		
		int param_start = mediaPreference.getInt(String.format("h264_%dX%d.param", mShareWidth, mShareHeight), -1);
		
		if(param_start != -1) {
			try {
				byte[] cache = new byte[100];
				FileInputStream fis = mCtx.openFileInput(String.format("%dX%d.pps", mShareWidth, mShareHeight));
				int len = 0;
				int sum = 0;
				while((len = fis.read(cache, sum, 10)) != -1) {
					sum = sum + len;
					if (cache.length - sum < 10) {
						cache = Arrays.copyOf(cache, cache.length * 2);
					}
				}
				result = new byte[sum];
				System.arraycopy(cache, 0, result, 0, sum);
				fis.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result; 
	}
	
	public void saveSPSAndPPS(byte[] sps, byte[] pps, int param_start) {
		if(mediaPreference ==null) {
			getPreference();
		}
		// Nothing is stored unless both arrays are non-null. The flag is committed before the
		// files are written, so a failed write still leaves the getters trying to read, and they
		// return null when the file is missing.
		if (sps != null && pps != null) {
			SharedPreferences.Editor ed = mediaPreference.edit();   
			ed.putInt(String.format("h264_%dX%d.param", mShareWidth, mShareHeight), param_start);
			ed.commit();
			try {
				FileOutputStream fos = mCtx.openFileOutput(String.format("%dX%d.sps", mShareWidth, mShareHeight), Context.MODE_PRIVATE);
				fos.write(sps);
				fos.close();
				
				FileOutputStream fos2 = mCtx.openFileOutput(String.format("%dX%d.pps", mShareWidth, mShareHeight), Context.MODE_PRIVATE);
				fos2.write(pps);
				fos2.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
