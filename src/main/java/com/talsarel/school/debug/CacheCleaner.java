/*
 * Deletes files from an app's private storage, going into subdirectories but leaving the
 * directories themselves in place. Each public clean method points clearDirectory at one storage
 * area: cache, files, databases, shared preferences or a caller-given path. One shared-preference
 * variant uses deleteExcept instead, so that chosen files are kept. cleanApplicationData runs the
 * four built-in areas and then each custom path.
 */
package com.talsarel.school.debug;

import android.content.Context;

import java.io.File;

public class CacheCleaner{
	// Deletes every file under root except those matching one of the given files.
	private static void deleteExcept(File root,File...filters){
		if(root!=null && root.exists() && root.isDirectory()){
			File[]files=root.listFiles();
			for(File file:files){
				if(!file.isDirectory()){
					boolean isDelete=true;
					for(File filter:filters){
						// A filter counts only if it currently exists as a regular file, so a
						// missing file or a directory given as a filter protects nothing.
						if(filter.isFile()){
							// Files are matched by absolute path. For example, if root is
							// shared_prefs holding a.xml and Debug.xml and the filter is
							// Debug.xml, only a.xml is deleted.
							if(file.getAbsolutePath().equals(filter.getAbsolutePath())){
								isDelete=false;
								break;
							}
						}
					}
					if(isDelete){
						file.delete();
					}
				}else{
					// Subdirectories are searched with the same filters and are never removed
					// themselves.
					deleteExcept(file, filters);
				}
			}
		}
	}
	private static void clearDirectory(File root){
		if(root!=null && root.exists() && root.isDirectory()){
			File[]files=root.listFiles();
			for(File file:files){
				if(file.isDirectory()){
					clearDirectory(new File(file.getPath()));
				}else{
					file.delete();
				}
			}
		}
	}
	public static void cleanApplicationData(Context context,String ...customCaches){
		cleanInternalCache(context);
		cleanDatabases(context);
		cleanSharedPreference(context);
		cleanFiles(context);
		for(String customCache:customCaches){
			cleanCustomCache(customCache);
		}
	}
	public static void cleanCustomCache(String customCache){
		clearDirectory(new File(customCache));
	}
	public static void cleanDatabaseByName(Context context,String databaseName){
		// Unlike cleanDatabases, this deletes one named database through Context rather than
		// removing raw files from the directory.
		context.deleteDatabase(databaseName);
	}
	public static void cleanDatabases(Context context){
		// The databases and shared_prefs paths are built from the package name, whereas files and
		// cache come from the Context getters.
		clearDirectory(new File("/data/data/" + context.getPackageName() + "/databases"));
	}
	public static void cleanFiles(Context context){
		 clearDirectory(context.getFilesDir());
	}
	public static void cleanInternalCache(Context context) {
		clearDirectory(context.getCacheDir());
	}
	public static void cleanSharedPreference(Context context){
		clearDirectory(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
	}
	public static void cleanSharedPreference(Context context,File ...files){
		deleteExcept(new File("/data/data/" + context.getPackageName() + "/shared_prefs"),files);
	}
	
}
