/*
 * English message set: constructing it overwrites the shared static messages and TAG, so every
 * later reader of SsjjFNLang sees English text. Pass the class to SsjjFNLang.setLang rather than
 * constructing it directly, so URLs are rebuilt and afterInit runs.
 */
package com.lanvelor.fnsdk.lang;

public class SsjjFNLangEN extends SsjjFNLang {
	public SsjjFNLangEN() {
		TAG = "English";

		MSG_NEW_UPDATE = "There's a new version to update. Please update.";
		MSG_FORCE_UPDATE = "New features have been added. Please download the new package to continue.";
		MSG_VERSION_UPDATE = "Version Update";
		MSG_FOUND_NEW_VERSION = "New version found";
		MSG_UID_IS_INVAILID = "User ID is empty";
		MSG_UPDATING = "Updating";
		MSG_DOWNLOAD_FINISH = "Download complete";
		MSG_PLEASE_INSTALL = "The latest version has been downloaded. Please install it.";
		MSG_LOGIN_FAIL = "Login failed";
		MSG_I_KNOW = "OK";
		MSG_NEXT_TIME = "Later";
		MSG_INSTALL = "Install";
		MSG_UPDATE = "Update";
		MSG_EXIT = "Exit";
		MSG_CANCEL = "Cancel";
		MSG_NET_ERROR = "Network connection failed. Please reconnect to the network.";
		MSG_NET_BREAK = "Network interrupted. Please check your network!";
		MSG_NOT_FOUND_SDCARD = "No usable storage card found";
	}
}
