/*
 * Performs the same three-level image lookup as the icon loader, but the file step uses
 * SDFile.ReadImageFile and WriteImageFile without a context. The memory map of soft references
 * comes first, then the stored file, then a download on a new thread whose result is posted
 * through a Handler to the callback. The single shared instance keeps its map across callers until
 * RemoveAll clears it.
 */
package com.talravan.ksjoke.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.file.SDFile;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

//异步加载图片，适用于Images中含有多项图片的情况，图片的下载过程在后台完成 
@SuppressLint("NewApi") public class AsyncImageLoader 
{  
    //缓存下载过的图片
    private Map<String, SoftReference<Drawable>> imageCache;
    private Context m_ctx;
    private static AsyncImageLoader m_object = new AsyncImageLoader();
    
    private AsyncImageLoader() {
    	// Synchronized: the download threads write it while the caller reads it.
    	imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }
    
	public static AsyncImageLoader GetObject(Context ctx) {
		m_object.m_ctx = ctx;
		return m_object;
	}
    
	public void RemoveAll()
	{
		imageCache.clear();
	}
	
	/**
	 * Returns the drawable at once on a memory or file hit. Otherwise it returns null and, if the
	 * network check passes, starts a download. The Handler binds to the calling thread's Looper.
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
        	if ( softReference == null ) return image;
        	image = softReference.get();
            if (image != null)  return image;
            // Entries whose referent is null are dropped here so that the file and network steps
            // run again.
            imageCache.remove(imageUrl);
        }
        
        image = SDFile.ReadImageFile(imageUrl);
        if (image != null)
        {
        	imageCache.put(imageUrl, new SoftReference<Drawable>(image));
        	return image;
        }

    	if ( !KCommand.isNetConnectNoMsg(m_ctx) ) return image;
		
		if ( !T.checkSDCard() ) return image;
            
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
                // After a failed download the key maps to an empty reference. The next call finds
                // it, removes it in the branch above and tries the file and network again, so this
                // entry does not stop retries.
                if ( drawable != null )
                	handler.sendMessage(handler.obtainMessage(0, drawable));
                else
                	imageCache.put(imageUrl, new SoftReference<Drawable>(null));
            }
        }.start();
        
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
	        SDFile.WriteImageFile(imageUrl, b);
	        d = T.bitmap2drawable(b);
	        imageCache.put(imageUrl, new SoftReference<Drawable>(d));
    	}
    	catch (Exception ex) 
    	{
    		ex.printStackTrace();
    	}
    	return d;       
    }
    
}
