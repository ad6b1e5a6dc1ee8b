/*
 * Plain holder for the price block of the configuration response; fields start empty, so absent
 * values read as empty strings.
 */
package com.lanvelor.fnsdk.core.share.price;

public class SharePriceConfig {
	public String url = "";
	public String iconurl = "";
	public String title = "";
	public String desc = "";
	public String qrcode = "";
	@Override
	public String toString() {
		return "url:" + url + ", iconurl:" + iconurl + ", title:" + title + ", desc:" + desc + ", qrcode:" + qrcode;
	}
}
