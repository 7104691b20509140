/*
 * Finds the distribution channel of the installed package by scanning the package's own zip
 * entries for a META-INF/channel_ marker entry and caching the remainder of its name in a static
 * field for the life of the process.
 */
package com.soldenia;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Channel {
	/**
	 * Shared by all callers; after the first call it is never null, because a fallback is assigned
	 * when nothing is found.
	 */
	private static String channel = null;

	public static String getChannel(Context context) {
		if (channel != null)
			return channel;

		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;

		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);

			for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				// For an entry named META-INF/channel_abc the channel becomes abc; the first
				// matching entry in zip order wins.
				if (entryName.contains("META-INF/channel_")) {
					channel = entryName.replace("META-INF/channel_", "");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// An unreadable package, no marker entry or an empty suffix all fall back to the default
		// name, which is then cached like a found one.
		if (channel == null || channel.length() <= 0) {
			channel = "guanwang";
		}

		return channel;
	}
}
