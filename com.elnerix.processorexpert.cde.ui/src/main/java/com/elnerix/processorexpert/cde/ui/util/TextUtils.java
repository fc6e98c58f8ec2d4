/*
 * Converts between line lists and single strings joined by the platform line separator, and builds
 * tag blocks with CRLF line endings.
 */
package com.elnerix.processorexpert.cde.ui.util;

import com.processorexpert.core.defs.ApiConstants;

import java.util.Arrays;
import java.util.List;

public class TextUtils {

public static String getAsString(List<String> list) {
		return (list.size() > 0) ? getAsString(ApiConstants.platformEOL, list.toArray()) : "";
	}

public static String getAsString(String regex, Object... list) {
      StringBuilder result = new StringBuilder();
      // The separator follows every element but the last: ["a","b"] with "," gives "a,b"; an empty
      // array leaves j at -1 and returns "".
      int i, j = list.length - 1;
      for (i = 0; i < j; i++)
          result.append(list[i]).append(regex);
      return (list.length > 0) ? result.append(list[i]).toString() : "";
  }

public static List<String> getAsList(String string) {
		return getAsList(string, ApiConstants.platformEOL);
	}

public static List<String> getAsList(String string, String regex) {
		String[] values = string.split(regex);
		// Input made only of separators splits to nothing, so the whole string becomes the one
		// element; the list is fixed-size.
		return (values.length > 0) ? Arrays.asList(values) : Arrays.asList(string);
	}

public static String formatTag(String name, String content) {
		StringBuilder result = new StringBuilder();
		result.append("<").append(name).append(">").append("\r\n");
		// Empty content leaves out the indented line, giving just the opening and closing tags.
		if (!"".equals(content)) result.append("\t").append(content).append("\r\n");
		result.append("</").append(name).append(">").append("\r\n").append("\r\n");
		return result.toString();
	}

}
