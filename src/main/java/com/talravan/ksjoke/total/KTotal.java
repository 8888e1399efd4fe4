package com.talravan.ksjoke.total;

import android.content.Context;

import com.talravan.ksjoke.Event.NetAddTotalEvent;
import com.talravan.ksjoke.Event.NetAllTotalEvent;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.syseng.SysEng;

public class KTotal {

	public enum RMark {
		Read, // 阅读(请求详细数据)
		share, // 分享
		Favoriten, // 收藏
		support, // 顶
		oppose, // 踩
		delete, // 删除
		ProRead, // 阅读(载图前)
		ProSupport, // 顶(载图前)
		ProDownLoad, // 载图
		JFeedBack, //糗事反馈
		CFeedBack //段子反馈
	};

	public static void AddAllTotal(Context ctx) {
		SysEng.getInstance().addEvent(new NetAllTotalEvent(ctx));
	}

	/**
	 * <br>
	 * 功能简述:对数据进行反馈<br>
	 * 功能详细描述:对数据进行反馈操作<br>
	 * 
	 * @param ctx
	 * @param r
	 * @param id
	 */
	public static void AddTotal(Context ctx, RMark r, int id) {

		// Same as the four-argument form with no notify callback.
		AddTotal(ctx, r, id, null);
	}

	/**
	 * <br>
	 * 功能简述:对数据进行反馈<br>
	 * 功能详细描述:对数据进行反馈操作<br>
	 * 
	 * @param ctx
	 * @param r
	 * @param id
	 * @param notify
	 */
	public static void AddTotal(Context ctx, RMark r, int id, final INotifyDataSetChanged notify) {
		// Maps each RMark to the numeric mark sent with NetAddTotalEvent. The numbers do not
		// follow enum order (share 4, Favoriten 3), so reordering the enum changes nothing.
		// JFeedBack, CFeedBack and any unlisted constant return without queuing an event.
		int markrid = -1;
		switch (r) {
		case JFeedBack: // 糗事反馈
			return;
		case CFeedBack: // 段子反馈
			return;
		case Read: // 阅读
			markrid = 0;
			break;
		case share: // 分享
			markrid = 4;
			break;
		case Favoriten: // 收藏
			markrid = 3;
			break;
		case support: // 顶
			markrid = 1;
			break;
		case oppose: // 踩
			markrid = 2;
			break;
		case delete: // 删除
			markrid = 8;
			break;
		case ProRead: // 阅读(载图前)
			markrid = 5;
			break;
		case ProSupport: // 顶(载图前)
			markrid = 6;
			break;
		case ProDownLoad: // 载图
			markrid = 7;
			break;

		default:
			return;
		}
		SysEng.getInstance().addEvent(new NetAddTotalEvent(ctx, id, markrid, notify));

	}
}
