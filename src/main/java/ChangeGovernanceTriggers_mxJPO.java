/*
 * Runs as trigger entry points for change requests, change orders, change analyses and decisions.
 * Each method takes the context and an args array, wraps the object named by args[0] in a domain
 * class or BusinessObject, and hands the work to that object or to a services class. Check methods
 * gather problems in an ECMReport; if it holds errors, they post its text with the MQL notice
 * command and return 1, otherwise 0. Action methods return 0 unless a call throws, and
 * CompleteChangeCO turns any exception into 1. The only shared state is the static logger; some
 * methods also read context custom data or global RPE flags to skip steps.
 */
import com.dassault_systemes.changegovernance.impl.ECMDecision;
import com.dassault_systemes.enovia.changedependencies.factory.ChangeDependenciesFactory;
import com.dassault_systemes.enovia.changeorder.impl.ChangeOrder;
import com.dassault_systemes.enovia.changeorder.impl.people.COPeople;
import com.dassault_systemes.enovia.changeorder.servicesimpl.ChangeOrderServices;
import com.dassault_systemes.enovia.changerequest.impl.ChangeRequest;
import com.dassault_systemes.enovia.changerequest.impl.People.CRPeople;
import com.dassault_systemes.enovia.changerequest.impl.changeanalysis.ChangeAnalysis;
import com.dassault_systemes.enovia.changerequest.interfaces.IChangeRequest;
import com.dassault_systemes.enovia.changerequest.servicesimpl.ChangeRequestServices;
import com.dassault_systemes.enovia.unifiedchange.changedata.ChangeCommonServices;
import com.dassault_systemes.enovia.unifiedchange.dictionary.PLMJUnifiedChangeUtils;
import com.dassault_systemes.enovia.unifiedchange.ecmreport.ECMReport;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.Date;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.DateFormatUtil;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Has no instance fields, so calls share nothing but the logger; most methods read only args[0],
 * the id of the object the trigger fired on.
 */
