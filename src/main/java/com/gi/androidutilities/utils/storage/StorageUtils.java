package com.gi.androidutilities.utils.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
	
	public static boolean isExternalStorageMounted(){
		boolean toRet = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			toRet = true;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need
			// to know is we can neither read nor write
		    toRet = false;
		}
		return toRet;
	}
	
	/**
	 * Returns -1 when external storage is not mounted.
	 */
	public static long getAvailableBytes(){
		long toRet = -1;
		if(isExternalStorageMounted()){
			File sdcard = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(sdcard.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The product is taken in long, so large volumes do not overflow int.
			toRet = availableBlocks * blockSize;
		}
		return toRet;
	}
	
	// unit: 0 = GB, 1 = MB, 2 = KB, anything else = bytes
	public static long toUnit(long bytes, int unit){
		long toRet;
		int divisor = 1;
		switch (unit) {
		case 0:
			// 1024*1024*1024 still fits in an int. Integer division truncates, so 1.5 GB gives 1.
			divisor = 1024 * 1024 * 1024;
			break;
		case 1:
			divisor = 1024 * 1024;
			break;
		case 2:
			divisor = 1024;
			break;
		}
		toRet = bytes / divisor;
		return toRet;
	}

	public static String getStoragePath(){
		return Environment.getExternalStorageDirectory().getPath();
	}

	// Free space of the volume holding path, in the units of toUnit
	public static long getAvailableSpace(String path, int unit){
		return toUnit(new StatFs(path).getAvailableBytes(), unit);
	}
}
