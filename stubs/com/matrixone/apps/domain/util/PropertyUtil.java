package com.matrixone.apps.domain.util;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the host server's schema and RPE helper. */
public class PropertyUtil {
	/** For admin type "policy": the state of that policy whose name without spaces follows "state_"; "" when none. */
	public static String getSchemaProperty(Context context, String adminType, String policy, String symbolicState) {
		for (String state : BusinessObject.getStates(policy)) {
			if (("state_" + state.replace(" ", "")).equals(symbolicState)) {
				return state;
			}
		}
		return "";
	}

	public static String getGlobalRPEValue(Context context, String name) {
		return context.getGlobalRPE().get(name);
	}

	public static void setGlobalRPEValue(Context context, String name, String value) {
		context.getGlobalRPE().put(name, value);
	}
}
