package com.dassault_systemes.enovia.changeorder.impl.people;

import com.dassault_systemes.enovia.changecommon.impl.ChangePeople;

import matrix.db.Person;

/** Stand-in for the change-management library: the people of a change order. */
public class COPeople extends ChangePeople {
	public COPeople(Person owner, Person changeCoordinator) {
		super(owner, changeCoordinator);
	}
}
