/*
 * Fires the decision triggers of ChangeGovernanceTriggers and the mailing methods of
 * ChangeGovernanceDefferedTriggers, and also calls the latter's history parser directly. Decisions
 * reach their changes through Decision Change links. Mailing is checked through the mails queued
 * on the context, each written as recipient, subject and entry text.
 */
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.JPO;

import org.junit.Test;

public class DecisionAndNotificationTriggersTest extends TriggerTestBase {
	private BusinessObject decisionOf(BusinessObject... changes) {
		BusinessObject decision = BusinessObject.create(context, "Decision", "D-1", "Decision", "alice");
		for (BusinessObject change : changes) {
			decision.connect(context, "Decision Change", change);
		}
		return decision;
	}

	@Test
	public void decisionReleaseIsRefusedForCompleteChanges() throws Exception {
		BusinessObject cr = in("Complete", cr("CR-1")), co = in("Approved", co("CO-1"));
		assertEquals(0, fire("checkDecisionAndChangePromotionToRelease", decisionOf(co)));
		// Only the change request at Complete is reported; with the change order at Approved
		// alone, the check passes.
		assertEquals(1, fire("checkDecisionAndChangePromotionToRelease", decisionOf(cr, co)));
		assertEquals(List.of("Change Request CR-1 is already Complete"), context.getNotices());
	}

	@Test
	public void decisionApplicabilityIsPushedToItsChanges() throws Exception {
		BusinessObject cr = cr("CR-1"), co = co("CO-1"), decision = decisionOf(cr, co);
		decision.setAttributeValue(context, "Applicability", "Model A, Rev 2");
		fire("propagateDecisionApplicabilityOnChangeObjects", decision);
		assertEquals("Model A, Rev 2|Model A, Rev 2", get(cr, "attribute[Applicability]") + "|" + get(co, "attribute[Applicability]"));
	}

	@Test
	public void historyIsGroupedByObjectId() {
		// Lines before the first id are dropped, as are type and trigger lines and an unindented
		// line without history=. An indented line becomes its own trimmed entry, and the entries
		// for id 1 from two blocks merge under one key.
		Map<String, List<String>> entries = new ChangeGovernanceDefferedTriggers_mxJPO().getHistoryMapBasedOnTransactionHistory(context,
				"history=dropped\nid=1\ntype=Change Order\nhistory=promote - user: a\n  state: Prepare\ntrigger=t\nid=2\nstate: ignored\nhistory=demote\nid=1\nhistory=change owner");
		assertEquals(Map.of("1", List.of("promote - user: a", "state: Prepare", "change owner"), "2", List.of("demote")), entries);
	}

	private List<String> send(String method, BusinessObject bo, String history) throws Exception {
		// Owner alice is also a follower, yet each entry is mailed to her once, ahead of bob.
		bo.setAttributeValue(context, "Followers", "bob,alice");
		JPO.invoke(context, "ChangeGovernanceDefferedTriggers", null, method, new String[] { "id=" + bo.getObjectId() + "\n" + history });
		return context.getMails();
	}

	@Test
	public void changeOrderEntriesAreMailedToOwnerAndFollowers() throws Exception {
		// The modify entry is not mailed, while the parenthesised custom event is.
		assertEquals(List.of("alice | Change Order CO-1 | promote - user: a", "bob | Change Order CO-1 | promote - user: a",
				"alice | Change Order CO-1 | (Custom Event) user: a", "bob | Change Order CO-1 | (Custom Event) user: a"),
				send("sendChangeOrderNotifications", co("CO-1"), "history=promote - user: a\nhistory=modify Title\nhistory=(Custom Event) user: a"));
	}

	@Test
	public void changeRequestEntriesAreMailedToOwnerAndFollowers() throws Exception {
		assertEquals(List.of("alice | Change Request CR-1 | change owner - user: a", "bob | Change Request CR-1 | change owner - user: a"),
				send("sendChangeRequestNotifications", cr("CR-1"), "history=change owner - user: a\nhistory=connect x"));
	}

	@Test
	public void changeAnalysisMailsOnlyPromotionsAndEvents() throws Exception {
		// For an analysis the demote entry is dropped and only the promotion is mailed.
		assertEquals(List.of("alice | Change Analysis CHA-1 | promote - user: a", "bob | Change Analysis CHA-1 | promote - user: a"),
				send("sendChangeAnalysisNotifications", cha("CHA-1"), "history=demote - user: a\nhistory=promote - user: a"));
	}
}
