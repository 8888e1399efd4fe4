/*
 * Loads icon drawables for a URL through three levels: a soft-reference memory map, a logo file
 * read through SDFile, and finally a network download on a new thread. One shared instance exists,
 * and GetObject replaces its context on each call, so the file and network steps use whichever
 * context was passed last. A hit in memory or on file is returned at once. A download returns
 * null, and the drawable reaches the callback later on the caller's thread.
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
@SuppressLint("NewApi") public class AsyncIcoLoader 
{  
    //缓存下载过的图片
    private Map<String, SoftReference<Drawable>> imageCache;
    private Context m_ctx;
    private static AsyncIcoLoader m_object = new AsyncIcoLoader();
    
    private AsyncIcoLoader() {
    	// Synchronized: the download threads write it while the caller reads it.
    	imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }
    
	public static AsyncIcoLoader GetObject(Context ctx) {
		m_object.m_ctx = ctx;
		return m_object;
	}
    
	public void RemoveAll()
	{
		imageCache.clear();
	}
	
	/**
	 * Must be called on a thread with a Looper, because the Handler binds to it. The callback
	 * fires only when the download decodes a non-null drawable.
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
            // A cleared soft reference leaves its key mapped, so the key is removed here and the
            // image is looked up again on file and over the network.
            imageCache.remove(imageUrl);
        }
        
        image = SDFile.ReadSDLogoFile(m_ctx, imageUrl);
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
                // loadImageFromUrl has already put the drawable in the map, so this thread only
                // forwards it to the handler.
                Drawable drawable = loadImageFromUrl(imageUrl);
                if ( drawable != null )
                	handler.sendMessage(handler.obtainMessage(0, drawable));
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
	        
	        //写入SD
	        SDFile.WriteSDLogoFile(m_ctx, imageUrl, b);
	        
	        d = T.bitmap2drawable(b);
	        // This cache write happens on the download thread, not the caller's thread, so the
	        // cache is a synchronized map.
	        imageCache.put(imageUrl, new SoftReference<Drawable>(d));
    	}
    	catch (Exception ex) 
    	{
    		// Any exception from opening, decoding or saving is printed and null is returned, so
    		// no message is sent.
    		ex.printStackTrace();
    	}
    	return d;       
    }
    
}
