package com.dassault_systemes.enovia.changeorder.notification;

import com.dassault_systemes.enovia.changecommon.impl.ChangeNotification;
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.changeorder.impl.ChangeOrder;

import matrix.db.Context;

/** Stand-in for the change-management library's change order notifications. */
public class ChangeOrderNotificationService {
	public ICommonNotification getNotification(Context context, ChangeOrder changeOrder, String historyEntry) {
		return ChangeNotification.forEntry(changeOrder, historyEntry);
	}
}
