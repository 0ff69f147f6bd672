package com.dassault_systemes.enovia.changerequest.impl.People;

import com.dassault_systemes.enovia.changecommon.impl.ChangePeople;

import matrix.db.Person;

/** Stand-in for the change-management library: the people of a change request. */
public class CRPeople extends ChangePeople {
	public CRPeople(Person owner, Person changeCoordinator) {
		super(owner, changeCoordinator);
	}
}
