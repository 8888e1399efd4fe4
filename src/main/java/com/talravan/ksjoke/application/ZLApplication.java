/*
 * Subclasses Application only to hold two static tables for the whole process. Hashtable is
 * synchronized, so single get or put calls from several threads cannot corrupt it.
 */
package com.talravan.ksjoke.application;

import android.app.Application;

import com.talravan.ksjoke.data.FaceItem;

import java.util.Hashtable;

/**
 * The app's Application. It holds the face caches that Event/LoadFaceEvent fills: each hotkey
 * maps to a face id, and each id to its FaceItem.
 */
public class ZLApplication extends Application {
	public static Hashtable<String, Integer> facecacheid = new Hashtable<String, Integer>();
	public static Hashtable<Integer, FaceItem> facecache = new Hashtable<Integer, FaceItem>();
}
