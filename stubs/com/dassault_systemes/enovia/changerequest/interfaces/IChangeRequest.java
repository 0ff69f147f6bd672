package com.dassault_systemes.enovia.changerequest.interfaces;

/** Stand-in for the change-management library's change request interface. */
public interface IChangeRequest {
	enum AnalysisType { Simple, Detailed }
}
