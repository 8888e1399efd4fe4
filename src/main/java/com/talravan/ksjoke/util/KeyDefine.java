/*
 * Defines a block of int identifiers, each equal to the shared base key plus a fixed offset from 1
 * to 12. Changing key moves every value together, and they stay distinct and consecutive.
 */
package com.talravan.ksjoke.util;

public class KeyDefine {
	public static final int key = 1428;
	public static final int ItemData = key+1;//1429
	public static final int AddHomeItem = key+2;//1430
	public static final int DelHomeItem = key+3;//1431
	public static final int DelItem = key+4;//1432
	public static final int CFList = key+5;//1433
	public static final int AddCFeedBack = key+6;//1434
	public static final int AddItemComment= key+7;//1435
	public static final int GFeedBack= key+8;//1436
	public static final int ItemStatus= key+9;//1437
	public static final int AddTotalInfo= key+10;//1438
	public static final int Advertising= key+11;//1439
	public static final int ItemComment= key+12;//1440
	
	
}
