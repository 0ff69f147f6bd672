package com.dassault_systemes.enovia.changerequest.notification.changeanalysis;

import com.dassault_systemes.enovia.changecommon.impl.ChangeNotification;
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.changerequest.impl.changeanalysis.ChangeAnalysis;

import matrix.db.Context;

/** Stand-in for the change-management library's change analysis notifications. */
public class ChangeAnalysisNotificationService {
	public ICommonNotification getNotification(Context context, ChangeAnalysis changeAnalysis, String historyEntry) {
		return ChangeNotification.forEntry(changeAnalysis, historyEntry);
	}
}
