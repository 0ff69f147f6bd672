package com.dassault_systemes.changegovernance.impl;

import static com.dassault_systemes.enovia.changecommon.impl.Change.compareToState;
import static com.dassault_systemes.enovia.changecommon.impl.Change.describe;

import com.dassault_systemes.enovia.unifiedchange.ecmreport.ECMReport;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the change-management library's decision, whose changes are connected by Decision Change. */
public class ECMDecision {
	private final BusinessObject decision;

	public ECMDecision(Context context, String id) {
		decision = new BusinessObject(id);
	}

	/** An error per associated change at or beyond Complete. */
	public void checkAssociatedChangesForDecisionRelease(Context context, ECMReport report) {
		for (String id : decision.getRelatedIds(context, "Decision Change", true)) {
			if (compareToState(context, id, "Complete") >= 0) {
				report.addError(describe(context, id) + " is already Complete");
			}
		}
	}

	/** Copies the decision's Applicability to each associated change. */
	public void pushAssociatedApplicabilityOnDecisionrelease(Context context) {
		String applicability = decision.select(context, "attribute[Applicability]");
		for (String id : decision.getRelatedIds(context, "Decision Change", true)) {
			new BusinessObject(id).setAttributeValue(context, "Applicability", applicability);
		}
	}
}
