package com.dassault_systemes.enovia.changerequest.notification;

import com.dassault_systemes.enovia.changecommon.impl.ChangeNotification;
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.changerequest.impl.ChangeRequest;

import matrix.db.Context;

/** Stand-in for the change-management library's change request notifications. */
public class ChangeRequestNotificationService {
	public ICommonNotification getNotification(Context context, ChangeRequest changeRequest, String historyEntry) {
		return ChangeNotification.forEntry(changeRequest, historyEntry);
	}
}
