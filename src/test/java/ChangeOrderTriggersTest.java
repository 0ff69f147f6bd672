/*
 * Fires the change order triggers of ChangeGovernanceTriggers on orders built in the shared
 * context. It then asserts the returned code, which is 1 where a check refuses, the notices queued
 * on the context, and the states, attributes and route owners left behind. Each test builds its
 * own Governed Change tree, from governing to governed order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import matrix.db.BusinessObject;

import org.junit.Test;

/**
 * JUnit makes a new instance per test, so each test has its own context with no notices from
 * earlier tests.
 */
public class ChangeOrderTriggersTest extends TriggerTestBase {
	@Test
	public void onHoldOrderIsRefusedAndDatesAreSet() throws Exception {
		BusinessObject co = co("CO-1");
		assertEquals(0, fire("checkIfOnHoldCO", co));
		co.setAttributeValue(context, "On Hold", "TRUE");
		assertEquals(1, fire("checkIfOnHoldCO", co));
		assertEquals(List.of("The change order is on hold."), context.getNotices());
		fire("setStartDateCO", co);
		fire("setCompletionDateCO", co);
		// The two dates are joined and must match the generic format twice in a row, so an empty
		// value in either fails.
		assertTrue((get(co, "attribute[Actual Start Date]") + get(co, "attribute[Actual Completion Date]")).matches("(" + GENERIC_DATE + "){2}"));
	}

	@Test
	public void governedOrdersMustBeApprovedBeforeApproval() throws Exception {
		BusinessObject co = co("CO-1"), sub = co("CO-2");
		co.connect(context, "Governed Change", sub);
		// The check refuses while CO-2 is still in its first state, with a notice naming CO-2, and
		// passes once CO-2 is Approved.
		assertEquals(1, fire("CheckGovernedChangesBeforeApprovalCO", co));
		assertEquals(List.of("Change Order CO-2 is not Approved or beyond"), context.getNotices());
		in("Approved", sub);
		assertEquals(0, fire("CheckGovernedChangesBeforeApprovalCO", co));
	}

	@Test
	public void governingOrderStateIsCheckedForWorkAndDemotion() throws Exception {
		BusinessObject parent = co("CO-P"), co = co("CO-1");
		assertEquals(0, fire("checkGoverningChangeAtLeastInWork", co));
		parent.connect(context, "Governed Change", co);
		assertEquals(1, fire("checkGoverningChangeAtLeastInWork", co));
		in("In Work", parent);
		assertEquals(0, fire("checkGoverningChangeAtLeastInWork", co));
		assertEquals(0, fire("checkGoverningChangeForDemoteApprovedCO", co));
		in("In Approval", parent);
		assertEquals(1, fire("checkGoverningChangeForDemoteApprovedCO", co));
		// Notices pile up on the context in firing order, so this list holds the refusals from
		// both checks.
		assertEquals(List.of("Change Order CO-P is not In Work or beyond", "Change Order CO-P is beyond In Work"), context.getNotices());
	}

	@Test
	public void approvalRouteIsCreatedCheckedAndCompletedUnlessSkippedByRpe() throws Exception {
		BusinessObject co = in("In Approval", co("CO-1"));
		setRPE("SKIP_APPROVAL_RTP_CO_CONNECTION_CHECK", "TRUE");
		fire("createApprovalRouteCO", co);
		assertTrue(co.getRelatedIds(context, "Object Route", true).isEmpty());
		setRPE("SKIP_APPROVAL_RTP_CO_CONNECTION_CHECK", "false");
		fire("createApprovalRouteCO", co);
		assertEquals(1, fire("checkForRouteCompletedCO", co));
		assertEquals(List.of("Route Approval of CO-1 is not Complete"), context.getNotices());
		// Mixed-case True also skips the completion check, while the empty value does not, so the
		// last pass comes from stopApprovalRouteCO completing the open route.
		setRPE("SKIP_APPROVAL_RTP_CO_CONNECTION_CHECK", "True");
		assertEquals(0, fire("checkForRouteCompletedCO", co));
		setRPE("SKIP_APPROVAL_RTP_CO_CONNECTION_CHECK", "");
		fire("stopApprovalRouteCO", co);
		assertEquals(0, fire("checkForRouteCompletedCO", co));
	}

