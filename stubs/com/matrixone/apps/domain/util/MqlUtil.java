package com.matrixone.apps.domain.util;

import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the host server's MQL runner: only the commands the triggers and the stand-in send. */
public class MqlUtil {
	public static String mqlCommand(Context context, String command, String... args) {
		switch (command) {
		case "notice $1":
			context.getNotices().add(args[0]);
			break;
		case "mod bus $1 add ownership $2 $3 for $4 as $5,$6":
			new BusinessObject(args[0]).getOwnership(context).add(List.of(args[1], args[2], args[3], args[4] + "," + args[5]));
			break;
		case "send mail to $1 subject $2 text $3":
			context.getMails().add(String.join(" | ", args[0], args[1], args[2]));
			break;
		default:
			throw new IllegalArgumentException("MQL command not supported by the stand-in: " + command);
		}
		return "";
	}

	/** The stand-in has no access rules, so running elevated changes nothing. */
	public static String mqlCommand(Context context, String command, boolean elevated, String... args) {
		return mqlCommand(context, command, args);
	}
}
