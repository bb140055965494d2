/*
 * Downloads pictures into an image cache folder on external storage, naming each file by the MD5
 * of its URL. It also writes arrays of objects as serialized files at a given path. cacheBitmap
 * blocks on the network on the caller's thread: getCachePic gives the target file and CopyStream
 * moves the bytes.
 */
package com.obrilor.videointegrator.mobile.cache;

import android.os.Environment;

import com.obrilor.videointegrator.mobile.util.FileUtil;
import com.obrilor.videointegrator.mobile.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 缓存图片
 *
 */
public class CacheUtils {
	
	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1, writing only the count actually
	 * read. It rethrows after printing so that cacheBitmap's catch can remove the partial file.
	 */
	private static void CopyStream(InputStream is, OutputStream os) throws IOException {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Does nothing when external storage is not mounted or a file for this URL already exists.
	 * Since there is no age check, each picture is fetched only once. Connecting and reading each
	 * wait at most 30000 ms.
	 */
	public static void cacheBitmap(String url) {
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File f = getCachePic(url);
			if(f.exists()) {
		        return;
			}
    		InputStream is=null;
        	OutputStream os = null;
        	try{
		        URL imageUrl = new URL(url);
		        HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
		        conn.setConnectTimeout(30000);
		        conn.setReadTimeout(30000);
		        conn.setInstanceFollowRedirects(true);
		        is = conn.getInputStream();
		        os = new FileOutputStream(f);
	            CopyStream(is, os);
            }catch(Exception e) {
            	// a cut download leaves no part file, so a later call fetches the picture again
            	f.delete();
            }finally {
            		try {
            			if(os!=null)os.close();
            		}catch(IOException ioe){}
            		try {
		            	if(is!=null)is.close();
            		}catch(IOException ioe){}
            }
		}
    }	
	
    private static File getCachePic(String url) {
		// The same URL always yields the same file name, which is how an earlier download is
		// found.
		String filename = StringUtil.getMD5(url) + ".dat";
		File dir = new File(FileUtil.SAVE_FILE_PATH_DIRECTORY + FileUtil.CACHE_IMG_DIR_PATH);
		if (!dir.exists()) dir.mkdirs();
		File f = new File(dir,filename);
		return f;
	}    

	/**
	 * Writes each non-null element as its own object, in order, skipping nulls. A reader must call
	 * readObject once per non-null element and cannot tell which positions were null. An empty
	 * path writes nothing.
	 */
	public static void writeCacheFile(String path, Object[] body) {
		ObjectOutputStream oos = null;
		try { 
			if(StringUtil.isEmpty(path))
				return;
			File file = null;
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				file = new File(path);
			// Missing parent folders are created only for a file that does not exist yet.
			if(file!=null && !file.exists()) {
				File parent = file.getParentFile();
				if(parent != null)
					parent.mkdirs();
			}
			oos = new ObjectOutputStream(new FileOutputStream(path));
			for(Object e : body) {
				if(e != null)
				oos.writeObject(e);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {}
			}
		}
	}
}
