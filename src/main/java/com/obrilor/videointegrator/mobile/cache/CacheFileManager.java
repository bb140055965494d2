/*
 * Stores and reloads serialized objects as files in the media cache folder on external storage.
 * Writes run on a new background thread that creates the folder and serializes under a lock on the
 * class. Reads run on the caller's thread through BeanInputStream. readCacheFile returns only
 * files modified within CacheUtil.TIME_OUT, readOutOfDataCache returns any existing file, and both
 * give null on any failure. deleteCache empties and removes the folder in the background.
 */
package com.obrilor.videointegrator.mobile.cache;

import com.obrilor.videointegrator.mobile.util.CacheUtil;
import com.obrilor.videointegrator.mobile.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class CacheFileManager
{

    public CacheFileManager()
    {
    }

    /**
     * Reads back only what writeCacheFile stores: the app's domain beans and the java.* types they
     * hold. The cache folder is on shared storage, so any other class is refused.
     */
    private static class BeanInputStream extends ObjectInputStream
    {
        BeanInputStream(InputStream in) throws IOException
        {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
            String name = desc.getName();
            // This check runs for every class descriptor in the stream, including those of nested
            // fields. One disallowed class anywhere ends the whole read with
            // InvalidClassException, which both readers catch and turn into null.
            if (!name.startsWith("java.") && !name.startsWith("com.obrilor.videointegrator.mobile.domain."))
                throw new InvalidClassException(name, "not a cached bean");
            return super.resolveClass(desc);
        }
    }

    /**
     * Returns at once; the deletion runs on a new thread, so the files may still exist right after
     * the call. Nothing happens when isSDcardExist is false, and every failure is swallowed.
     */
    public static void deleteCache()
    {
        if (FileUtil.isSDcardExist())
            (new Thread() {

                public void run()
                {
                    super.run();
                    try
                    {
                        File file = new File(FileUtil.MEDIA_CACHE_PATH);
                        if (file.exists())
                        {
                            // Only entries directly in the folder are deleted before the folder
                            // itself. File.delete returns false for a folder that still holds
                            // entries.
                            File[] files = file.listFiles();
                            for (int i = 0; i < files.length; i++)
                                files[i].delete();

                        }
                        file.delete();
                    }
                    catch (Exception exception) { }
                }
            }
).start();
    }

    /**
     * True only when the file exists and its modification time is within TIME_OUT of now in either
     * direction. With Math.abs, a timestamp slightly in the future also passes. For example, a
     * file written 600000 ms ago passes whenever TIME_OUT is at least 600000.
     */
    public static boolean isCacheAvailable(String path)
    {
        try
        {
        	File file = new File(path);
        	// cached data is valid for one hour
    		if(file.exists() && Math.abs(System.currentTimeMillis() - file.lastModified()) <= CacheUtil.TIME_OUT)
    			return true;
        }catch(Exception ex)
        {
        	ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * Existence only, with no age check.
     */
    public static boolean isCacheExists(String path)
    {
        return new File(path).exists();
    }

    /**
     * Returns null when there is no SD card, when the file is missing or older than TIME_OUT, or
     * when deserializing fails.
     */
    public static Object readCacheFile(String fileName)
    {
        ObjectInputStream objectinputstream = null;
        Object obj = null;        
        try
        {
            // The path is built as MEDIA_CACHE_PATH + "/" + fileName, the same way writeCacheFile
            // builds it, so callers must pass the same name they wrote with.
            if (FileUtil.isSDcardExist() && isCacheAvailable(FileUtil.MEDIA_CACHE_PATH + "/" + fileName))
            {
                objectinputstream = new BeanInputStream(new FileInputStream(FileUtil.MEDIA_CACHE_PATH + "/" + fileName));
                // A single readObject matches the single writeObject in writeCacheFile; the caller
                // casts the result to the expected type.
                obj = objectinputstream.readObject();
                objectinputstream.close();
                return obj;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            				  if( objectinputstream != null)				  
					try {
						objectinputstream.close();
					} catch (IOException e) {			
						e.printStackTrace();
					}						  
        }
        finally
        {
		  if( objectinputstream != null)				  
				try {
					objectinputstream.close();
				} catch (IOException e) {			
					e.printStackTrace();
				}				  
        }
        return null;
    }
    
    /**
     * Differs from readCacheFile only in its check: any existing file is read, whatever its age.
     */
    public static Object readOutOfDataCache(String fileName)
    {
        ObjectInputStream objectinputstream = null;
        Object obj = null;        
        try
        {
            if (FileUtil.isSDcardExist() && isCacheExists(FileUtil.MEDIA_CACHE_PATH + "/" + fileName))
            {
                objectinputstream = new BeanInputStream(new FileInputStream(FileUtil.MEDIA_CACHE_PATH + "/" + fileName));
                obj = objectinputstream.readObject();
                objectinputstream.close();
                return obj;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            				  if( objectinputstream != null)				  
					try {
						objectinputstream.close();
					} catch (IOException e) {			
						e.printStackTrace();
					}						  
        }
        finally
        {
		  if( objectinputstream != null)				  
				try {
					objectinputstream.close();
				} catch (IOException e) {			
					e.printStackTrace();
				}				  
        }
        return null;
    }    

    /**
     * Returns before anything is written, so a read made right after may still see the previous
     * file or none. The method's own lock covers only starting the thread; the inner block is what
     * keeps writes apart.
     */
    public static synchronized void writeCacheFile(final String fileName, final Object data)
    {
        (new Thread() {

            public void run()
            {
                try
                {
		            // Without an SD card nothing is written and no error is reported.
		            if (FileUtil.isSDcardExist())
		            {
		                StringBuffer dirbuffer = new StringBuffer(FileUtil.MEDIA_CACHE_PATH);
		                File file = new File(dirbuffer.toString());
		                // The folder is created first because deleteCache removes it and
		                // FileOutputStream cannot open a file in a missing folder.
		                if (!file.exists())
		                    file.mkdirs();
		                String path = dirbuffer.append("/").append(fileName).toString();  
		                // one write at a time, so two writes of the same name never mix in the file
		                synchronized (CacheFileManager.class)
		                {
		                    // Opening truncates any existing file, so a failed writeObject, such
		                    // as one on non-Serializable data, leaves a short file that later
		                    // reads fail on and return null.
		                    ObjectOutputStream objectoutputstream = new ObjectOutputStream(new FileOutputStream(path));
		                    try
		                    {
		                        objectoutputstream.writeObject(data);
		                    }
		                    finally
		                    {
		                        objectoutputstream.close();
		                    }
		                }
		            }	     
		            
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
).start();
    }
    
}
