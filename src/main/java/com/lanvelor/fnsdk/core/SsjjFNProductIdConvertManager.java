/*
 * Maps product ids to converted ids read from a text asset. The table is loaded lazily on the
 * first convert call and kept in one shared instance. The asset holds entries such as
 * "a,b,remark;c,d". convert returns the mapped id, or the input unchanged, and reset drops the
 * table so the next convert reloads it.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SsjjFNProductIdConvertManager {

	private class ProductIdEntry {
		String productId;
		String convertedId;
		String remark;
	}

	private static SsjjFNProductIdConvertManager instance = new SsjjFNProductIdConvertManager();

	public static SsjjFNProductIdConvertManager getInstance() {
		return instance;
	}

	private Map<String, ProductIdEntry> productIdMap = null;

	private void loadProductIdList(Activity activity) {
		productIdMap = new HashMap<String, ProductIdEntry>();
		String s = SsjjFNUtility.readTextFromAssets(activity, "fnres/game/fn_productid.list");
		// A missing or blank asset, or one whose first comma is absent or at index 0, leaves the
		// map empty, so convert passes every id through unchanged.
		if (s == null || s.trim().length() <= 0 || s.indexOf(",") <= 0) {
			return;
		}
		LogUtil.i("found productId list");
		// Strips all whitespace and normalises full-width commas and semicolons, so "a，b；" parses
		// the same as "a,b;".
		s = s.trim().replace("\n", "").replace("\r", "").replace("\t", "").replace(" ", "").replace("，", ",").replace("；", ";").replace("<br/>", "");

		String[] items = s.split(";");
		for (String item : items) {
			String[] entity = item.split(",");
			if (entity.length > 1 && entity[0] != null && entity[0].trim().length() > 0 && entity[1] != null && entity[1].trim().length() > 0) {
				ProductIdEntry pie = new ProductIdEntry();
				pie.productId = entity[0];
				pie.convertedId = entity[1];
				if (entity.length > 2) {
					pie.remark = entity[2];
				}
				productIdMap.put(entity[0], pie);
			} else {
				LogUtil.i("productId list err: " + item);
			}
		}
	}

	public String convert(Activity activity, String productId) {
		String ret = productId;

		if (productIdMap == null) {
			loadProductIdList(activity);
		}

		if (productIdMap.size() != 0) {
			ProductIdEntry entity = productIdMap.get(productId);
			if (entity != null) {
				if (entity.convertedId != null && entity.convertedId.trim().length() > 0) {
					ret = entity.convertedId;
					LogUtil.i("productId: " + productId + " -> " + ret + " | " + entity.remark);
				}
			}
		}
		return ret;
	}

	public void reset() {
		productIdMap = null;
	}

}
