/*
 * Chat message record whose formatMessage rewrites msg in place: bracketed face hotkeys become the
 * face's English hotkey plus a space, carriage returns become newlines, and image tokens become
 * "/nosp_ " while hpicture is set to HAVE_PIC. toString renders the fields for logging, turning
 * msgtime seconds into a date.
 */
package com.talravan.ksjoke.data;

import com.talravan.ksjoke.application.ZLApplication;
import com.talravan.ksjoke.util.P;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发送的消息实体类
 * 
 */
public class KsMessage {

	/**
	 * 会话消息
	 */
	public static final byte MSG_P2P = 0;
	/**
	 * 群组消息
	 */
	public static final byte MSG_GROUP = 1;
	/**
	 * 自己
	 */
	public static final byte ME = 1;
	/**
	 * 别人
	 */
	public static final byte OTHER = 2;

	/**
	 * 消息有没有图片:用于判断是否显示隐藏图片提示按钮
	 */
	public static final byte HAVE_PIC = 1;
	public static final byte NOTHAVE_PIC = 0;

	public int CardInfoVer = -1;

	public long CID;
	/**
	 * 拥有者ID,消息属于谁
	 */
	public long ownerid;
	/**
	 * 消息发送者ID
	 */
	public long senduserid;

	/**
	 * 消息接受者ID
	 */
	public long reuserid;

	/**
	 * 发送消息的时间 ,值为从1970年到当前的秒数
	 */
	public int msgtime;

	/**
	 * 发送消息的用户名
	 */
	public String sendusername = "sendusername";
	/**
	 * 消息的接受者的用户名
	 */
	public String reusername = "\u6e38\u5ba2";
	/**
	 * 消息属性OPTION
	 */
	public String option = "ft=\u5b8b\u4f53|cr=0|hi=16|bd=0|it=0|ul=0";

	/**
	 * 发送过来的消息
	 */
	public String msg = "/gh /hanx";

	/**
	 * 预留
	 */
	public String o1 = "";
	/**
	 * 预留
	 */
	public String o2 = "";

	/**
	 * 消息类型 0 会话消息 1群组消息
	 */
	public byte msgtype = 0;

	/**
	 * 消息显示在左侧,还是右侧
	 */
	public byte showtype = OTHER;
	/**
	 * 消息是否包含图片:用于判断是否显示隐藏图片提示按钮
	 */
	public byte hpicture = NOTHAVE_PIC;

	public String dateTime;

	@Override
	public String toString() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		// The 1000L literal makes the product long; msgtime 1,700,000,000 times an int 1000 would
		// overflow, while as a long it gives 1,700,000,000,000 ms.
		long ltimes = msgtime*1000L ;
		P.v("U","aaaa=" + ltimes);
		Date date = new Date(ltimes);
		
		return "\n<KsMessage>\n[ownerid=" + ownerid + " sid=" + senduserid +" sna="+sendusername
				+ " \nmsg=" + msg + " \ntime=" + msgtime + " stime="
				+ sdf.format(date) + " \noption=" + option +" msttype=" 
				+ msgtype + " showtype="+ showtype
				+"]\n";
	}

	/***********************************************
	 * 消息的解析
	 **********************************************/
	public void formatMessage() {
		int idx = -1;
		P.v("U","message format idx=" + idx + " msg=" + msg);
		msg = "" + formatMessage(msg);
	}
	
	/**
	 * 处理消息,将表情热键替换为对应的英文热键
	 * 同时发现图片并标记,标记格式为 /nosp_
	 * @param s
	 * @return
	 */
	private String formatMessage(String s) {
		char[] ca = s.toCharArray();
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < ca.length; i++) {
			boolean replace = false;
			char c = ca[i];
			P.v("U","-"+(short)c+" n=10 t=9");
			if (c == 13)
				c = '\n';
			
			if (c=='[') {
				// Tries candidates from 15 characters down to 2 starting at '[', so the longest
				// hotkey wins; the bound keeps the substring end inside the string.
				for (int j = 14; j > 0; j--) {
					// 检查是否是表情的热键
					if (i + j <= ca.length - 1) {
						String st = s.substring(i, i + j + 1);
						if (ZLApplication.facecacheid.containsKey(st)) {
							
							int faceid = ZLApplication.facecacheid.get(st);
							FaceItem fi = ZLApplication.facecache.get(faceid);
							
							sb.append(fi.en_hotkey + " ");
							replace = true;
							// Jumping to the key's last index lets the loop increment land just
							// past it; e.g. "[ab]x" with key "[ab]" matches at j=3 and resumes at
							// 'x'.
							i = i + j;
							break;
						}
					}
				}
			}
			if (!replace) {
				sb.append(c);
			}
		}
		
		
		String temps = sb.toString();


		// Matches "[Image:{", then 38 to 41 characters other than line breaks, then "]".
		String regxs ="\\[Image:\\{.{38,41}\\]";
		Pattern pattern = Pattern.compile(regxs);
	    Matcher matcher = pattern.matcher(temps);
		// find only sets the flag; replaceAll restarts the matcher and replaces every token.
		// hpicture is never cleared here.
		if(matcher.find()){
			hpicture = HAVE_PIC;
		}
	    return matcher.replaceAll("/nosp_ ");
	}

}
