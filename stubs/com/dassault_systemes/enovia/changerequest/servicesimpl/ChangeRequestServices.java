package com.dassault_systemes.enovia.changerequest.servicesimpl;

import static com.dassault_systemes.enovia.changecommon.impl.Change.compareToState;
import static com.dassault_systemes.enovia.changecommon.impl.Change.describe;

import com.dassault_systemes.enovia.changerequest.impl.ChangeRequest;
import com.dassault_systemes.enovia.unifiedchange.ecmreport.ECMReport;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the change-management library's change request services. */
public class ChangeRequestServices {
	public static ECMReport checkAffectedItemsAndChangeAnalysises(Context context, ChangeRequest cr) {
		ECMReport report = new ECMReport();
		String name = describe(context, cr.getBusinessObject().getObjectId());
		if (cr.getBusinessObject().getRelatedIds(context, "Change Affected Item", true).isEmpty()) {
			report.addError(name + " has no affected item");
		}
		if (cr.getConnectedChangeAnalysises(context).isEmpty()) {
			report.addError(name + " has no change analysis");
		}
		return report;
	}

	public static void freezeChangeAnalysisesCR(Context context, ChangeRequest cr) {
		setFrozen(context, cr, "TRUE");
	}

	public static void unfreezeChangeAnalysisesCR(Context context, ChangeRequest cr) {
		setFrozen(context, cr, "FALSE");
	}

	private static void setFrozen(Context context, ChangeRequest cr, String frozen) {
		for (String id : cr.getConnectedChangeAnalysises(context)) {
			new BusinessObject(id).setAttributeValue(context, "Frozen", frozen);
		}
	}

	public static void checkForRouteCompletedCR(Context context, String id, ECMReport report) {
		new ChangeRequest(context, id).checkRoutesComplete(context, report);
	}

	public static void completeChangeAnalysisesCR(Context context, String id) {
		for (String chaId : new ChangeRequest(context, id).getConnectedChangeAnalysises(context)) {
			if (compareToState(context, chaId, "Complete") < 0) {
				new BusinessObject(chaId).promote(context);
			}
		}
	}

	public static void checkImplementingChangesCR(Context context, String id, ECMReport report) {
		for (String coId : new BusinessObject(id).getRelatedIds(context, "Implementing Change", true)) {
			if (compareToState(context, coId, "Complete") < 0) {
				report.addError(describe(context, coId) + " is not Complete");
			}
		}
	}

	/** An error when the owner is also a follower. */
	public static void checkChangeRequestOwnershipValidity(Context context, ChangeRequest cr, ECMReport report) {
		String owner = cr.getPeople(context).getOwner().getName();
		if (cr.getFollowers(context).contains(owner)) {
			report.addError(owner + " is both owner and follower");
		}
	}

	public static void promoteSubChangeRequestsToApproved(Context context, String id) {
		for (String subId : new ChangeRequest(context, id).getGovernedChangeRequestsIds(context)) {
			if (compareToState(context, subId, "In Approval") == 0) {
				new BusinessObject(subId).promote(context);
			}
		}
	}

	/** Going "back", an error per governed request beyond the target state; otherwise one per governed request before it. */
	public static ECMReport isChangeRequestTransitionAllowed(Context context, String id, String targetState, String direction) {
		ECMReport report = new ECMReport();
		boolean back = "back".equals(direction);
		for (String subId : new ChangeRequest(context, id).getGovernedChangeRequestsIds(context)) {
			int position = compareToState(context, subId, targetState);
			if (back ? position > 0 : position < 0) {
				report.addError(describe(context, subId) + " is " + (back ? "beyond " : "before ") + targetState);
			}
		}
		return report;
	}

	/** The change analysis's Change Analysis and Dispatched Change Analysis connections swap names. */
	public static void invertChaCrRels(Context context, String chaId) {
		for (String[] connection : new BusinessObject(chaId).getConnections(context)) {
			if (connection[2].equals(chaId) && connection[0].equals("Change Analysis")) {
				connection[0] = "Dispatched Change Analysis";
			} else if (connection[2].equals(chaId) && connection[0].equals("Dispatched Change Analysis")) {
				connection[0] = "Change Analysis";
			}
		}
	}
}
