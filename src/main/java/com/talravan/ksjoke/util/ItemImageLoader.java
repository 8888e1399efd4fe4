/*
 * Per-instance image loader that checks a soft-reference map, then a PNG file under a fixed
 * external-storage folder, then downloads on a new thread and writes the result back to that
 * folder. Files are named by the last path segment of the URL, so two URLs ending in the same name
 * share one file. Unlike the shared loaders, a key found in the map is answered from the map
 * alone, and Clear empties it.
 */
package com.talravan.ksjoke.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.talravan.ksjoke.Interface.ImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//异步加载图片，适用于Images中含有多项图片的情况，图片的下载过程在后台完成 
public class ItemImageLoader 
{  
    //缓存下载过的图片
    private Map<String, SoftReference<Drawable>> imageCache;
    private Context m_ctx;
    
    public ItemImageLoader(Context ctx) {
    	// Synchronized: the download threads write it while the caller reads it.
    	imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    	m_ctx = ctx;
    }
    
	public void Clear()
	{
		imageCache.clear();
	}
	
	/**
	 * Returns null while a download is pending, when the map holds an empty reference, or when the
	 * network or storage check fails. A finished download reaches the callback through a Handler
	 * bound to the calling thread's Looper.
	 */
	@SuppressLint("HandlerLeak") 
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) 
    {
		Drawable image = null;
		if ( !T.checkSDCard() ) return image;
		
		//如果缓存过就直接从缓存中取出否则重新下载 
        if (imageCache.containsKey(imageUrl)) 
        {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);  
            if (softReference != null)
            {
            	// Once a key is mapped, neither the file nor the network is tried again for it
            	// until Clear. This holds even after its soft reference is cleared or marks a
            	// failed download.
            	image = softReference.get();
            }
        }
        else
        {
        	image = ReadImageFile(m_ctx, imageUrl);
        	if (image != null)
        	{
        		imageCache.put(imageUrl, new SoftReference<Drawable>(image));
        	}
        	else if (KCommand.isNetConnect(m_ctx) && T.checkSDCard())
        	{
                final Handler handler = new Handler() 
                {
                    @Override
                    public void handleMessage(Message msg) 
                    {
                        if ( msg.obj != null )
                        	callback.imageLoaded((Drawable) msg.obj, imageUrl);
                    }
                };
                
                new Thread() 
                {
                    @Override
                    public void run() 
                    {
                        Drawable drawable = loadImageFromUrl(imageUrl);
                        // On failure an empty reference is stored, which makes later calls return
                        // null at once instead of downloading again.
                        if ( drawable != null )
                        	handler.sendMessage(handler.obtainMessage(0, drawable));
                        else
                        	imageCache.put(imageUrl, new SoftReference<Drawable>(null));
                    }
                }.start();
        	}
        }
        return image;
    }
    
    //从网络上加载图片 
    protected Drawable loadImageFromUrl(String imageUrl) 
    {
    	Drawable d = null;
    	try 
    	{
    		InputStream i = new URL(imageUrl).openStream();
	        Bitmap b = BitmapFactory.decodeStream(i);
	        i.close();
	        WriteImageFile(m_ctx, imageUrl, b);
	        d = T.bitmap2drawable(b);
	        imageCache.put(imageUrl, new SoftReference<Drawable>(d));
    	}
    	catch (Exception ex) 
    	{
    		ex.printStackTrace();
    	}
    	return d;       
    }
    
    private Drawable ReadImageFile(Context context, String url)
    {
    	Drawable drawable = null;
    	
    	if ( !T.checkSDCard() ) return drawable;
    	
    	String sdroot = Environment.getExternalStorageDirectory().getAbsolutePath();
    	// Uses the same folder and file name that WriteImageFile writes.
    	String path = sdroot + "/km530/joke50/image/";
        String szFileName = URL2FileName(url);      

    	try
    	{
	        File f = new File(path);
	        f.mkdirs();
	        path += szFileName;
	        f = new File(path);
	        if ( f.exists() )
	        	drawable = Drawable.createFromPath(path);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		// A file that throws while loading is deleted, so a later lookup does not reuse it.
    		File f = new File(path);
    		f.delete();
    	}
    	return drawable;
    }
    
    private boolean WriteImageFile(Context context, String url, Bitmap bitmap)
    {
    	boolean ret = false;
    	
    	if ( !T.checkSDCard() ) return ret;
    	
        String sdroot = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path = sdroot + "/km530/joke50/image/";
        String szFileName = URL2FileName(url);
        FileOutputStream fs;

    	try
    	{
	        File f = new File(path);
	        f.mkdirs();
	        path += szFileName;
	        f = new File(path);
	        // Any earlier file of this name is replaced.
	        if ( f.exists() ) f.delete();
	        f.createNewFile();
	        
	        fs = new FileOutputStream(f);	        
	        // PNG ignores the quality value 100, so the bitmap is stored without loss.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fs);
	        fs.close();
	        ret = true;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		File f = new File(path);
    		f.delete();
    	}
    	
    	return ret;
    }
    
 	/**
 	 * Example: a URL ending in /img/a12.png gives a12.png. Because split drops trailing empty
 	 * strings, a URL ending in /img/ gives img.
 	 */
 	public String URL2FileName(String url)
	{
		String[] dir = url.split("/");
		return dir[dir.length - 1];
	}
    
}
