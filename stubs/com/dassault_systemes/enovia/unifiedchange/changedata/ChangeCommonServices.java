package com.dassault_systemes.enovia.unifiedchange.changedata;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import java.text.MessageFormat;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the change-management library's common services. */
public class ChangeCommonServices {
	/** The bundle's text for the key, with {0} the object's name. */
	public static String getFormattedNoticeFromChangeObjectId(Context context, String id, String bundle, String key) {
		String text = EnoviaResourceBundle.getProperty(context, bundle, context.getLocale(), key);
		return MessageFormat.format(text, new BusinessObject(id).select(context, "name"));
	}
}
