import matrix.db.BusinessObject;
import matrix.db.Context;

/** Stand-in for the host's common change triggers program: only the follower action that the ownership triggers invoke. */
public class UnifiedChangeCommonTriggers_mxJPO {
	/** args[0] is the object id, args[1] the user added to its followers. */
	public int addFollower(Context context, String[] args) {
		BusinessObject bo = new BusinessObject(args[0]);
		String followers = bo.select(context, "attribute[Followers]");
		bo.setAttributeValue(context, "Followers", followers.isEmpty() ? args[1] : followers + "," + args[1]);
		return 0;
	}
}
