/*
 * Locates an audio file by folder and file name in one of three storage locations and opens it as
 * a stream. resolvePath joins the folder and file name once and caches the result in fullPath.
 * openStream uses that path, together with the storage field, to read from the assets, from the
 * file system under PlayingConfig.rootPath, or from the expansion zip. compareTo orders resources
 * by their resolved path.
 */
package com.gi.playinglibrary.core.data;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.gi.playinglibrary.core.config.PlayingConfig;
import com.gi.playinglibrary.core.playingdata.PlayingData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *         A resource file located by folder and file name in a storage location.
 */
public class AudioResource implements Comparable
{
	public String folder;
	public String fileName;
	private File file;
	public int order;
	public String fullPath;
	public AnimationConfig.StorageLocation storage;
	
	public AudioResource ()
	{
		this ("", null);
	}
	
	public AudioResource (String folder, String fileName)
	{
		this (0, folder, fileName);
	}
	
	public AudioResource (int order, String folder, String fileName)
	{
		this.order = order;
		this.folder = folder;
		this.fileName = fileName;
		
		this.fullPath = null;
	}
	
	/**
	 * Takes a precomputed fullPath. When that path is non-null, resolvePath returns it without
	 * looking at folder or fileName.
	 */
	public AudioResource (int order, AnimationConfig.StorageLocation pStorage, String pFolder, String pFileName, String pFullPath, File pFile)
	{
		this.order = order;
		this.storage = pStorage;
		this.folder = pFolder;
		this.fileName = pFileName;
		this.fullPath = pFullPath;
		this.file = pFile;
	}
	
	public String resolvePath ()
	{
		// The joined path is cached, so once it is non-null, later setFolder or setFileName calls
		// do not change it. Folder and name are joined with no separator: folder "audio/basic/"
		// and name "a.wav" give "audio/basic/a.wav". A null fileName leaves fullPath null, and the
		// join is tried again on the next call.
		if (this.fullPath == null)
		{
			String resolvedPath = null;
			
			if (this.fileName != null)
			{
				resolvedPath = this.fileName;
				
				if (this.folder != null)
				{
					resolvedPath = this.folder + resolvedPath;
				}
			}
			
			this.fullPath = resolvedPath;
		}
		else
		{
			return this.fullPath;
		}
		
		return this.fullPath;
	}
	
	public InputStream openStream (Context context)
	{
		InputStream inputStream = null;
		String fullPath = null;
		String rootPath = PlayingConfig.rootPath;
		
		fullPath = this.resolvePath ();
		
		if (fullPath != null && fullPath.length () > 0)
		{
			try
			{
				// A null storage throws here. That exception, and any failure to open the stream,
				// is caught and printed, and null is returned.
				switch (this.storage)
				{
					case In_assets:
						AssetFileDescriptor descr = context.getAssets().openFd (fullPath);
						inputStream = descr.createInputStream ();
						break;						
					case In_external_storage:
						// rootPath is prepended only when the path does not already contain it, so
						// a path that already holds the root is not prefixed twice. A null
						// rootPath throws here and ends in a null return.
						if (!fullPath.contains (rootPath))
						{
							fullPath = rootPath + fullPath;
						}
						inputStream = new FileInputStream (fullPath);
						break;
					case In_expansion_files:
						inputStream = PlayingData.getExpansionZipFile (context).getInputStream (fullPath);
						break;
					default:
						break;						
				}
			}
			catch (IOException e)
			{
				e.printStackTrace ();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return inputStream;
	}

	public void setFolder (String folder)
	{
		this.folder = folder;
	}

	public String getFileName ()
	{
		return fileName;
	}

	public void setFileName (String fileName)
	{
		this.fileName = fileName;
	}
	
	public int getOrder ()
	{
		return order;
	}

	public void setOrder (int order)
	{
		this.order = order;
	}
	
	@Override
	public int compareTo (Object another)
	{
		return this.compareWith ((AudioResource)another);
	}
	
	/**
	 * Non-null paths compare as strings. A non-null path ranks after a null path or a null
	 * resource, and a null path on this side compares equal to anything.
	 */
	public int compareWith (AudioResource anotherResource)
	{
		int compareResult = 0;
		String myResolvedPath = this.resolvePath ();
		if (anotherResource != null && myResolvedPath != null)
		{
			String otherResolvedPath = anotherResource.resolvePath ();
			if (otherResolvedPath != null)
			{
				compareResult = myResolvedPath.compareTo (otherResolvedPath);
			}
			else
			{
				compareResult = 1;
			}
		}
		else if (myResolvedPath != null)
		{
			compareResult = 1;
		}
		
		return compareResult;
	}

	public AnimationConfig.StorageLocation getStorage ()
	{
		return storage;
	}

	public void setStorage (AnimationConfig.StorageLocation storage)
	{
		this.storage = storage;
	}
}
