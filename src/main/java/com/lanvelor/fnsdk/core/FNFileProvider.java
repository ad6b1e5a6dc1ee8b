/*
 * Subclasses the support FileProvider; FNImagePicker obtains content URIs through it.
 */
package com.lanvelor.fnsdk.core;

import android.support.v4.content.FileProvider;

public class FNFileProvider extends FileProvider{

	public FNFileProvider() {
		super();
	}
}
