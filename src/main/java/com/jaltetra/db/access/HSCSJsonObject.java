/*
 * Builds an immutable JsonObject from text of the form "key%value,key%value" and forwards every
 * JsonObject call to it. Every value is a JSON string, so "a%1,b%true" gives {"a":"1","b":"true"},
 * and the number and boolean getters cannot read any value. Because the wrapped object is
 * immutable, the map-changing methods clear, put, putAll and remove throw
 * UnsupportedOperationException.
 */
package com.jaltetra.db.access;

import com.jaltetra.common.log.HLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonString;
import javax.json.JsonValue;

public class HSCSJsonObject implements JsonObject {
	private HLogger logger = new HLogger(HSCSJsonObject.class.getName());
	private JsonObject json;

	public HSCSJsonObject(String jsonString) {
		JsonObjectBuilder builder = parse(jsonString);
		json = builder.build();
	}

	/**
	 * A key named in blackList is dropped, and for a repeated key the builder keeps the last
	 * value. Parts after a second '%' are ignored, so "a%b%c" stores "b". An empty or null body
	 * yields one item with no '%' and throws.
	 */
	private JsonObjectBuilder parse(Object requestBody, List<String> blackList) {

		String[] strs = String.valueOf(requestBody).split(",");
		JsonObjectBuilder builder = Json.createObjectBuilder();
		for (String item : strs) {
			// Each item must contain a '%', otherwise pair[1] throws; a value cannot contain ','
			// or '%' because those characters split it, and "key%" gives an empty value.
			String[] pair = item.split("%", -1);
			if (!blackList.contains(pair[0]))
				builder.add(pair[0], pair[1]);
		}

		return builder;
	}
	private JsonObjectBuilder parse(Object requestBody) {
		return parse(requestBody, new ArrayList<String>());
	}

	public ValueType getValueType() {
		return json.getValueType();
	}
	public void clear() {
		json.clear();

	}
	public boolean containsKey(Object key) {
		return json.containsKey(key);
	}

	public boolean containsValue(Object value) { 
		return json.containsValue(value);
	}
	public Set<java.util.Map.Entry<String, JsonValue>> entrySet() {
		return json.entrySet();
	}

	public JsonValue get(Object key) {
		return json.get(key);
	}
	public boolean isEmpty() {
		return json.isEmpty();
	}
	public Set<String> keySet() {
		return json.keySet();
	}

	/**
	 * The null check only logs before delegating; the wrapped object then rejects the call.
	 */
	public JsonValue put(String name, JsonValue value) {

		if (value == null) {
			logger.debug("Json Null value Error (" + name + ")");
		}
		return json.put(name, value);
	}
	public void putAll(Map<? extends String, ? extends JsonValue> map) {
		json.putAll(map);

	}
	public JsonValue remove(Object key) {
		return json.remove(key);
	}
	public int size() {
		return json.size();
	}
	public Collection<JsonValue> values() {
		return json.values();
	}
	public JsonArray getJsonArray(String name) {
		return json.getJsonArray(name);
	}
	public JsonObject getJsonObject(String name) {
		return json.getJsonObject(name);
	}
	public JsonNumber getJsonNumber(String name) {
		return json.getJsonNumber(name);
	}
	public JsonString getJsonString(String name) {
		return json.getJsonString(name);
	}
	public String getString(String name) {
		return json.getString(name);
	}

	public String getString(String name, String defaultValue) {
		return json.getString(name, defaultValue);
	}
	/**
	 * Throws ClassCastException for a present key, since every value is a string.
	 */
	public int getInt(String name) {
		return json.getInt(name);
	}

	/**
	 * Always returns defaultValue, because no value here is a number.
	 */
	public int getInt(String name, int defaultValue) {
		return json.getInt(name, defaultValue);
	}

	public boolean getBoolean(String name) {
		return json.getBoolean(name);
	}

	/**
	 * Always returns defaultValue, because no value here is JSON true or false.
	 */
	public boolean getBoolean(String name, boolean defaultValue) {
		return json.getBoolean(name, defaultValue);
	}

	public boolean isNull(String name) {
		return json.isNull(name);
	}

}
