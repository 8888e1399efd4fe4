/*
 * Defines distinct integer codes 1 through 8, one per kind of data, from Item up to Version.
 */
package com.talravan.ksjoke.util;

//数据类型
public class DataType {
	final static public int Item = 1;
	final static public int Ranking = 2;
	final static public int List = 3;
	final static public int StroeGroup = 4;
	final static public int StoreItem = 5;
	final static public int KXGroupItem = 6;
	final static public int GroupCode = 7;	//分组码
	final static public int Version = 8;
}
