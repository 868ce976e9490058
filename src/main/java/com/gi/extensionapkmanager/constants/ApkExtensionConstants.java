/*
 * String keys whose values equal their own constant names, naming patch presence, version and
 * patch version numbers, file and patch file sizes, a base64 public key and a validation-finished
 * flag; the class holds no logic.
 */
package com.gi.extensionapkmanager.constants;

public class ApkExtensionConstants {
	private static final String TAG = ApkExtensionConstants.class.getSimpleName();
	
	public static final String EXIST_PATCH_KEY = "EXIST_PATCH_KEY";
	public static final String VERSION_NUMBER_KEY = "VERSION_NUMBER_KEY";
	public static final String PATCH_VERSION_NUMBER_KEY = "PATCH_VERSION_NUMBER_KEY";
	public static final String FILE_SIZE_KEY = "FILE_SIZE_KEY";
	public static final String PATCH_FILE_SIZE_KEY = "PATCH_FILE_SIZE_KEY";
	public static final String BASE64_PUBLIC_KEY = "BASE64_PUBLIC_KEY";
	public static final String VALIDATION_FINISHED = "VALIDATION_FINISHED";
}
