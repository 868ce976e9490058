/*
 * Keeps one record per kind of expansion file in the private "ef_local" shared preferences, keyed
 * by the enum constant's name "MAIN" or "PATCH". saveFile stores a record in its colon-separated
 * text form under the key chosen by getFileType, and loadFile parses that text back into a record.
 * clearOutdatedFiles compares stored records with a new list, dropping those whose version
 * differs, or both entries when the list is null or empty.
 */
package com.gi.expansionfileslibrary.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.gi.expansionfileslibrary.model.ExpansionFileInfo;

public class ExpansionFileStore {

	public static enum FileType {
		MAIN, PATCH, ;
	}
	
	/**
	 * All removals go on one editor and are written by the single commit at the end, so the
	 * loadFile reads inside the loop still see the stored values. Example: stored MAIN has version
	 * 3 and the list holds a main file of version 4, so MAIN is removed. A kind absent from a
	 * non-empty list keeps its stored entry.
	 */
	public static void clearOutdatedFiles(Context context, ExpansionFileInfo[] files){
		SharedPreferences.Editor editor = context.getSharedPreferences("ef_local", Context.MODE_PRIVATE).edit();
		if (files == null || files.length == 0){
			editor.remove(FileType.MAIN.toString());
			editor.remove(FileType.PATCH.toString());
		} else {
			for (int i=0; i<files.length; i++){
				ExpansionFileInfo newFile = files[i];
				// A stored entry is kept only when its version matches the new file of its kind.
				if (newFile.isMain()){
					ExpansionFileInfo oldFile = loadFile(context, FileType.MAIN);
					if (oldFile != null && newFile.version != oldFile.version){
						editor.remove(FileType.MAIN.toString());
					}
				} else {
					ExpansionFileInfo oldFile = loadFile(context, FileType.PATCH);
					if (oldFile != null && newFile.version != oldFile.version){
						editor.remove(FileType.PATCH.toString());
					}
				}
			}
		}
		editor.commit();
	}
	
	public static void saveFile(Context context, ExpansionFileInfo file){
		if (file != null){
			SharedPreferences.Editor editor = context.getSharedPreferences("ef_local", Context.MODE_PRIVATE).edit();
			// Saving a second record of the same kind overwrites the first, since both use the
			// same key.
			editor.putString(getFileType(file).toString(), file.toString());
			editor.commit();
		}
	}
	
	public static ExpansionFileInfo loadFile(Context context, FileType type){
		SharedPreferences preferences = context.getSharedPreferences("ef_local", Context.MODE_PRIVATE);
		// A missing key gives null, so a null result means nothing of that kind is stored.
		String value = preferences.getString(type.toString(), null);
		if (value != null){
			return new ExpansionFileInfo(value);
		}
		return null;
	}
	
	public static FileType getFileType(ExpansionFileInfo file){
		if (file == null){
			return null;
		}
		return file.isMain()? FileType.MAIN : FileType.PATCH;
	}
}
