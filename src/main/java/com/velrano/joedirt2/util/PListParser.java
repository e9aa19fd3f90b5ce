package com.velrano.joedirt2.util;

import android.content.Context;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.velrano.joedirt2.app.App;
import com.velrano.joedirt2.logic.MustachePack;
import com.velrano.joedirt2.logic.Stache;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the pack list. The plist ships in the assets; once a pack is bought or shown,
 * the list is written to a copy in the app's files folder, which is read from then on.
 */
public class PListParser {
	private static final String TAG = "PListParser";
	private static final String PLIST_NAME = "mustache_packs.plist";

	/**
	 * Returns the packs of the copy, or of the assets when there is no copy. Returns an empty list
	 * when neither can be read.
	 */
	public static List<MustachePack> loadMustachePacks(Context context) {
		List<MustachePack> mustachePacks = new ArrayList<MustachePack>();

		try {
			for (NSObject packObject : readPList(context).getArray()) {
				NSDictionary packDict = (NSDictionary) packObject;
				MustachePack mustachePack = new MustachePack();
				mustachePack.setName(packDict.objectForKey("name").toString());
				mustachePack.setPath(packDict.objectForKey("path").toString());
				mustachePack.setIAP_id(packDict.objectForKey("IAP_id").toString());
				mustachePack.setBought(((NSNumber) packDict.objectForKey("bought")).boolValue());
				mustachePack.setVisible(((NSNumber) packDict.objectForKey("visible")).boolValue());
				mustachePack.setCount(((NSNumber) packDict.objectForKey("count")).intValue());

				List<String> banners = new ArrayList<String>();
				for (NSObject banner : ((NSArray) packDict.objectForKey("banners")).getArray()) {
					banners.add(banner.toString());
				}
				mustachePack.setBanners(banners);

				List<Stache> staches = new ArrayList<Stache>();
				for (NSObject stacheObject : ((NSArray) packDict.objectForKey("staches")).getArray()) {
					NSDictionary stacheDict = (NSDictionary) stacheObject;
					Stache stache = new Stache();
					stache.setBaseName(stacheDict.objectForKey("baseName").toString());
					stache.setBaseNameIpad(stacheDict.objectForKey("baseNameIpad").toString());
					stache.setTitle(stacheDict.objectForKey("title").toString());
					staches.add(stache);
				}
				mustachePack.setStaches(staches);

				mustachePacks.add(mustachePack);
			}
		} catch (Exception e) {
			Log.e(TAG, "loadMustachePacks: " + e);
		}

		return mustachePacks;
	}

	/**
	 * Marks every pack bought in the copy.
	 */
	public static void updatePList(Context context) {
		try {
			NSArray packs = readPList(context);
			for (NSObject packObject : packs.getArray()) {
				((NSDictionary) packObject).put("bought", true);
			}
			PropertyListParser.saveAsXML(packs, getPListFile(context));
		} catch (Exception e) {
			Log.e(TAG, "updatePList: " + e);
		}
	}

	/**
	 * Writes the bought and visible flags of the pack with this name into the copy.
	 */
	public static void updatePList(Context context, MustachePack mustachePack) {
		try {
			NSArray packs = readPList(context);
			for (NSObject packObject : packs.getArray()) {
				NSDictionary packDict = (NSDictionary) packObject;
				if (packDict.objectForKey("name").toString().equals(mustachePack.getName())) {
					packDict.put("bought", mustachePack.isBought());
					packDict.put("visible", mustachePack.isVisible());
				}
			}
			PropertyListParser.saveAsXML(packs, getPListFile(context));
		} catch (Exception e) {
			Log.e(TAG, "updatePList: " + e);
		}
	}

	/**
	 * Drops the drawables of every pack's mustaches whose base name is not in use.
	 */
	public static void unloadPacks(List<String> namesInUse) {
		List<MustachePack> mustachePacks = App.getMustachePacks();
		if (mustachePacks != null) {
			for (MustachePack mustachePack : mustachePacks) {
				unloadPack(mustachePack, namesInUse);
			}
		}
	}

	/**
	 * Drops the drawables of the pack's mustaches whose base name is not in use.
	 */
	public static void unloadPack(MustachePack mustachePack, List<String> namesInUse) {
		if (mustachePack.getStaches() != null) {
			for (Stache stache : mustachePack.getStaches()) {
				if (namesInUse == null || !namesInUse.contains(stache.getBaseName())) {
					stache.unload();
				}
			}
		}
	}

	private static File getPListFile(Context context) {
		return new File(CommonUtils.getAppPath(context), PLIST_NAME);
	}

	private static NSArray readPList(Context context) throws Exception {
		File copy = getPListFile(context);
		if (copy.exists()) {
			return (NSArray) PropertyListParser.parse(copy);
		}

		InputStream stream = context.getAssets().open(PLIST_NAME);
		try {
			return (NSArray) PropertyListParser.parse(stream);
		} finally {
			stream.close();
		}
	}
}
