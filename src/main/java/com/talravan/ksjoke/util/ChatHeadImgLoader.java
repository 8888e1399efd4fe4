/*
 * Loads head images one at a time on a single worker thread fed by a FIFO queue of Exce jobs.
 * loadDrawable answers from a soft-reference map, or else queues a job whose fire() reads the
 * image, caches it and posts it through a Handler to the caller's callback. The hash map records
 * each URL already queued, so repeat requests enqueue nothing while a job is pending or after it
 * finished without an image.
 */
package com.talravan.ksjoke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 异步加载头像
 *
 */ 

public class ChatHeadImgLoader extends Thread
{
	/**
	 * Static and overwritten by each constructor, because the static loadImageFromUrl reads it.
	 */
	static Context con;
	private Map<String,SoftReference<Drawable>> imageCache;
	private HashMap<String,String> hash;
	Vector<Exce> vec = new Vector<Exce>();

    public ChatHeadImgLoader(Context con) 
    {
    	this.con = con;
    	
        // Synchronized: the worker writes it while the caller reads it.
        imageCache = Collections.synchronizedMap(new HashMap<String,SoftReference<Drawable>>());
        hash = new HashMap<String,String>();
        
        // Starts the worker loop in run() on a new thread that wraps this object.
        new Thread(this).start();
    }

    public void addAction(Exce e)
    {
    	vec.add(e);
    	// Notifying inside the lock wakes the worker blocked in vec.wait().
    	synchronized(vec)
		{
			if(vec.size()>0) vec.notify();
		}	
    }
	
	public void run()
	{
	    while(true)
	    {
	    	synchronized(vec)
			{
			    if(vec.size()<=0) 
			    {
				   try{vec.wait();} catch(InterruptedException e){e.printStackTrace();}
				   continue;
			    }
			}
	      
	     	// The job runs outside the lock, so addAction can keep queuing while an image loads.
	     	if(vec.size()>0)
	    	{
	    		vec.elementAt(0).fire();
	            vec.removeElementAt(0);
	    	}
	    }
	}
	
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) 
    {
    	if(imageCache.containsKey(imageUrl)) 
        {	              
    		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null)
            {
                return drawable;
            }
            // Clearing the queued mark for a collected image lets the check below queue a fresh
            // load.
            hash.remove(imageUrl);
        }
        
        final Handler handler = new Handler() 
        {
            public void handleMessage(Message message) 
            {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        
        if(!hash.containsKey(imageUrl))
        {
       	 addAction(new Exce(imageUrl,handler));	
        }
  
        return null;
    }
	
    public static Drawable loadImageFromUrl(String url) 
    {
    	Drawable dr = null;  
    	
        String filename = "" + url;
        try 
        {
        	P.v("---" + filename + "  " );
            // A null URL becomes the text "null" here, and data shorter than two bytes is treated
            // as no image.
            byte[] imgd = T.copy(T.getAssetFile(con, filename));
            if ( imgd!= null && imgd.length > 1 )
            {
                Bitmap bitmap = BitmapFactory.decodeByteArray(imgd, 0, imgd.length);
                dr = new BitmapDrawable(bitmap);
                imgd = null;
            }
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }       
        
        return dr;
    }
    
    public interface ImageCallback 
    {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
    
    public class Exce
    {
        private Handler handler;
    	private String imageUrl = "";

    	
    	public Exce(String url,Handler ha)
    	{
    		imageUrl = url;
    		handler = ha;
    		hash.put(imageUrl,"have image");
     	}
    	public void fire()
    	{
    		Drawable drawable = loadImageFromUrl(imageUrl);
    		if(drawable!=null)
    		{
    			imageCache.put(imageUrl,new SoftReference<Drawable>(drawable));
    			handler.sendMessage(handler.obtainMessage(0, drawable));
    		}
 
    	}
    	
   }

}
