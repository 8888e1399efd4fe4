package com.talravan.ksjoke.data;

import android.graphics.drawable.Drawable;

/**
 * Found through ZLApplication.facecacheid and facecache. drawable is what FaceTextView shows in
 * place of the hotkey.
 */
public class FaceItem {
	/**
	 * 表情ID
	 */
	public int id = 0;
	/**
	 * 表情类型
	 */
	public byte type = 0;
	/**
	 * 缓存的表情名
	 */
	public String pic_name = "";
	/**
	 * 缓存的表情名-_
	 */
	public String pic_name_ = "";
	/**
	 * 表情的热键
	 */
	public String en_hotkey = "";
	/**
	 * 表情的热键中文名字
	 */
	public String cn_hotkey = "";
	/**
	 * 其他表情别名 中间无分割符
	 */
	public String ot_hotkey = "";
	/**
	 * 表情提示
	 */
	public String tip = "";
	/**
	 * 图标
	 */
	public Drawable drawable;
}
