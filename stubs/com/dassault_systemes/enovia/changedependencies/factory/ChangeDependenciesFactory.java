package com.dassault_systemes.enovia.changedependencies.factory;

import com.dassault_systemes.enovia.changeorder.impl.ChangeOrder;
import com.dassault_systemes.enovia.changeorder.servicesimpl.ChangeOrderServices;

import matrix.db.Context;

/** Stand-in for the change-management library's change dependencies. */
public class ChangeDependenciesFactory {
	public static ChangeDependenciesServices getChangeDependenciesServices() {
		return new ChangeDependenciesServices();
	}

	public static class ChangeDependenciesServices {
		/** Climbs the governing change orders from the origin one, promoting each that passes the auto-promotion check, up to the first that does not. */
		public void checkEnrichAndPromoteAllChangesAtCompletionFromOriginChange(Context context, String coId) {
			String governingId = new ChangeOrder(context, coId).getGoverningChangeOrderId(context);
			while (governingId != null) {
				ChangeOrder governing = new ChangeOrder(context, governingId);
				if (!ChangeOrderServices.checkDependenciesForAutoPromotionToComplete(context, governing)) {
					return;
				}
				governing.getBusinessObject().promote(context);
				governingId = governing.getGoverningChangeOrderId(context);
			}
		}
	}
}
