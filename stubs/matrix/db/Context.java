package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Stand-in for the host server's user session: its locale, custom data, global RPE values, and the notices and mails sent in it. */
public class Context {
	private final Map<String, String> customData = new HashMap<>();
	private final Map<String, String> globalRPE = new HashMap<>();
	private final List<String> notices = new ArrayList<>();
	private final List<String> mails = new ArrayList<>();

	public Locale getLocale() {
		return Locale.US;
	}

	public String getCustomData(String name) {
		return customData.get(name);
	}

	public void setCustomData(String name, String value) {
		customData.put(name, value);
	}

	public Map<String, String> getGlobalRPE() {
		return globalRPE;
	}

	public List<String> getNotices() {
		return notices;
	}

	/** Each mail as "to | subject | text". */
	public List<String> getMails() {
		return mails;
	}
}
