package com.dassault_systemes.enovia.changecommon.interfaces;

import java.util.List;

import matrix.db.Context;

/** Stand-in for the change-management library's notification. */
public interface ICommonNotification {
	/** Adds the notifications to send, one a recipient. */
	void computeListOfNotification(Context context, List<ICommonNotification> notifications);

	void sendNotification(Context context);
}
