/*
 * Parameter bag built on FNEntity, adding a copy constructor that accepts null, deprecated aliases
 * for put and putObj, a copying clone, and a JSON parse that returns a new instance.
 */
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.lib.core.FNEntity;

import java.io.Serializable;

public class SsjjFNParams extends FNEntity implements Serializable {

	private static final long serialVersionUID = -2149631257558741230L;

	public SsjjFNParams() {
		super();
	}
	
	public SsjjFNParams(SsjjFNParams params) {
		super();
		// A null source yields an empty instance.
		if (params != null) {
			copyFrom(params);
		}
	}
	
	@Deprecated
	public void add(String key, String value) {
		put(key, value);
	}
	
	@Deprecated
	public void addObj(String key, Object value) {
		putObj(key, value);
	}

	@Override
	public SsjjFNParams clone() {
		// clone builds a fresh instance through copyFrom rather than Object.clone.
		SsjjFNParams data = new SsjjFNParams();
		data.copyFrom(this);
		return data;
	}
	
	public SsjjFNParams parse(String data) {
		// parse leaves this instance untouched and reads the JSON into a new one.
		SsjjFNParams result = new SsjjFNParams();
		result.fromJson(data);
		return result;
	}
}