	@Test
	public void onlyAHeadOrderWithCompleteGovernedOrdersIsAutoPromoted() throws Exception {
		BusinessObject head = in("Approved", co("CO-H")), sub = in("Approved", co("CO-1"));
		head.connect(context, "Governed Change", sub);
		fire("AutoPromoteIfHeadOfDecompositionCO", sub);
		fire("AutoPromoteIfHeadOfDecompositionCO", head);
		assertEquals("Approved|Approved", get(head, "current") + "|" + get(sub, "current"));
		in("Complete", sub);
		fire("AutoPromoteIfHeadOfDecompositionCO", head);
		assertEquals("Complete", get(head, "current"));
	}

	@Test
	public void completionPromotesGoverningOrdersUpToTheFirstNotReady() throws Exception {
		// CO-T governs CO-M and CO-2, and CO-M governs the Complete CO-1, so completing CO-1
		// promotes CO-M but stops at CO-T, since CO-2 is still In Work.
		BusinessObject top = in("Approved", co("CO-T")), middle = in("Approved", co("CO-M")), origin = in("Complete", co("CO-1"));
		top.connect(context, "Governed Change", middle);
		top.connect(context, "Governed Change", in("In Work", co("CO-2")));
		middle.connect(context, "Governed Change", origin);
		assertEquals(0, fire("CompleteChangeCO", origin));
		assertEquals("Complete|Approved", get(middle, "current") + "|" + get(top, "current"));
		// An id that names no object makes the trigger return 1.
		assertEquals(1, fire("CompleteChangeCO", "no-such-id"));
	}

	@Test
	public void orderGoverningOthersCannotBeDeleted() throws Exception {
		BusinessObject co = co("CO-1");
		assertEquals(0, fire("checkNoGovernedChangeBeforeDeletionCO", co));
		co.connect(context, "Governed Change", co("CO-2"));
		assertEquals(1, fire("checkNoGovernedChangeBeforeDeletionCO", co));
	}

	@Test
	public void ownerChangeAddsFollowerAndHandsRoutesOver() throws Exception {
		BusinessObject co = co("CO-1");
		co.setAttributeValue(context, "Change Coordinator", "carol");
		fire("createApprovalRouteCO", co);
		BusinessObject route = new BusinessObject(co.getRelatedIds(context, "Object Route", true).get(0));
		co.setOwner(context, "dave");
		context.setCustomData("DefaultCOCreationForCR", "TRUE");
		// With DefaultCOCreationForCR at TRUE, the action changes neither Followers nor the route
		// owner.
		fire("ownershipChangeActionCO", co.getObjectId(), "alice", "owner");
		assertEquals("|alice", get(co, "attribute[Followers]") + "|" + get(route, "owner"));
		context.setCustomData("DefaultCOCreationForCR", "FALSE");
		// At FALSE, alice, the second argument, joins Followers with a Follower_Access read,show
		// entry, and the open route, created under alice, passes to the coordinator carol.
		assertEquals(0, fire("ownershipChangeActionCO", co.getObjectId(), "alice", "owner"));
		assertEquals("alice|carol", get(co, "attribute[Followers]") + "|" + get(route, "owner"));
		assertEquals(List.of(List.of("-", "alice_PRJ", "Follower_Access", "read,show")), co.getOwnership(context));
		// With ECMChangeOrderRouteOwner set, the route goes to the current owner dave instead of
		// the coordinator.
		setRPE("ECMChangeOrderRouteOwner", "true");
		fire("ownershipChangeActionCO", co.getObjectId(), "alice", "owner");
		assertEquals("dave", get(route, "owner"));
	}
}
