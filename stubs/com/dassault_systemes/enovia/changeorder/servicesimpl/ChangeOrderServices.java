package com.dassault_systemes.enovia.changeorder.servicesimpl;

import static com.dassault_systemes.enovia.changecommon.impl.Change.compareToState;
import static com.dassault_systemes.enovia.changecommon.impl.Change.describe;

import com.dassault_systemes.enovia.changeorder.impl.ChangeOrder;
import com.dassault_systemes.enovia.unifiedchange.ecmreport.ECMReport;

import matrix.db.Context;

/** Stand-in for the change-management library's change order services. */
public class ChangeOrderServices {
	public static void checkAllGovernedChangeApprovedOrBeyond(Context context, ChangeOrder co, ECMReport report) {
		for (String id : co.getGovernedChangeIds(context)) {
			if (compareToState(context, id, "Approved") < 0) {
				report.addError(describe(context, id) + " is not Approved or beyond");
			}
		}
	}

	public static void checkParentCOAtLeastInWork(Context context, ChangeOrder co, ECMReport report) {
		String parentId = co.getGoverningChangeOrderId(context);
		if (parentId != null && compareToState(context, parentId, "In Work") < 0) {
			report.addError(describe(context, parentId) + " is not In Work or beyond");
		}
	}

	public static void checkParentCOInWorkOrBefore(Context context, ChangeOrder co, ECMReport report) {
		String parentId = co.getGoverningChangeOrderId(context);
		if (parentId != null && compareToState(context, parentId, "In Work") > 0) {
			report.addError(describe(context, parentId) + " is beyond In Work");
		}
	}

	public static void checkAllApprovalRoutesComplete(Context context, ChangeOrder co, ECMReport report) {
		co.checkRoutesComplete(context, report);
	}

	/** True when the order is Approved and every governed one is at or beyond Complete. */
	public static boolean checkDependenciesForAutoPromotionToComplete(Context context, ChangeOrder co) {
		String id = co.getBusinessObject().getObjectId();
		return compareToState(context, id, "Approved") == 0
				&& co.getGovernedChangeIds(context).stream().allMatch(governedId -> compareToState(context, governedId, "Complete") >= 0);
	}

	public static boolean checkContainGovernedChange(Context context, ChangeOrder co) {
		return !co.getGovernedChangeIds(context).isEmpty();
	}
}
