/*
 * Wraps one object found by id and works on it through select, setAttributeValue, connect,
 * getRelatedIds, promote and setOwner. State order comes from the state list of the object's own
 * policy, where a missing state takes index -1. A route counts as open while its state is below
 * Complete, which ties route creation, completion, hand-over and the completion check together.
 */
package com.dassault_systemes.enovia.changecommon.impl;

import com.dassault_systemes.enovia.unifiedchange.ecmreport.ECMReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Person;
import matrix.util.DateFormatUtil;

/** Stand-in for the change-management library: what change requests, change orders and change analyses share. */
public class Change {
	protected final Context context;
	protected final BusinessObject bo;

	protected Change(Context context, String id) {
		this.context = context;
		this.bo = new BusinessObject(id);
	}

	/** The position of the object's current state less that of the given state, in the object's own policy. */
	public static int compareToState(Context context, String id, String state) {
		BusinessObject object = new BusinessObject(id);
		List<String> states = BusinessObject.getStates(object.select(context, "policy"));
		return states.indexOf(object.select(context, "current")) - states.indexOf(state);
	}

	/** Type and name of an object, for reports and mails. */
	public static String describe(Context context, String id) {
		BusinessObject object = new BusinessObject(id);
		return object.select(context, "type") + " " + object.select(context, "name");
	}

	protected static String now() {
		return DateFormatUtil.parseDateIntoGeneric(new Date());
	}

	public BusinessObject getBusinessObject() {
		return bo;
	}

	public String getPolicy() {
		return bo.select(context, "policy");
	}

	public boolean isOnHold(Context context) {
		return "TRUE".equals(bo.select(context, "attribute[On Hold]"));
	}

	public void setStartDate(Context context) {
		bo.setAttributeValue(context, "Actual Start Date", now());
	}

	public void setCompletionDate(Context context) {
		bo.setAttributeValue(context, "Actual Completion Date", now());
	}

	public List<String> getFollowers(Context context) {
		String followers = bo.select(context, "attribute[Followers]");
		return followers.isEmpty() ? List.of() : List.of(followers.split(","));
	}

	protected Person getOwner(Context context) {
		return new Person(bo.select(context, "owner"));
	}

	protected Person getChangeCoordinator(Context context) {
		String coordinator = bo.select(context, "attribute[Change Coordinator]");
		return coordinator.isEmpty() ? null : new Person(coordinator);
	}

	/** A Route owned by the change's owner, based on its current state. */
	public void createApprovalRoutes(Context context) {
		BusinessObject route = BusinessObject.create(context, "Route", "Approval of " + bo.select(context, "name"), "Route", bo.select(context, "owner"));
		route.setAttributeValue(context, "Route Base State", bo.select(context, "current"));
		bo.connect(context, "Object Route", route);
	}

	private List<BusinessObject> getOpenRoutes(Context context) {
		List<BusinessObject> routes = new ArrayList<>();
		for (String id : bo.getRelatedIds(context, "Object Route", true)) {
			if (compareToState(context, id, "Complete") < 0) {
				routes.add(new BusinessObject(id));
			}
		}
		return routes;
	}

	public void completeRouteOnState(Context context, String state) {
		for (BusinessObject route : getOpenRoutes(context)) {
			if (route.select(context, "attribute[Route Base State]").equals(state)) {
				route.promote(context);
			}
		}
	}

	public void updateApprovalRoutesOwnershipVector(Context context, String owner) {
		for (BusinessObject route : getOpenRoutes(context)) {
			route.setOwner(context, owner);
		}
	}

	/** An error for each route of the change that is not Complete. */
	public void checkRoutesComplete(Context context, ECMReport report) {
		for (BusinessObject route : getOpenRoutes(context)) {
			report.addError(describe(context, route.getObjectId()) + " is not Complete");
		}
	}
}
