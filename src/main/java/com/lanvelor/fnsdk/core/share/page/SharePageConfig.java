/*
 * One share text option: its text with color, size, font and style. The strings default to empty,
 * and toString prints every field for logs.
 */
package com.lanvelor.fnsdk.core.share.page;

public class SharePageConfig {
	public int color;
	public int size;
	public String font = "";
	public String style ="";
	public String text= "";
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("color:");
		sb.append(color);
		sb.append(", size:");
		sb.append(size);
		sb.append(", font:");
		sb.append(font);
		sb.append(", style:");
		sb.append(style);
		sb.append(" text:");
		sb.append(text);
		return sb.toString();
	}
}
