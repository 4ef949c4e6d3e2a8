package org.jalvevo.sdk.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtils {

	/**
	 * The CPU model from /proc/cpuinfo: the value of its first "model name" or "Hardware" line, or
	 * an empty string when it has neither or cannot be read.
	 */
	public static String getModelName() {
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("model name") || line.startsWith("Hardware")) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
