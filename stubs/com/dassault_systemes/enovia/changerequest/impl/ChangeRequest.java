package com.dassault_systemes.enovia.changerequest.impl;

import com.dassault_systemes.enovia.changecommon.impl.Change;
import com.dassault_systemes.enovia.changerequest.impl.People.CRPeople;
import com.dassault_systemes.enovia.changerequest.interfaces.IChangeRequest;

import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the change-management library's change request. */
public class ChangeRequest extends Change implements IChangeRequest {
	public enum Stamps { PEOPLE }

	public ChangeRequest(Context context, String id) {
		super(context, id);
	}

	/** Fails when no object has that id. */
	public static ChangeRequest loadExistingChangeRequestFromDatabase(Context context, String id) {
		ChangeRequest changeRequest = new ChangeRequest(context, id);
		changeRequest.getPolicy();
		return changeRequest;
	}

	public AnalysisType getAnalysisType() {
		return AnalysisType.valueOf(bo.select(context, "attribute[Analysis Type]"));
	}

	public CRPeople getPeople(Context context) {
		return new CRPeople(getOwner(context), getChangeCoordinator(context));
	}

	/** Drops the ownership entries of the user's project. */
	public void removeSOVForUser(Context context, String user) {
		bo.getOwnership(context).removeIf(entry -> entry.get(1).equals(user + "_PRJ"));
	}

	public void addSOVForOwner(Context context) {
		bo.getOwnership(context).add(List.of("-", bo.select(context, "owner") + "_PRJ", "Owner_Access", "all"));
	}

	public void updateRACIStamp(Context context, Stamps stamp) {
		bo.setAttributeValue(context, "RACI Stamp", stamp.name() + " " + now());
	}

	/** A Fast track Change order owned by the request's owner, unless the request has an implementing one. */
	public void createDefaultImplementingChangeOrder(Context context) {
		if (bo.getRelatedIds(context, "Implementing Change", true).isEmpty()) {
			bo.connect(context, "Implementing Change", BusinessObject.create(context, "Change Order",
					"CO of " + bo.select(context, "name"), "Fast track Change", bo.select(context, "owner")));
		}
	}

	/** Promotes the request governing id when it stands just before In Approval and all its governed requests are at or beyond it. */
	public void promoteChangeRequestToInApprovalIfConditionsAreMet(Context context, String id) {
		for (String parentId : new BusinessObject(id).getRelatedIds(context, "Governed Change", false)) {
			ChangeRequest parent = new ChangeRequest(context, parentId);
			if (compareToState(context, parentId, "In Approval") == -1 && parent.getGovernedChangeRequestsIds(context).stream()
					.allMatch(governedId -> compareToState(context, governedId, "In Approval") >= 0)) {
				parent.getBusinessObject().promote(context);
			}
		}
	}

	public List<String> getGovernedChangeRequestsIds(Context context) {
		return bo.getRelatedIds(context, "Governed Change", true);
	}

	public List<String> getConnectedChangeAnalysises(Context context) {
		return bo.getRelatedIds(context, "Change Analysis", true);
	}

	public List<String> getConnectedDispatchedChangeAnalyses(Context context) {
		return bo.getRelatedIds(context, "Dispatched Change Analysis", true);
	}

	public List<String> getConnectedRefinedChangeAnalyses(Context context) {
		return bo.getRelatedIds(context, "Refined Change Analysis", true);
	}
}
