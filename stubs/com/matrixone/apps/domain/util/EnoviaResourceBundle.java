package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.ResourceBundle;

import matrix.db.Context;

/** Stand-in for the host server's string resources: properties bundles on the class path. */
public class EnoviaResourceBundle {
	public static String getProperty(Context context, String bundle, Locale locale, String key) {
		return ResourceBundle.getBundle(bundle, locale).getString(key);
	}
}
