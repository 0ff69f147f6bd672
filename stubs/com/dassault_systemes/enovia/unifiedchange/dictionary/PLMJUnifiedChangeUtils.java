package com.dassault_systemes.enovia.unifiedchange.dictionary;

import com.matrixone.apps.domain.util.PropertyUtil;

import matrix.db.Context;

/** Stand-in for the change-management library's dictionary. */
public class PLMJUnifiedChangeUtils {
	/** True when the owner, not the change coordinator, owns the approval routes of change requests. */
	public static boolean getECMChangeRequestRouteOwnerExpression(Context context) {
		return "true".equals(PropertyUtil.getGlobalRPEValue(context, "ECMChangeRequestRouteOwner"));
	}

	/** The same for change orders. */
	public static boolean getECMChangeOrderRouteOwnerExpression(Context context) {
		return "true".equals(PropertyUtil.getGlobalRPEValue(context, "ECMChangeOrderRouteOwner"));
	}

	public static String getAttribute_AbstractChangeAnalysisCompletionDateActual(Context context) {
		return "Actual Completion Date";
	}
}
