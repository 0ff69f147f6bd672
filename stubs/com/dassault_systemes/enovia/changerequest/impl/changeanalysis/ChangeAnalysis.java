package com.dassault_systemes.enovia.changerequest.impl.changeanalysis;

import com.dassault_systemes.enovia.changecommon.impl.Change;

import matrix.db.Context;

/** Stand-in for the change-management library's change analysis. */
public class ChangeAnalysis extends Change {
	public ChangeAnalysis(Context context, String id) {
		super(context, id);
	}
}
