/*
 * Wraps a JsonObject and passes every call through to it, except the getters that supply defaults.
 * getString and getBoolean return their default when the key is absent. The one-argument
 * getString, getInt and getBoolean fall back to an empty string, 0 and false. The map and mutating
 * methods put, remove, putAll and clear pass through unchanged, so they behave as the wrapped
 * object does.
 */
package com.jaltetra.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonString;
import javax.json.JsonValue;

public class HJSONObject implements JsonObject {
	private JsonObject jsonobject;
	
	/**
	 * The wrapped object backs every call; no copy is kept.
	 */
	public HJSONObject(JsonObject jsonobject) {
		this.jsonobject = jsonobject;
	}

	@Override
	public String getString(String key) {
		// A missing key yields an empty string.
		return getString(key,"");
	}

	@Override
	public String getString(String key, String defaultValue) {
		// Only a missing key is guarded. A key that is present with a non-string value still
		// reaches the wrapped getString, which throws for that case.
		if(!jsonobject.containsKey(key)) {
			return defaultValue;
		}
		return jsonobject.getString(key);
	}

	@Override
	public ValueType getValueType() {
		return jsonobject.getValueType();
	}

	@Override
	public int size() {
		return jsonobject.size();
	}

	@Override
	public boolean isEmpty() {
		return jsonobject.isEmpty();
	}

	@Override
	public boolean containsKey(Object key) {
		return jsonobject.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return jsonobject.containsValue(value);
	}

	@Override
	public JsonValue get(Object key) {
		return jsonobject.get(key);
	}

	@Override
	public JsonValue put(String key, JsonValue value) {
		return jsonobject.put(key, value);
	}

	@Override
	public JsonValue remove(Object key) {
		return jsonobject.remove(key);
	}

	@Override
	public void putAll(Map<? extends String, ? extends JsonValue> m) {
		jsonobject.putAll(m);
	}

	@Override
	public void clear() {
		jsonobject.clear();
	}

	@Override
	public Set<String> keySet() {
		return jsonobject.keySet();
	}

	@Override
	public Collection<JsonValue> values() {
		return jsonobject.values();
	}

	@Override
	public Set<java.util.Map.Entry<String, JsonValue>> entrySet() {
		return jsonobject.entrySet();
	}

	@Override
	public JsonArray getJsonArray(String name) {
		return jsonobject.getJsonArray(name);
	}

	@Override
	public JsonObject getJsonObject(String name) {
		return jsonobject.getJsonObject(name);
	}

	@Override
	public JsonNumber getJsonNumber(String name) {

		return jsonobject.getJsonNumber(name);
	}

	@Override
	public JsonString getJsonString(String name) {
		return jsonobject.getJsonString(name);
	}

	@Override
	public int getInt(String name) {
		// Uses the wrapped two-argument form, which returns 0 when the name is missing or its
		// value is not a number.
		return jsonobject.getInt(name,0);
	}

	@Override
	public int getInt(String name, int defaultValue) {
		return jsonobject.getInt(name, defaultValue);
	}

	@Override
	public boolean getBoolean(String name) {
		// Uses the wrapped two-argument form, so a missing name or a non-boolean value gives
		// false.
		return jsonobject.getBoolean(name, false);
	}

	@Override
	public boolean getBoolean(String name, boolean defaultValue) {
		// As with getString, only absence is checked. A present value that is not a boolean goes
		// to the wrapped getBoolean.
		if(!jsonobject.containsKey(name)) {
			return defaultValue;
		}
		return jsonobject.getBoolean(name);
	}

	@Override
	public boolean isNull(String name) {
		return jsonobject.isNull(name);
	}

}