public class ChangeGovernanceTriggers_mxJPO{
	/**
	 * One logger named "ChangeGovernance" serves every method; almost all messages are at trace
	 * level, so they show only when that level is enabled, while CompleteChangeCO also logs caught
	 * exceptions through catching.
	 */
	protected static final XLogger _log = XLoggerFactory.getXLogger("ChangeGovernance");
	//Change request
	public int checkIfOnHoldCR(Context context, String args[])throws Exception {
		_log.trace("checkIfOnHoldCR start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		if (cr.isOnHold(context))
		{
			// The message comes from the emxEnterpriseChangeMgtStringResource bundle in the
			// context's locale, so the notice reaches the user translated; pairing the notice with
			// return 1 is the failure pattern every check method here follows.
			String noticeMsg=EnoviaResourceBundle.getProperty(context,"emxEnterpriseChangeMgtStringResource",context.getLocale(),"UnifiedChangeMgt.ChangeRequest.Notice.OnHold");
			MqlUtil.mqlCommand(context,"notice $1",new String[]{noticeMsg});
			_log.trace("checkIfOnHoldCR failed");
			return 1;
		}
		return 0;
	}
	
	public int setStartDateCR(Context context, String args[])throws Exception {
		_log.trace("setStartDateCR start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		// The date logic sits in ChangeRequest.setStartDate; this wrapper returns 0 unless that
		// call throws.
		cr.setStartDate(context);
		_log.trace("setStartDateCR end");
		return 0;
	}
	
	public int checkAffectedItemsAndChangeAnalysisesCR(Context context, String args[]) throws Exception {
		_log.trace("checkAffectedItemsAndChangeAnalysisesCR start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		// A request of the Simple analysis type returns 0 before the service runs, so only other
		// analysis types are checked for affected items and change analyses.
		if (cr.getAnalysisType() == IChangeRequest.AnalysisType.Simple) {
			return 0;
		}
		ECMReport report=ChangeRequestServices.checkAffectedItemsAndChangeAnalysises(context, cr);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			String noticeString = report.getReportNotice();
			MqlUtil.mqlCommand(context, "notice $1", new String[]{ noticeString });
			_log.trace("checkAffectedItemsAndChangeAnalysisesCR failed");
			_log.trace("checkAffectedItemsAndChangeAnalysisesCR end: {}", args[0]);
			return 1;
		}
	}
	
	public int freezeChangeAnalysisCR(Context context, String args[]) throws Exception {
		_log.trace("freezeEveryChangeAnalysisesCR start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		// This test is the reverse of the one in checkAffectedItemsAndChangeAnalysisesCR: freezing
		// runs only for the Simple analysis type, and every other type returns 0 untouched.
		if (cr.getAnalysisType() != IChangeRequest.AnalysisType.Simple) {
			return 0;
		}
		ChangeRequestServices.freezeChangeAnalysisesCR(context, cr);
		return 0;
	}
	
	public int unfreezeChangeAnalysisCR(Context context, String args[]) throws Exception {
		_log.trace("unfreezeEveryChangeAnalysisesCR start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		// Same guard as freezeChangeAnalysisCR, so freeze and unfreeze act on the same set of
		// requests.
		if (cr.getAnalysisType() != IChangeRequest.AnalysisType.Simple) {
			return 0;
		}
		ChangeRequestServices.unfreezeChangeAnalysisesCR(context, cr);
		return 0;
	}

	public int checkForRouteTemplateCR(Context context, String args[]) throws Exception {
		_log.trace("checkForRouteTemplateCR start: {}", args[0]);
		return 0;
	}
	
	public int createApprovalRouteCR(Context context, String args[]) throws Exception {
		_log.trace("createApprovalRouteCR start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		cr.createApprovalRoutes(context);
		_log.trace("createApprovalRouteCR end");
		return 0;
	}

	public int stopApprovalRouteCR(Context context, String args[]) throws Exception {
		_log.trace("stopApprovalRouteCR (changed to completion for harmony) start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		// The symbolic name state_InApproval is resolved against the request's own policy to get
		// the real state name, so this works whatever that policy calls the state; the routes on
		// that state are completed, not stopped.
		cr.completeRouteOnState(context, PropertyUtil.getSchemaProperty(context, "policy", cr.getPolicy(), "state_InApproval"));
		_log.trace("stopApprovalRouteCR (changed to completion for harmony) end: {}", args[0]);
		return 0;
	}
	
	public int checkForRouteCompletedCR(Context context, String args[]) throws Exception {
		_log.trace("checkForRouteCompletedCR start: {}", args[0]);
		// The report is built before the skip test, so on the skip path it is simply discarded.
		ECMReport report = new ECMReport();		
		//skip the Route Completed Check when requested through custom data
		if(context.getCustomData("Skip Route Check") != null && context.getCustomData("Skip Route Check").equals("TRUE"))
			return 0;
			
		// Reached only when the "Skip Route Check" custom data is absent or differs from "TRUE" in
		// a case-sensitive compare; the service fills the report passed in instead of returning
		// one.
		ChangeRequestServices.checkForRouteCompletedCR(context, args[0], report);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			String noticeString = report.getReportNotice();
			MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
			_log.trace("checkForRouteCompletedCR failed");
			_log.trace("checkForRouteCompletedCR end");
			return 1;
		}
	}
	
	
	public int completeChangeAnalysisesCR(Context context, String args[]) throws Exception {
		_log.trace("completeChangeAnalysisesCR start: {}", args[0]);
		// The service takes the id string, so no ChangeRequest wrapper is built here.
		ChangeRequestServices.completeChangeAnalysisesCR(context, args[0]);
		_log.trace("completeChangeAnalysisesCR end");
		return 0;
	}
	
	public int checkImplementingChangesCR(Context context, String args[]) throws Exception {
		_log.trace("checkImplementingChangesCR start: {}", args[0]);
		ECMReport report = new ECMReport();
		// The service writes its findings into the report; any error blocks with a notice and
		// return 1.
		ChangeRequestServices.checkImplementingChangesCR(context, args[0], report);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			String noticeString = report.getReportNotice();
			MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
			_log.trace("checkImplementingChangesCR end");
			return 1;
		}
	}
	
	public int setCompletionDateCR(Context context, String args[]) throws Exception {
		_log.trace("setCompletionDateCR start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		// Completion date logic lives in ChangeRequest.setCompletionDate; this returns 0 unless it
		// throws.
		cr.setCompletionDate(context);
		_log.trace("setCompletionDateCR end");
		return 0;
		
	}	
	
	public int ownershipChangeActionCR(Context context,String args[]) throws Exception {
		// args[1] is the former owner's user name and args[2] the changed property; the compare
		// below ignores case, so "Owner" or "OWNER" also proceed.
		_log.trace("entering ownershipChangeActionCR for id {}, former owner: {} and action {}", args[0],args[1],args[2]);
		// we react only in case of owner change
		if(!args[2].equalsIgnoreCase("owner")) {
			return 0;
		}
		
		// we check the BO policy
		String policy = new BusinessObject(args[0]).select(context, "policy");
		_log.trace("policy : {}",policy);
		// Only an exact policy match of "Request For Change" is handled; any other policy, or a
		// null select, falls through to return 0 with nothing changed.
		if(policy != null && policy.equals("Request For Change"))
		{
			ChangeRequest cr = new ChangeRequest(context, args[0]);
			ECMReport report = new ECMReport();

			ChangeRequestServices.checkChangeRequestOwnershipValidity(context, cr, report);

			// The validity report goes to flushErrors rather than into a notice and return code,
			// so this method never returns 1 for it itself.
			report.flushErrors();

			// The SOV entry passes from the former owner named in args[1] to the current owner
			// before followers and routes are revisited.
			cr.removeSOVForUser(context, args[1]);
			cr.addSOVForOwner(context);
			
			// we add the former owner as a new follower
			if(!cr.getFollowers(context).contains(args[1])) {
				// Both steps run only when the former owner is not yet a follower; the MQL line
				// then adds an ownership entry with organization "-" and project args[1] plus
				// "_PRJ" (user A gives A_PRJ), commented Follower_Access and granting read and
				// show.
				JPO.invoke(context, "UnifiedChangeCommonTriggers", null, "addFollower", new String[]{args[0],args[1]});
				MqlUtil.mqlCommand(context, "mod bus $1 add ownership $2 $3 for $4 as $5,$6", true, new String[]{args[0],"-", args[1]+"_PRJ","Follower_Access", "read", "show"});
			}
			
			// we reassess the approval routes ownership members
			String newOwner = null;
			CRPeople people = cr.getPeople(context);
			// the route owner expression decides whether the owner owns the routes
			if (PLMJUnifiedChangeUtils.getECMChangeRequestRouteOwnerExpression(context)) {
				newOwner = people.getOwner().getName();
			}
			else if(people!= null && people.getChangeCoordinator() != null)
			{
				newOwner = people.getChangeCoordinator().getName();
			}
			else
			{
				newOwner = people.getOwner().getName();
			}
			// A null or empty name leaves the route ownership as it was.
			if (newOwner != null && !newOwner.isEmpty())
			{
				cr.updateApprovalRoutesOwnershipVector(context, newOwner);	
			}
			
			
			// we reassess the RACI stamp
			cr.updateRACIStamp(context, ChangeRequest.Stamps.PEOPLE);
			_log.trace("ending ownershipChangeActionCR for id {}, former owner: {} and action {}", args[0],args[1],args[2]);
		}
		return 0;
	}
	
	public int createChangeOrderAtApproval(Context context, String args[]) throws Exception {
		_log.trace("createChangeOrderAtApproval start: {}", args[0]);
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		cr.createDefaultImplementingChangeOrder(context);
		_log.trace("createChangeOrderAtApproval end");
		return 0;
	}
	
	public int promoteParentCrToInApproval(Context context, String args[]) throws Exception {
		_log.trace("promoteParentCrToInApproval start: {}",  args[0] );
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		// The id goes both to the wrapper and to the promotion call.
		cr.promoteChangeRequestToInApprovalIfConditionsAreMet(context, args[0]);
		_log.trace("promoteParentCrToInApproval end");
		return 0;
	}
	
	public int promoteSubCrsToApproved(Context context, String args[]) throws Exception {
		_log.trace("promoteSubCrsToApproved start: {} ",  args[0] );
		// Works from the id alone; the service handles the sub requests and this always returns 0
		// unless it throws.
		ChangeRequestServices.promoteSubChangeRequestsToApproved(context, args[0]);
		return 0;
	}
	
	public int checkDecompositionStatus(Context context, String args[]) throws Exception {
		_log.trace("checkDecompositionStatus start: {}",  args[0] );
		// isChangeRequestTransitionAllowed returns the report. Its error set alone decides between
		// 0 and 1.
		//args[0]=ChangeRequest id, args[1]=targeted status, args[2]=back or forward promotion
		ECMReport report = ChangeRequestServices.isChangeRequestTransitionAllowed(context,args[0],args[1],args[2]);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			_log.trace("checkDecompositionStatus error");
			String noticeString = report.getReportNotice();
			_log.trace("notice : {}" ,noticeString);
			MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
			return 1;
		}
	}
	
	// ChangeRequest deletion
	public int checkIfConnectedSubCrOrCha(Context context, String args[]) throws Exception {
		_log.trace("checkIfConnectedSubCrOrCha start: {}",  args[0] );
		ChangeRequest cr = new ChangeRequest(context, args[0]);
		
		// a CR governing other CR(s) can't be deleted
		if (!cr.getGovernedChangeRequestsIds(context).isEmpty())
		{
			_log.trace("Has governed Change Request");
			String noticeStr = ChangeCommonServices.getFormattedNoticeFromChangeObjectId (context, args[0], "emxEnterpriseChangeMgtStringResource", "UnifiedChangeMgt.ChangeRequest.Notice.DeletionOfCrWithGovernedCrsNotAllowed");
			MqlUtil.mqlCommand( context,"notice $1", new String[]{noticeStr});
			return 1;
		}
		
		// a CR having CHA can't be deleted
		if (!cr.getConnectedChangeAnalysises(context).isEmpty() || !cr.getConnectedDispatchedChangeAnalyses(context).isEmpty() || !cr.getConnectedRefinedChangeAnalyses(context).isEmpty()) {
			_log.trace("Has Impact Analysis");
			String noticeStr = ChangeCommonServices.getFormattedNoticeFromChangeObjectId (context, args[0], "emxEnterpriseChangeMgtStringResource", "UnifiedChangeMgt.ChangeRequest.Notice.DeletionOfCrOwningIANotAllowed");
			MqlUtil.mqlCommand( context,"notice $1", new String[]{noticeStr});
			return 1;
		}
	
		_log.trace("checkIfConnectedSubCrOrCha end: {}",  args[0] );
		return 0;
	}
	
	//Change order
	public int checkIfOnHoldCO(Context context, String args[])throws Exception {
		_log.trace("checkIfOnHoldCO start: {}", args[0]);
		// Check methods wrap the order through a BusinessObject, the date setters through the id
		// string; both take args[0].
		ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
		
		if (co.isOnHold(context))
		{
			String noticeMsg=EnoviaResourceBundle.getProperty(context,"emxEnterpriseChangeMgtStringResource",context.getLocale(),"UnifiedChangeMgt.ChangeOrder.Notice.OnHold");
			MqlUtil.mqlCommand(context,"notice $1",new String[]{noticeMsg});
			_log.trace("checkIfOnHoldCO failed");
			return 1;
		}
		return 0;
	}
	
	public int setStartDateCO(Context context, String args[])throws Exception {
		_log.trace("setStartDateCO start: {}", args[0]);
		ChangeOrder co = new ChangeOrder(context, args[0]);
		co.setStartDate(context);
		_log.trace("setStartDateCO end");		
		return 0;
	}
	
	public int CheckGovernedChangesBeforeApprovalCO(Context context, String args[]) throws Exception {
		_log.trace("CheckGovernedChangesBeforeApprovalCO start: {}", args[0]);
		ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
		ECMReport report = new ECMReport();
		
		// The service records each failing governed change in the report; any error blocks
		// approval.
		ChangeOrderServices.checkAllGovernedChangeApprovedOrBeyond(context, co, report);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			String noticeString = report.getReportNotice();
			MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
			_log.trace("CheckGovernedChangesBeforeApprovalCO failed");
			return 1;
		}
	}
	
	public int checkGoverningChangeAtLeastInWork(Context context, String args[]) throws Exception {
		_log.trace("checkGoverningChangeAtLeastInWork start: {}", args[0]);
		ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
		ECMReport report = new ECMReport();
		
		// Fails when the service records that the parent order is not yet at least in work.
		ChangeOrderServices.checkParentCOAtLeastInWork(context, co, report);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			String noticeString = report.getReportNotice();
			MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
			_log.trace("checkGoverningChangeAtLeastInWork failed");
			return 1;
		}
	}
	
	public int createApprovalRouteCO(Context context, String args[]) throws Exception {
		//RPE check for skipping approval routes
		String skipCheckRPE = PropertyUtil.getGlobalRPEValue(context, "SKIP_APPROVAL_RTP_CO_CONNECTION_CHECK");
		_log.trace("RPECOApproval start: {}", skipCheckRPE);
		
		if(!"true".equalsIgnoreCase(skipCheckRPE))
		{
			_log.trace("createApprovalRouteCO start: {}", args[0]);
			ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
			co.createApprovalRoutes(context);
			_log.trace("createApprovalRouteCO end");
		}
		return 0;
	}
	
	public int stopApprovalRouteCO(Context context, String args[]) throws Exception {
		_log.trace("stopApprovalRouteCO (changed to completion for harmony) start: {}", args[0]);
		ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
		// Same state resolution as stopApprovalRouteCR, using the order's policy.
		co.completeRouteOnState(context, PropertyUtil.getSchemaProperty(context, "policy", co.getPolicy(), "state_InApproval"));
		_log.trace("stopApprovalRouteCO (changed to completion for harmony) end");
		return 0;
	}
	
	public int checkForRouteCompletedCO(Context context, String args[]) throws Exception {
		//RPE check for skipping approval routes
		String skipCheckRPE = PropertyUtil.getGlobalRPEValue(context, "SKIP_APPROVAL_RTP_CO_CONNECTION_CHECK");
		_log.trace("RPECOApproval start: {}", skipCheckRPE);
		
		if("true".equalsIgnoreCase(skipCheckRPE))
		{
			return 0;
		}
		else
		{
			_log.trace("checkForRouteCompletedCO start: {}", args[0]);
			ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
			ECMReport report = new ECMReport();

			ChangeOrderServices.checkAllApprovalRoutesComplete(context, co, report);
			if (report.errorIsEmpty()) {
				return 0;
			} else {
				String noticeString = report.getReportNotice();
				MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
				_log.trace("checkForRouteCompletedCO failed");
				return 1;
			}
		}
	}
	
	public int AutoPromoteIfHeadOfDecompositionCO(Context context, String args[]) throws Exception {
		_log.trace("AutoPromoteIfHeadOfDecompositionCO start: {}", args[0]);
		ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
		String governingCoId = co.getGoverningChangeOrderId(context);
		// Promotion happens only for an order with no governing order (null or empty id) whose
		// dependency check passes; because of &&, the dependency check is not run when a governing
		// order exists.
		if ((governingCoId == null || governingCoId.isEmpty()) && ChangeOrderServices.checkDependenciesForAutoPromotionToComplete(context, co)) {
			co.getBusinessObject().promote(context);
		}
		return 0;
	}
	
	public int checkGoverningChangeForDemoteApprovedCO(Context context, String args[]) throws Exception {
		_log.trace("checkGoverningChangeForDemoteApprovedCO start: {}", args[0]);
		ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
		ECMReport report = new ECMReport();
		
		// Guards a demotion from approved: fails when the service finds the parent order past in
		// work.
		ChangeOrderServices.checkParentCOInWorkOrBefore(context, co, report);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			String noticeString = report.getReportNotice();
			MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
			_log.trace("checkGoverningChangeForDemoteApprovedCO failed");
			return 1;
		}
	}

	public int setCompletionDateCO(Context context, String args[]) throws Exception {
		_log.trace("setCompletionDateCO start: {}", args[0]);
		ChangeOrder co = new ChangeOrder(context, args[0]);
		// Date logic lives in ChangeOrder.setCompletionDate.
		co.setCompletionDate(context);
		_log.trace("setCompletionDateCO end");
		return 0;
		
	}	
	
	public int CompleteChangeCO(Context context, String args[]) throws Exception {
		_log.trace("CompleteChangeCO start: {}", args[0]);
		int result=0;
		
		try {
			String coId=args[0];
			
			//Check enrich & applicability on governing changes, promote to complete
			ChangeDependenciesFactory.getChangeDependenciesServices().checkEnrichAndPromoteAllChangesAtCompletionFromOriginChange(context, coId);
		}

		catch (Exception ex) {
			_log.catching(ex);
			result=1;
		}
		
		_log.trace("CompleteChangeCO end: {}", args[0]);
		return result;
	}
	
	// Governing Change deletion
	public int checkNoGovernedChangeBeforeDeletionCO(Context context, String args[]) throws Exception {
		_log.trace("checkNoGovernedChangeBeforeDeletionCO start: {}",  args[0] );
		ChangeOrder co = new ChangeOrder(context, new BusinessObject(args[0]));
		int result = 0;
		// deletion is allowed only if all sub COs are deleted
		if (ChangeOrderServices.checkContainGovernedChange(context, co)) {
			result = 1;
		}
		_log.trace("checkNoGovernedChangeBeforeDeletionCO end");
		return result;
	}
	
	public int ownershipChangeActionCO(Context context, String args[]) throws Exception {
		_log.trace("entering ownershipChangeActionCO for id {}, former owner: {} and action {}", args[0],args[1],args[2]);
		// we react only in case of owner change
		if(!args[2].equalsIgnoreCase("owner")) {
			return 0;
		}
		// Custom data "DefaultCOCreationForCR" equal to "TRUE" (case-sensitive) skips the whole
		// reaction, before the policy is even read.
		if(context.getCustomData("DefaultCOCreationForCR") != null && context.getCustomData("DefaultCOCreationForCR").equals("TRUE"))
			return 0;
		// we check the BO policy
		String policy = new BusinessObject(args[0]).select(context, "policy");	
		_log.trace("policy : {}",policy);
		// Only the "Fast track Change" policy is handled; unlike ownershipChangeActionCR there is
		// no validity check, SOV move or RACI stamp, while the follower and route-owner steps
		// match, using the change order route owner expression.
		if(policy != null && policy.equals("Fast track Change")) {
			ChangeOrder co = new ChangeOrder(context, args[0]);
			
			// we add the former owner as a new follower
			if(!co.getFollowers(context).contains(args[1])) {
				JPO.invoke(context, "UnifiedChangeCommonTriggers", null, "addFollower", new String[]{args[0],args[1]});
				MqlUtil.mqlCommand(context, "mod bus $1 add ownership $2 $3 for $4 as $5,$6", true, new String[]{args[0],"-", args[1]+"_PRJ","Follower_Access", "read", "show"});
			}
			
			// we reassess the approval routes ownership members
			String newOwner = null;
			COPeople people = co.getPeople(context);
			// the route owner expression decides whether the owner owns the routes
			if (PLMJUnifiedChangeUtils.getECMChangeOrderRouteOwnerExpression(context)) {
				newOwner = people.getOwner().getName();
			}
			else if(people!= null && people.getChangeCoordinator() != null)
			{
				newOwner = people.getChangeCoordinator().getName();
			}
			else
			{
				newOwner = people.getOwner().getName();
			}
			if (newOwner != null && !newOwner.isEmpty())
			{
				co.updateApprovalRoutesOwnershipVector(context, newOwner);	
			}
			
			_log.trace("ending ownershipChangeActionCO for id {}, former owner: {} and action {}", args[0],args[1],args[2]);
		}
		return 0;
	}
	
	
	//Change analysis
	public int checkIfOnHoldCHA(Context context, String args[])throws Exception {		
		_log.trace("checkIfOnHoldCHA start: {}", args[0]);
		ChangeAnalysis cha = new ChangeAnalysis(context, args[0]);
		
		if (cha.isOnHold(context))
		{
			// Same notice pattern as the request and order checks, with the change analysis
			// resource key.
			String noticeMsg=EnoviaResourceBundle.getProperty(context,"emxEnterpriseChangeMgtStringResource",context.getLocale(),"UnifiedChangeMgt.ChangeAnalysis.Notice.OnHold");
			MqlUtil.mqlCommand(context,"notice $1",new String[]{noticeMsg});
			_log.trace("checkIfOnHoldCHA failed");
			return 1;
		}
		return 0;
	}
	
	public int invertChaParentCrAndDipsatchCrsRelType(Context context, String args[]) throws Exception {
		_log.trace("invertChaParentCrAndDipsatchCrsRelType start: {}", args[0]);
		// The service takes the analysis id and inverts the relationships between it and its
		// parent and dispatched requests.
		ChangeRequestServices.invertChaCrRels(context, args[0]);
		_log.trace("invertChaParentCrAndDipsatchCrsRelType end");
		return 0;
	}

	public int setCompletionDateChangeAnalysis(Context context, String args[])throws Exception {
		_log.trace("setCompletionDateChangeAnalysis start: {}", args[0]);
		BusinessObject cha = new BusinessObject(args[0]);
		// The current time at trigger run, formatted in the generic form DateFormatUtil produces,
		// becomes the attribute's string value.
		String parsedDate = DateFormatUtil.parseDateIntoGeneric(new Date());
		_log.trace("parsedDate {}", parsedDate);
		// The attribute name comes from PLMJUnifiedChangeUtils; the type is opened against the
		// context before the Attribute is built from it.
		AttributeType actualDateType = new AttributeType(PLMJUnifiedChangeUtils.getAttribute_AbstractChangeAnalysisCompletionDateActual(context));
		actualDateType.open(context);
		Attribute actualDate = new Attribute(actualDateType, parsedDate);
		AttributeList attributes = new AttributeList();
		attributes.add(actualDate);
		// setAttributes stages the list and update writes it to the object.
		cha.setAttributes(context, attributes);
		cha.update(context);
		_log.trace("setCompletionDateChangeAnalysis ends: {}", args[0]);		
		return 0;
	}
	// check the associated changes before the decision release
	public int checkDecisionAndChangePromotionToRelease (Context context, String args[]) throws Exception {
		_log.trace("checkDecisionAndChangePromotionToRelease JPO start for {}", args[0]);
		ECMDecision decision = new ECMDecision(context, args[0]);
		ECMReport report = new ECMReport();
		// The decision fills the report while checking its associated changes; any error blocks
		// the release.
		decision.checkAssociatedChangesForDecisionRelease(context, report);
		if (report.errorIsEmpty()) {
			return 0;
		} else {
			_log.trace("Errors found");
			String noticeString = report.getReportNotice();
			_log.trace("notice: {}", noticeString);
			MqlUtil.mqlCommand(context, "notice $1", new String[]{noticeString});
			return 1;
		}
	}
	// push the decision applicability on the associated changes
	public int propagateDecisionApplicabilityOnChangeObjects (Context context, String args[]) throws Exception {
		_log.trace("propagateDecisionApplicabilityOnChangeObjects JPO start for {}", args[0]);
		ECMDecision decision = new ECMDecision(context, args[0]);
		// Pushes the decision's applicability onto its associated changes and always returns 0
		// unless it throws.
		decision.pushAssociatedApplicabilityOnDecisionrelease(context);
		_log.trace("propagateDecisionApplicabilityOnChangeObjects JPO end for {}", args[0]);
		return 0;
	}

}
