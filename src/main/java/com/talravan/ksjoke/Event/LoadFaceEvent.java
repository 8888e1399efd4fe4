/*
 * Loads the emoticon set from the assets file face/config.xml. ok() feeds that file to
 * XmlParserManager, which was given this object as its XmlCallBack. Each "item" element becomes a
 * FaceItem: missing attributes take defaults, and a bitmap from face/<pic_name> is scaled to a
 * 28dp square. Each item is stored in ZLApplication.facecache by id, and its three hotkey strings
 * go into facecacheid so that text lookups resolve to the same id.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.talravan.ksjoke.application.ZLApplication;
import com.talravan.ksjoke.data.FaceItem;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.struct.XmlCallBack;
import com.talravan.ksjoke.util.P;
import com.talravan.ksjoke.util.T;
import com.talravan.ksjoke.util.XmlParserManager;

import java.io.InputStream;
import java.util.Hashtable;

public class LoadFaceEvent extends AbsEvent implements XmlCallBack{
	XmlParserManager xmlparse = new XmlParserManager(this);
	public LoadFaceEvent(Context m) {
		super(m); 
	}
	@Override
	public void ok() {
		try{
		 xmlparse.ParserXml(T.getAssetFile(ctx,"face/config.xml"));
		}
		catch (Exception e) {
			e.printStackTrace(); 
			P.v("read error="+e.toString());
		} 
	}
	@Override
	public void xmlcallback(String name,Object obj) {
		try{
		Hashtable hash=(Hashtable)obj;
		 // Elements other than "item" are ignored, and attributes arrive as Hashtable entries.
		 if(name.equals("item")){
			 FaceItem faceitem = new FaceItem(); 
			 String sid=hash.containsKey("id")?(String) hash.get("id"):"0";   
			 // A non-numeric id throws here, and the outer catch drops the whole item.
			 int id = Integer.parseInt(sid); 
			 faceitem.id=id; 
			 String stype=hash.containsKey("type")?(String) hash.get("type"):"0";   
			 // Byte.parseByte accepts only -128 to 127, so a type of "200" throws and the item is
			 // skipped.
			 byte type = Byte.parseByte(stype); 
			 faceitem.type=type; 
			 String spic_name = hash.containsKey("pic_name")?(String) hash.get("pic_name"):"f001.png";  
			 faceitem.pic_name=spic_name; 
			 String en_hotkey=hash.containsKey("en_hotkey")?(String) hash.get("en_hotkey"):"/wx";  
			 faceitem.en_hotkey=en_hotkey+""; 
			 String cn_hotkey=hash.containsKey("cn_hotkey")?(String) hash.get("cn_hotkey"):"/微笑";  
			 faceitem.cn_hotkey=cn_hotkey+""; 
			 // The third hotkey is built from the id, so id 7 gives "[Emote:{7}]".
			 String ot_hotkey="[Emote:{"+faceitem.id+"}]";
			 faceitem.ot_hotkey=ot_hotkey; 
			 String tip=hash.containsKey("tip")?(String) hash.get("tip"):"表情";   
			 faceitem.tip=tip;
			 Bitmap bm = null ;
			 String ppath="face/"+faceitem.pic_name;
			try {
				InputStream in = T.getAssetFile(ctx,ppath);
				bm = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				P.v("U","bm=="+bm+" p="+ppath+" "+e.toString());
				e.printStackTrace();
			}
			 int zpx = T.dip2px(ctx,28); 
			 P.v("zpx="+zpx); 
			 bm = T.zoomBitmap(bm,zpx,zpx); 
			 Drawable drawable=T.bitmap2drawable(bm); 
			 // The bounds are set to the intrinsic size so that the drawable has a size when it is
			 // embedded without further layout.
			 drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());    
			 faceitem.drawable=drawable;
			 ZLApplication.facecacheid.put(en_hotkey, id);  
			 ZLApplication.facecacheid.put(cn_hotkey, id);
			 ZLApplication.facecacheid.put(ot_hotkey, id);
			 ZLApplication.facecache.put(faceitem.id, faceitem);
		 } 
		}
		catch (Exception e) {
			e.printStackTrace(); 
			P.v("xmlcallback error"+e.toString());
		} 
	} 
}
