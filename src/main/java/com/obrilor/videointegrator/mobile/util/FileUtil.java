/*
 * Builds fixed storage paths under the external storage root and provides helpers to create
 * directories, delete directory trees, append text to a log file and overwrite a state file.
 * getAppFilesDir and initCacheFile pick between the external "videointegrator" directory and the
 * app's internal files directory, using the external one only while external storage reports
 * MEDIA_MOUNTED. The path constants are computed once, when the class loads, from the storage root
 * the platform reports at that moment. Failures are mostly caught and turned into a false result
 * or a printed stack trace rather than thrown.
 */
package com.obrilor.videointegrator.mobile.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class FileUtil {
	
	public static String TAG = "FileUtil";
	
	public static final int POOL_SIZE = 5;
	public static final int CACHE_SIZE = 3;
	public static final int SD_CACHE_SIZE = 10;
	
	/**
	 * 1024 * 1024 = 1048576 bytes.
	 */
	public static final int MB = 1024 * 1024;
	
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String SAVE_FILE_PATH_DIRECTORY = SDCARD_PATH + "/videointegrator";
	public static final String MEDIA_CACHE_PATH = SAVE_FILE_PATH_DIRECTORY + "/cache";
	public static final String FINAL_SAVE_MEDIA_PATH = SAVE_FILE_PATH_DIRECTORY + "";
	public static final String CACHE_IMG_DIR_PATH = "/imgfiles/";
	/**
	 * Unlike CACHE_IMG_DIR_PATH, this is relative to the storage root and already includes the
	 * "videointegrator" directory name.
	 */
	public static final String CACHE_IMAGES_PATH = "/videointegrator/imgfiles/";
	
	public static final String SAVE_STATE_TO_FILE_PATH = SDCARD_PATH + "/SYSTEM_OBRILOR.ini";
	
	private static final String LOG_PATH = SAVE_FILE_PATH_DIRECTORY + "/fslog.txt";
	/**
	 * Shared target of writeFile; the File object is created at class load, while the file itself
	 * is only created on the first write.
	 */
	public static File file = new File(LOG_PATH);
	
	/**
	 * Same test as isSDcardExist: true only for the MEDIA_MOUNTED state, false for any other state
	 * or an exception.
	 */
	public static boolean checkSDCard() {
		try {
			if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检查data下的App files文件夹
	 * @param context
	 * @return
	 */
	public static boolean checkAppFileDirectory(Context context) {
		// Stays true when the directory already exists; otherwise it becomes the result of mkdirs.
		boolean ret = true;
		try {
			String path = getAppFilesDirByData( context );
			File dir = new File(path);
			if( !dir.exists() ) {
				ret = dir.mkdirs();
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	
	public static boolean checkFileDirectory() {
		boolean ret = true;
		try {
			File dir = new File(FINAL_SAVE_MEDIA_PATH);
			if( !dir.exists() ) {
				ret = dir.mkdirs();
			}
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean isExist(String path) {
		return new File(path).exists();
	}

	public static String getAppFilesDirByData( Context context ) {
		String appPath = context.getFilesDir().getAbsolutePath();
		return appPath;
	}
	
	public static String getAppFilesDir( Context context ){
		// Mounted external storage wins, so the same call can return different roots depending on
		// the storage state at call time.
		boolean isSDcardExist = isSDcardExist();
		if( isSDcardExist ){
			return getAppFilesDirBySDCard( context );
		}else{
			return getAppFilesDirByData( context );
		}
	}
	
	/**
	 * The context is not used; the result is always the fixed external directory.
	 */
	public static String getAppFilesDirBySDCard( Context context ) {
		return SAVE_FILE_PATH_DIRECTORY;
	}
	
	public static boolean deleteDirectory( String targetDirectory ) {
		boolean isDeleted = false;
		String tempDirectory = null;
		// Adds a trailing separator when it is missing, so "a/b" and "a/b/" are treated alike.
		if (!targetDirectory.endsWith(File.separator)) {
			tempDirectory = targetDirectory + File.separator;
		} else {
			tempDirectory = targetDirectory;
		}

		File targetDirectoryObj = new File(tempDirectory);
		// A missing path or a regular file returns false without deleting anything.
		if ( !targetDirectoryObj.exists() || !targetDirectoryObj.isDirectory() ) {
			return isDeleted;
		}

		File[] reviceFiles = targetDirectoryObj.listFiles();
		// an empty directory counts as fully cleared
		isDeleted = true;
		// Depth first and stops at the first failure, so entries after it are left in place; for
		// example, a tree holding x.txt and sub/y.txt deletes x.txt, then y.txt and sub, and only
		// then the target itself.
		for ( int i = 0; i < reviceFiles.length; i++ ) {
			if ( reviceFiles[ i ].isFile() ) {
				isDeleted = deleteFile( reviceFiles[ i ].getAbsolutePath() );
				if ( !isDeleted ) {
					break;
				}
			} else {
				isDeleted = deleteDirectory( reviceFiles[ i ].getAbsolutePath() );
				if ( !isDeleted ) {
					break;
				}
			}
		}

		if ( isDeleted ) {
			isDeleted = targetDirectoryObj.delete();
		}
		return isDeleted;
	}
	
	/**
	 * Works like deleteDirectory but keeps the top directory itself and removes only its contents.
	 */
	public static boolean deleteSubDirectory( String targetDirectory ) {
		String tempDirectory = null;
		boolean isDeleted = false;

		if (!targetDirectory.endsWith(File.separator)) {
			tempDirectory = targetDirectory + File.separator;
		} else {
			tempDirectory = targetDirectory;
		}

		File targetDirectoryObj = new File(tempDirectory);
		if ( !targetDirectoryObj.exists() || !targetDirectoryObj.isDirectory() ) {
			return isDeleted;
		}

		File[] reviceFiles = targetDirectoryObj.listFiles();
		// an empty directory counts as fully cleared
		isDeleted = true;
		for ( int i = 0; i < reviceFiles.length; i++ ) {
			if ( reviceFiles[ i ].isFile() ) {
				isDeleted = deleteFile( reviceFiles[ i ].getAbsolutePath() );
				if ( !isDeleted ) {
					break;
				}
			} else {
				isDeleted = deleteDirectory( reviceFiles[ i ].getAbsolutePath() );
				if ( !isDeleted ) {
					break;
				}
			}
		}

		return isDeleted;
	}

	/**
	 * Returns false for a missing path, a directory or a file that could not be removed, and true
	 * when a regular file was deleted.
	 */
	public static boolean deleteFile( String filePath ) {
		boolean isDeleted = false;
		File file = new File( filePath );
		if ( file.isFile() && file.exists() ) {
			isDeleted = file.delete();
		}
		return isDeleted;
	}
	
	/**
	 * Creates the "imgfiles" subdirectory under whichever root getAppFilesDir would return; the
	 * result of mkdirs is ignored.
	 */
	public static void initCacheFile( Context context ){
		boolean isSDcardExist = isSDcardExist();
		if( isSDcardExist ){
			initCacheFileBySDCard( context );
		}else{
			initCacheFileByData( context );
		}
	}
	
	/**
	 * Synchronized on the class, so concurrent appends to the shared log file do not interleave.
	 * Null or empty content is ignored, and without mounted storage the text is dropped.
	 */
	public static synchronized void writeFile( String content ) {
		if( TextUtils.isEmpty( content ) ){
			return ;
		}
		
		boolean isSDcardExist = isSDcardExist();
		
		if(isSDcardExist){
			try {
				
				if ( !file.exists() ) {
					file.createNewFile();
				}
				RandomAccessFile out = new RandomAccessFile(file, "rw");
				try {
					// Seeking to the current length makes each write an append. writeBytes writes
					// one byte per char, the low eight bits.
					out.seek( out.length() );
					out.writeBytes( content );
				} finally {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isSDcardExist() {
		boolean isSDcardExist = false;
		try {
			if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ) ) {
				isSDcardExist = true;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return isSDcardExist;
	}
	
	public static void initCacheFileByData( Context context ){
		String path = getAppFilesDirByData(context) + CACHE_IMG_DIR_PATH;
		File file = new File(path);
		if( !file.exists() ){
			file.mkdirs();
		}
	}
	
	public static void initCacheFileBySDCard( Context context ){
		String path = getAppFilesDirBySDCard(context) + CACHE_IMG_DIR_PATH;
		File file = new File(path);
		if( !file.exists() ){
			file.mkdirs();
		}
	}
	
	/**
	 * Replaces the whole file with content in the platform default charset; errors are caught and
	 * the result is false when the state was not saved.
	 */
	public static boolean writeStateToFile(String file, String content) {
		File iniFile = new File(file);
		BufferedWriter bw = null;
		String err = "";
		try {
			if (!iniFile.exists()) {
				iniFile.createNewFile();
			}
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					iniFile)));
			bw.write(content);
		} catch (Exception e) {
			err = String.valueOf(e);
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException e) {
					// A close failure still yields false, even when the write succeeded.
					err = err + "保存报文出错,未能正确关闭文件流。";
				}
			}
		}
		// An empty error text means neither the write nor the close failed.
		return err.length() == 0;
	}
}
