package com.dassault_systemes.enovia.changecommon.impl;

import matrix.db.Person;

/** Stand-in for the change-management library: the people of a change. */
public class ChangePeople {
	private final Person owner;
	private final Person changeCoordinator;

	public ChangePeople(Person owner, Person changeCoordinator) {
		this.owner = owner;
		this.changeCoordinator = changeCoordinator;
	}

	public Person getOwner() {
		return owner;
	}

	/** null when the change has none. */
	public Person getChangeCoordinator() {
		return changeCoordinator;
	}
}
