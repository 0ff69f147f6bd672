/*
 * Fires the change request and change analysis triggers of ChangeGovernanceTriggers on objects
 * built in the shared context. It asserts return codes, queued notices, and the changes left on
 * attributes, states, routes and ownership. Besides Governed Change trees of requests, the tests
 * link analyses, affected items and implementing orders to a request. Some triggers are steered
 * through the Analysis Type attribute, context custom data and RPE values.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import matrix.db.BusinessObject;

import org.junit.Test;

public class ChangeRequestTriggersTest extends TriggerTestBase {
	@Test
	public void onHoldChangeRequestAndAnalysisAreRefusedWithTheirNotice() throws Exception {
		BusinessObject cr = cr("CR-1"), cha = cha("CHA-1");
		assertEquals(0, fire("checkIfOnHoldCR", cr));
		cr.setAttributeValue(context, "On Hold", "TRUE");
		cha.setAttributeValue(context, "On Hold", "TRUE");
		assertEquals(1, fire("checkIfOnHoldCR", cr));
		assertEquals(1, fire("checkIfOnHoldCHA", cha));
		assertEquals(List.of("The change request is on hold.", "The change analysis is on hold."), context.getNotices());
	}

	@Test
	public void datesAreSetInTheGenericFormat() throws Exception {
		BusinessObject cr = cr("CR-1"), cha = cha("CHA-1");
		fire("setStartDateCR", cr);
		fire("setCompletionDateCR", cr);
		assertEquals(0, fire("setCompletionDateChangeAnalysis", cha));
		assertTrue(get(cr, "attribute[Actual Start Date]").matches(GENERIC_DATE));
		assertTrue(get(cr, "attribute[Actual Completion Date]").matches(GENERIC_DATE));
		assertTrue(get(cha, "attribute[Actual Completion Date]").matches(GENERIC_DATE));
	}

	@Test
	public void affectedItemsAndAnalysesAreCheckedUnlessSimple() throws Exception {
		BusinessObject cr = cr("CR-1");
		cr.setAttributeValue(context, "Analysis Type", "Simple");
		// A Simple request passes with nothing linked, while a Detailed one needs at least one
		// affected item and one change analysis.
		assertEquals(0, fire("checkAffectedItemsAndChangeAnalysisesCR", cr));
		cr.setAttributeValue(context, "Analysis Type", "Detailed");
		assertEquals(1, fire("checkAffectedItemsAndChangeAnalysisesCR", cr));
		// Both problems come back as one notice joined by a newline, not as two notices.
		assertEquals(List.of("Change Request CR-1 has no affected item\nChange Request CR-1 has no change analysis"), context.getNotices());
		cr.connect(context, "Change Affected Item", co("CO-1"));
		cr.connect(context, "Change Analysis", cha("CHA-1"));
		assertEquals(0, fire("checkAffectedItemsAndChangeAnalysisesCR", cr));
	}

	@Test
	public void onlySimpleRequestsFreezeAndUnfreezeTheirAnalyses() throws Exception {
		BusinessObject cr = cr("CR-1"), cha = cha("CHA-1");
		cr.connect(context, "Change Analysis", cha);
		cr.setAttributeValue(context, "Analysis Type", "Detailed");
		fire("freezeChangeAnalysisCR", cr);
		// A Detailed request leaves the analysis untouched, so Frozen selects as the empty string;
		// only a Simple request freezes it.
		assertEquals("", get(cha, "attribute[Frozen]"));
		cr.setAttributeValue(context, "Analysis Type", "Simple");
		fire("freezeChangeAnalysisCR", cr);
		assertEquals("TRUE", get(cha, "attribute[Frozen]"));
		// Unfreezing writes FALSE rather than clearing the attribute.
		assertEquals(0, fire("unfreezeChangeAnalysisCR", cr));
		assertEquals("FALSE", get(cha, "attribute[Frozen]"));
	}

	@Test
	public void approvalRouteIsCreatedCheckedAndCompletedOnInApproval() throws Exception {
		BusinessObject cr = in("In Approval", cr("CR-1"));
		assertEquals(0, fire("checkForRouteTemplateCR", cr));
		assertEquals(0, fire("createApprovalRouteCR", cr));
		BusinessObject route = new BusinessObject(cr.getRelatedIds(context, "Object Route", true).get(0));
		// The route's base state is the state the request was in when the route was created.
		assertEquals("In Approval", get(route, "attribute[Route Base State]"));
		assertEquals(1, fire("checkForRouteCompletedCR", cr));
		assertEquals(List.of("Route Approval of CR-1 is not Complete"), context.getNotices());
		// The Skip Route Check custom data at TRUE bypasses the open route; set back to FALSE, the
		// check applies again.
		context.setCustomData("Skip Route Check", "TRUE");
		assertEquals(0, fire("checkForRouteCompletedCR", cr));
		context.setCustomData("Skip Route Check", "FALSE");
		fire("stopApprovalRouteCR", cr);
		assertEquals("Complete", get(route, "current"));
		assertEquals(0, fire("checkForRouteCompletedCR", cr));
	}

	@Test
	public void analysesAreCompletedAndImplementingOrdersChecked() throws Exception {
		BusinessObject cr = cr("CR-1"), cha = cha("CHA-1"), co = co("CO-1");
		cr.connect(context, "Change Analysis", cha);
		cr.connect(context, "Implementing Change", co);
		// Analyses on Change Analysis are completed, while implementing orders are only checked,
		// so CO-1, still in its first state, is refused.
		fire("completeChangeAnalysisesCR", cr);
		assertEquals("Complete", get(cha, "current"));
		assertEquals(1, fire("checkImplementingChangesCR", cr));
		assertEquals(List.of("Change Order CO-1 is not Complete"), context.getNotices());
		in("Complete", co);
		assertEquals(0, fire("checkImplementingChangesCR", cr));
	}

	@Test
	public void ownerChangeSwapsSovAddsFollowerAndHandsRoutesToTheCoordinator() throws Exception {
		BusinessObject cr = in("In Approval", cr("CR-1"));
		cr.setAttributeValue(context, "Change Coordinator", "carol");
		fire("createApprovalRouteCR", cr);
		// getOwnership hands back the live list, so this adds an Owner_Access all entry for alice
		// before the owner becomes dave.
		cr.getOwnership(context).add(List.of("-", "alice_PRJ", "Owner_Access", "all"));
		cr.setOwner(context, "dave");
		assertEquals(0, fire("ownershipChangeActionCR", cr.getObjectId(), "alice", "owner"));
		// The action moves the Owner_Access entry to the new owner dave and gives alice, the
		// second argument, a Follower_Access read,show entry.
		assertEquals(List.of(List.of("-", "dave_PRJ", "Owner_Access", "all"), List.of("-", "alice_PRJ", "Follower_Access", "read,show")),
				cr.getOwnership(context));
		assertEquals("alice", get(cr, "attribute[Followers]"));
		BusinessObject route = new BusinessObject(cr.getRelatedIds(context, "Object Route", true).get(0));
		assertEquals("carol", get(route, "owner"));
		assertTrue(get(cr, "attribute[RACI Stamp]").startsWith("PEOPLE "));
		setRPE("ECMChangeRequestRouteOwner", "true");
		fire("ownershipChangeActionCR", cr.getObjectId(), "alice", "owner");
		assertEquals("dave", get(route, "owner"));
		// Followers stays alice, not alice,alice, so the second fire adds no follower again, while
		// the RPE gives the route to dave.
		assertEquals("alice", get(cr, "attribute[Followers]"));
	}

	@Test
	public void ownershipActionIgnoresOtherFieldsAndPolicies() throws Exception {
		BusinessObject cr = cr("CR-1"), co = co("CO-1");
		// A field other than owner, or a change order's id, leaves ownership, RACI Stamp and
		// Followers untouched.
		fire("ownershipChangeActionCR", cr.getObjectId(), "alice", "policy");
		fire("ownershipChangeActionCR", co.getObjectId(), "bob", "owner");
		assertTrue(cr.getOwnership(context).isEmpty() && co.getOwnership(context).isEmpty());
		assertEquals("", get(cr, "attribute[RACI Stamp]") + get(co, "attribute[Followers]"));
	}

	@Test
	public void approvalCreatesOneImplementingOrder() throws Exception {
		BusinessObject cr = cr("CR-1");
		fire("createChangeOrderAtApproval", cr);
		// Fired twice, the trigger still leaves one implementing order, under Fast track Change
		// and owned by the request's owner alice.
		fire("createChangeOrderAtApproval", cr);
		List<String> orders = cr.getRelatedIds(context, "Implementing Change", true);
		assertEquals(1, orders.size());
		BusinessObject co = new BusinessObject(orders.get(0));
		assertEquals("Fast track Change|alice", get(co, "policy") + "|" + get(co, "owner"));
	}

	@Test
	public void decompositionPromotesParentToInApprovalAndSubsToApproved() throws Exception {
		BusinessObject parent = in("Evaluate", cr("CR-P")), sub1 = in("In Approval", cr("CR-1")), sub2 = in("Evaluate", cr("CR-2"));
		parent.connect(context, "Governed Change", sub1);
		parent.connect(context, "Governed Change", sub2);
		// The parent stays in Evaluate while any governed request is short of In Approval, and
		// moves once the last one reaches it.
		fire("promoteParentCrToInApproval", sub1);
		assertEquals("Evaluate", get(parent, "current"));
		in("In Approval", sub2);
		fire("promoteParentCrToInApproval", sub2);
		assertEquals("In Approval", get(parent, "current"));
		in("Evaluate", sub2 = cr("CR-3"));
		parent.connect(context, "Governed Change", sub2);
		// CR-3 is linked while still in Evaluate, so promoting the subs moves CR-1 from In
		// Approval to Approved and leaves CR-3 where it is.
		fire("promoteSubCrsToApproved", parent);
		assertEquals("Approved|Evaluate", get(sub1, "current") + "|" + get(sub2, "current"));
	}

	@Test
	public void decompositionStatusRefusesTransitionsPastTheSubRequests() throws Exception {
		BusinessObject parent = cr("CR-P"), sub = in("In Approval", cr("CR-1"));
		parent.connect(context, "Governed Change", sub);
		// Arguments are the request id, the target state and the direction. Going forward, the
		// parent may not pass a sub-request's state, so Approved is refused. Going back, it may
		// not go below it, so Evaluate is refused.
		assertEquals(0, fire("checkDecompositionStatus", parent.getObjectId(), "In Approval", "forward"));
		assertEquals(1, fire("checkDecompositionStatus", parent.getObjectId(), "Approved", "forward"));
		assertEquals(0, fire("checkDecompositionStatus", parent.getObjectId(), "In Approval", "back"));
		assertEquals(1, fire("checkDecompositionStatus", parent.getObjectId(), "Evaluate", "back"));
		assertEquals(List.of("Change Request CR-1 is before Approved", "Change Request CR-1 is beyond Evaluate"), context.getNotices());
	}

	@Test
	public void requestWithSubRequestsOrAnalysesCannotBeDeleted() throws Exception {
		BusinessObject cr = cr("CR-1"), parent = cr("CR-P"), dispatcher = cr("CR-D");
		// A lone request passes, while governing a request or dispatching an analysis blocks
		// deletion, each with its own notice.
		assertEquals(0, fire("checkIfConnectedSubCrOrCha", cr));
		parent.connect(context, "Governed Change", cr);
		dispatcher.connect(context, "Dispatched Change Analysis", cha("CHA-1"));
		assertEquals(1, fire("checkIfConnectedSubCrOrCha", parent));
		assertEquals(1, fire("checkIfConnectedSubCrOrCha", dispatcher));
		assertEquals(List.of("Change request CR-P governs other change requests and cannot be deleted.",
				"Change request CR-D has change analyses and cannot be deleted."), context.getNotices());
	}

	@Test
	public void analysisParentAndDispatchRelationshipsAreInverted() throws Exception {
		BusinessObject cha = cha("CHA-1"), parent = cr("CR-P"), dispatched = cr("CR-D");
		parent.connect(context, "Change Analysis", cha);
		dispatched.connect(context, "Dispatched Change Analysis", cha);
		fire("invertChaParentCrAndDipsatchCrsRelType", cha);
		// Read from the analysis's side, the two links have swapped ends: Change Analysis now
		// comes from CR-D and Dispatched Change Analysis from CR-P.
		assertEquals(List.of(dispatched.getObjectId()), cha.getRelatedIds(context, "Change Analysis", false));
		assertEquals(List.of(parent.getObjectId()), cha.getRelatedIds(context, "Dispatched Change Analysis", false));
	}
}
