/*
 * Base class for request handling. decryptRequest returns the body's String.valueOf text, and
 * parse reads that same text through HSCSJsonObject into a javax.json builder.
 */
package com.jaltetra.db.access;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

/**
 * Reads request bodies, which arrive as plain "key%value,key%value" text.
 */
public abstract class BaseDBManager {

	protected String convertToUTF8(String s) {
		try {
			// Encodes the string as UTF-8 bytes and decodes them again as UTF-8. It returns null
			// only if the charset name is unsupported.
			return new String(s.getBytes(StandardCharsets.UTF_8.name()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	protected String decryptRequest(Object requestBody) {
		return String.valueOf(requestBody);
	}

	protected JsonObjectBuilder parse(Object requestBody) {
		return Json.createObjectBuilder(new HSCSJsonObject(String.valueOf(requestBody)));
	}
}
