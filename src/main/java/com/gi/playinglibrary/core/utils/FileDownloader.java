/*
 * Downloads a URL into a local file and reuses that file as a cache on later calls. downloadFile
 * resolves a relative target name, getStorageMode picks sdcardRoot or the app cache directory, and
 * fetchFile builds the File, checks the network, deletes expired copies and refetches missing or
 * tiny ones through createFile and writeStream. The static flags connectionDisabled and
 * offlineMode are shared by every call and change how storage and network are chosen.
 * getCacheDirectory and its helpers separately build, and create on disk, a directory under the
 * app files dir or external storage.
 */
package com.gi.playinglibrary.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

	static private boolean useInternal = false;
	static boolean connectionDisabled = false;
	static boolean offlineMode=false;
	private static String sdcardRoot = "/sdcard";
	private static String tempDirName = ".tmp";
	private static Long maxAge = 86400000L;
	public static String TAG = "FilesDownloader";
    private static int bufferSize = 1024;
	public static int STORAGE_NONE = 0; 
	public static int STORAGE_CACHE = 1;
	/** Cache **.fc solo en SDCARD */
	public static int STORAGE_EXTERNAL = 2;
	
	
	public static File downloadFile(Context ctx, String path, String toFile, Long ms) throws IOException {
		return fetchFile(ctx, path, resolveFileName(toFile, path), ms, getStorageMode()==STORAGE_EXTERNAL);
	}

	private static String resolveFileName(String toFile, String path) {
		if (toFile == null) {
			String sep = tempDirName.endsWith(File.separator)?"":File.separator;
			toFile = tempDirName + sep + getFileName(path);
		}
		return toFile;
	}

	/**
	 * A null tmpPath falls back to tempDirName, and one separator is appended only if missing, so
	 * ".fc" and "x.png" give ".fc/x.png".
	 */
	public static File downloadFile(Context ctx, String path, String tmpPath, String toFile, Long ms) throws IOException {
		if (tmpPath == null) {
			tmpPath = tempDirName;
		}
		tmpPath += tmpPath.endsWith(File.separator)?"":File.separator;
		return downloadFile(ctx, path, tmpPath+toFile, ms);
	}

	/**
	 * Mounted storage gives STORAGE_EXTERNAL and read-only storage gives STORAGE_NONE. Any other
	 * state, or connectionDisabled, leaves STORAGE_CACHE.
	 */
	public static int getStorageMode() {
		int storageMode = STORAGE_CACHE;
		String state = Environment.getExternalStorageState(); 
		if (!connectionDisabled) {
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				storageMode = STORAGE_EXTERNAL;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				storageMode = STORAGE_NONE;
			}
		} 
		return storageMode;
	}

	private static File fetchFile(Context ctx, String path, String toFile, Long ms, boolean external) throws IOException {
		File file = buildFile(ctx, external, toFile);
		// The check is skipped in offlineMode, so a missing file then fails later, when the
		// connection is opened.
		if(!offlineMode && !isNetworkAvailable(ctx) && !file.exists() ){
			throw new IOException("EXCEPTION_NO_THERE_ISCONECTION");
		} 
		// An expired file is kept while there is no network to fetch it again.
		if (isExpired(file, ms) && isNetworkAvailable(ctx)) {
			deleteFile(file);
		}
		// A file of 200 bytes or fewer counts as incomplete and is fetched again, e.g. a 150-byte
		// file is overwritten.
		if (!file.exists() || file.length() <= 200) {
			// createFile also returns true when createNewFile reports false because the file
			// exists, so an existing small file is still rewritten.
			if (createFile(file)) {
				try {					
					HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
					file = writeStream(file, conn.getInputStream());
				} catch (IOException ioe) {
					// Removes the partial file so a later call does not take a failed download of
					// more than 200 bytes as valid.
					deleteFile(file);
					throw ioe;
				}
			} else {
				// Reached only when getParent, mkdirs or createNewFile throws inside createFile.
				throw new IOException("File not created: " + file);
			}
		}
		return file;
	}
	
	/**
	 * External paths are sdcardRoot, a separator only when toFile lacks a leading one, then
	 * toFile. Internal paths always append a separator to the cache dir.
	 */
	private static File buildFile(Context ctx, boolean external, String toFile) {
		String sep  = (!toFile.startsWith(File.separator) ? File.separator : "");
		File   file = null;
		if (external) {
			String fileName =  sdcardRoot + sep + toFile;
			file = new File(fileName);
		} else {
			File cacheDir = ctx.getCacheDir();
			String path = cacheDir.getAbsolutePath() + File.separator + toFile;
			file = new File(path);
		}
		return file;
	}

	private static boolean createFile(File file) {
		boolean success = true;
		// Intentando crear los directorios necesarios
		try {
		String dName = file.getParent();
		File dirName = new File(dName);
		// A failed mkdirs only logs. createNewFile then throws, and the catch returns false.
		if (!dirName.exists() && !dirName.mkdirs()) {
			Log.w(TAG , file.getName() + ", directorio no creado pues ya existia --> " + dirName.getAbsolutePath());
		}
		if (!file.createNewFile()) {
			Log.w(TAG , "ERROR AL CREAR EL FICHERO ");
		}
		} catch(Exception e) {
			success = false;
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Copies the stream in bufferSize chunks until read returns 0 or -1. An empty first read
	 * deletes the file and throws, and fetchFile's catch deletes it again and rethrows.
	 */
	private static File writeStream(File file, InputStream input) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		byte[] bytes = new byte[bufferSize];
		int count = input.read(bytes);
		if (count <= 0) {
			deleteFile(file);
			out.close();
			input.close();
			throw new IOException("No bites url");
		}
		while (count > 0) {
			out.write(bytes, 0, count);
			count = input.read(bytes);
		}
		out.close();
		input.close();
		return file;
	}
	
	/**
	 * Returns true for any connected active network, roaming or not.
	 */
	public static  boolean isNetworkAvailable(Context ctx) {
		boolean isOnline=false;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
	    if (ni != null && ni.isConnected()) {
	    	if (ni.isRoaming()) {
	    		isOnline=true;
	    	} else {
	    		isOnline=true;
	    	}
	    }
		return isOnline;
	}

	/** Comprueba si el fichero está caducado */
	public static boolean isExpired(File file, Long ms) {
		try {
			if (ms == null) {
				ms = maxAge;
			}
			// lastModified is 0 for a missing file, so a missing file always counts as expired.
			// With ms 1000, a file modified 2000 ms ago is expired.
			if ((System.currentTimeMillis() - file.lastModified()) > ms) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean deleteFile(File file) {
		if (file.exists()) {
			return file.delete();
		}
		return false;
	}
	
	/**
	 * Returns the text after the last "/", query string included. A trailing slash is dropped by
	 * split, so "a/b/" gives "b".
	 */
	public static String getFileName(String path) { 
		String[] arrname = path.split("/"); 
		return arrname[arrname.length - 1]; 
	}


	/**
	 * Also records in useInternal which root was chosen, and creates the directory.
	 */
	static public String getCacheDirectory(Context ctx, String path) {
		String cacheRoot;
		if (FileDownloader.getStorageMode() == FileDownloader.STORAGE_EXTERNAL) {
			FileDownloader.setUseInternal(false);
			cacheRoot = getExternalDir(path);
		} else  {
			FileDownloader.setUseInternal(true);
			cacheRoot = getInternalDir(ctx, path);
		}
		return cacheRoot;
	}

	public static String getInternalDir(Context ctx, String path) {
		String dir = ctx.getFilesDir().getAbsolutePath() + withSeparators(path);
		File f = new File (dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}
	
	public static String getExternalDir(String path) {
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + withSeparators(path);
		File f = new File (dir);
		if (!f.exists()) {
			f.mkdirs();
		}
		return dir;
	}
	
	/**
	 * Adds a leading and a trailing separator only where missing, so "img" becomes "/img/".
	 */
	private static String withSeparators (String path) {
		if (!path.startsWith(File.separator)) {
			path = File.separator + path;
		}
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		return path;
	}
	
	private static void setUseInternal(boolean use) {
		useInternal = use;
	}
	
}
