/*
 * Asks NetConst.WebSide() for the status of one item, sending the item id as the value. It parses
 * the reply into a KJHData with KItemStatusParser and hands the result, with its id, to the
 * INetItemStatus callback. Unlike the other events here it does no connectivity check, and
 * failures only print a stack trace.
 */
package com.talravan.ksjoke.Event;

import android.content.Context;

import com.talravan.ksjoke.Interface.INetItemStatus;
import com.talravan.ksjoke.Parser.KItemStatusParser;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.net.KHttpPost;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.util.NetConst;
import com.talravan.ksjoke.util.KeyDefine;

import java.io.InputStream;

public class NetStatusEvent extends AbsEvent{

	private String param = "please wait";
	private Context m = null;
	/**
	 * Kept in a field, so after ok() it holds the last parsed result; it is overwritten even when
	 * the parse returns null.
	 */
	private KJHData ItemBean = null;
	private KItemStatusParser hip = new KItemStatusParser();
	private INetItemStatus status;

	public NetStatusEvent(Context m, int ItemID, INetItemStatus status) {
		super(m);
		param = "code=1&uid=0&key=" + KeyDefine.ItemStatus + "&value=" + ItemID;
		this.m = m;
		this.status = status;
	}

	public void ok() {
	 
		try {
			InputStream is = KHttpPost.doPost(NetConst.WebSide(), param);
			ItemBean = hip.parseJokeByStream(m, is);
			if (ItemBean != null) {
				// The id comes from the parsed data rather than the requested ItemID, so the
				// callback sees whatever id the reply holds.
				if (status != null)
					status.KNetStatusResult(ItemBean.getID(), ItemBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
