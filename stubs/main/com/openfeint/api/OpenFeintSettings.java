/*
 * Stand-in for the OpenFeint service's settings; the stand-in service needs none of them.
 */
package com.openfeint.api;

import java.util.Map;

public class OpenFeintSettings {
	public OpenFeintSettings(String name, String key, String secret, String id, Map<String, Object> options) {
	}
}
