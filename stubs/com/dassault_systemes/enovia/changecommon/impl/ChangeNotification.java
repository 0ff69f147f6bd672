package com.dassault_systemes.enovia.changecommon.impl;

import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

/** Stand-in for the change-management library: the notification of one history entry of a change, sent by mail. */
public class ChangeNotification implements ICommonNotification {
	private final Change change;
	private final String historyEntry;
	private final String recipient;

	private ChangeNotification(Change change, String historyEntry, String recipient) {
		this.change = change;
		this.historyEntry = historyEntry;
		this.recipient = recipient;
	}

	/** The notification of a promote, demote, change owner or (...) event entry; null for any other. */
	public static ICommonNotification forEntry(Change change, String historyEntry) {
		return historyEntry.matches("(promote|demote|change owner|\\(.*\\)).*") ? new ChangeNotification(change, historyEntry, null) : null;
	}

	/** One notification for the owner and each follower, once each. */
	public void computeListOfNotification(Context context, List<ICommonNotification> notifications) {
		Set<String> recipients = new LinkedHashSet<>();
		recipients.add(change.getOwner(context).getName());
		recipients.addAll(change.getFollowers(context));
		for (String user : recipients) {
			notifications.add(new ChangeNotification(change, historyEntry, user));
		}
	}

	public void sendNotification(Context context) {
		MqlUtil.mqlCommand(context, "send mail to $1 subject $2 text $3", recipient,
				Change.describe(context, change.getBusinessObject().getObjectId()), historyEntry);
	}
}
