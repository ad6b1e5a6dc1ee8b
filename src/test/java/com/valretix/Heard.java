package com.valretix;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps what an ad object told its listener, as "event:blockId". */
class Heard implements IValretixAdsListener {
	final List<String> events = new CopyOnWriteArrayList<>();

	@Override
	public void onAdsFailure(String blockId, ValretixAdsError error, String msg) {
		events.add("failure:" + blockId + ":" + error);
	}

	@Override
	public void onAdsClick(String blockId) {
		events.add("click:" + blockId);
	}

	@Override
	public void onAdsReady(String blockId) {
		events.add("ready:" + blockId);
	}

	@Override
	public void onAdsPresent(String blockId) {
		events.add("present:" + blockId);
	}

	@Override
	public void onAdsDismissed(String blockId, ValretixAds.FinishState state) {
		events.add("dismissed:" + blockId + ":" + state);
	}

	boolean has(String prefix) {
		for (String e : events) if (e.startsWith(prefix)) return true;
		return false;
	}
}
