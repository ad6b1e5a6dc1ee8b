/*
 * Layout and style for one drawn element: box position and size, text size and ARGB colours,
 * stroke, alignment, font, style words, rotation and how an image fits its box.
 */
package com.lanvelor.fnsdk.core.share.process;

public class CfgData {

	public int x;
	public int y;
	public int w;
	public int h;
	public int size = 20;
	public int color = 0xff666666;

	public int strokeColor = 0xffff0000;
	/**
	 * Zero draws no outline; a negative value swaps the fill and outline colours in MergeUtil.
	 */
	public float strokeWidth = 0;

	public String align = "left";
	public String font = "";
	public String style = "";
	public float rotation = 0;
	public String fixType = "scale"; //center | crop | scale(default)

	@Override
	public String toString(){

		return "x:" + x + ", y:" + y + ", w:" + w + ", h:" + h+ ", size:" + size + ", color:" + color
				+ ", align:" + align + ", rotation:" + rotation + ", fixType:" + fixType;

	}
}
