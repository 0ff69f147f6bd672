/*
 * Methods whose name starts with send go to ChangeGovernanceDefferedTriggers and the rest to
 * ChangeGovernanceTriggers. After each call the notices and mails are printed and cleared, so each
 * print holds only that call's output.
 */
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;

/**
 * Example that plays the host server on the stand-in: it makes a change request with a change analysis and
 * an affected item, fires a few triggers as the host does and prints each return with its notices and mails.
 */
public class HostExample {
	private static final Context context = new Context();

	public static void main(String[] args) throws Exception {
		BusinessObject cr = BusinessObject.create(context, "Change Request", "CR-001", "Request For Change", "alice");
		cr.setAttributeValue(context, "Followers", "bob");
		cr.connect(context, "Change Analysis", BusinessObject.create(context, "Change Analysis", "CA-001", "Change Analysis", "alice"));
		cr.connect(context, "Change Affected Item", BusinessObject.create(context, "Part", "P-100", "Route", "alice"));
		String id = cr.getObjectId();

		cr.setAttributeValue(context, "On Hold", "TRUE");
		fire("checkIfOnHoldCR", id);
		cr.setAttributeValue(context, "On Hold", "FALSE");
		cr.promote(context);
		cr.promote(context);
		System.out.println(id + " is now " + cr.select(context, "current"));
		fire("createApprovalRouteCR", id);
		fire("checkForRouteCompletedCR", id);
		fire("stopApprovalRouteCR", id);
		fire("checkForRouteCompletedCR", id);
		cr.promote(context);
		fire("createChangeOrderAtApproval", id);
		System.out.println("implementing change orders: " + cr.getRelatedIds(context, "Implementing Change", true));
		fire("sendChangeRequestNotifications", "id=" + id + "\ntype=Change Request\nhistory=promote - user: alice  state: In Approval\ntrigger=none");
	}

	private static void fire(String method, String arg) throws Exception {
		String program = method.startsWith("send") ? "ChangeGovernanceDefferedTriggers" : "ChangeGovernanceTriggers";
		int result = JPO.invoke(context, program, null, method, new String[] { arg });
		System.out.println(method + " -> " + result);
		context.getNotices().forEach(notice -> System.out.println("  notice: " + notice));
		context.getMails().forEach(mail -> System.out.println("  mail: " + mail));
		context.getNotices().clear();
		context.getMails().clear();
	}
}
