/*
 * Listener called with the KBookListBean of a clicked list item.
 */
package com.talravan.ksjoke.Interface;

import com.talravan.ksjoke.bean.KBookListBean;

public interface IKListItemClickListener {
	void onItemClick(KBookListBean info);
}
