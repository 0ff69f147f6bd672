/*
 * The first incoming Governed Change link gives the governing order, or null if there is none;
 * outgoing links give the governed ones.
 */
package com.dassault_systemes.enovia.changeorder.impl;

import com.dassault_systemes.enovia.changecommon.impl.Change;
import com.dassault_systemes.enovia.changeorder.impl.people.COPeople;

import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the change-management library's change order. */
public class ChangeOrder extends Change {
	public ChangeOrder(Context context, String id) {
		super(context, id);
	}

	public ChangeOrder(Context context, BusinessObject bo) {
		this(context, bo.getObjectId());
	}

	public COPeople getPeople(Context context) {
		return new COPeople(getOwner(context), getChangeCoordinator(context));
	}

	/** null when no change order governs this one. */
	public String getGoverningChangeOrderId(Context context) {
		List<String> ids = bo.getRelatedIds(context, "Governed Change", false);
		return ids.isEmpty() ? null : ids.get(0);
	}

	public List<String> getGovernedChangeIds(Context context) {
		return bo.getRelatedIds(context, "Governed Change", true);
	}
}
