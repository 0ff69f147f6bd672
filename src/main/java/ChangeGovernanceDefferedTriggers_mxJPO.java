/*
 * Turns a newline-separated transaction history into notifications for change orders, change
 * requests and change analyses. Each send method passes its args[0] string to
 * getHistoryMapBasedOnTransactionHistory, which groups the history lines by object id. For each id
 * the method loads the object and hands each line with a qualifying prefix to the matching
 * notification service. Each notification found then adds entries to a per-object list, and the
 * whole list is sent only after all of that object's lines are handled. The only shared state is
 * the static logger, and each method returns 0 unless an exception escapes.
 */
import com.dassault_systemes.enovia.changecommon.interfaces.ICommonNotification;
import com.dassault_systemes.enovia.changeorder.impl.ChangeOrder;
import com.dassault_systemes.enovia.changeorder.notification.ChangeOrderNotificationService;
import com.dassault_systemes.enovia.changerequest.impl.ChangeRequest;
import com.dassault_systemes.enovia.changerequest.impl.changeanalysis.ChangeAnalysis;
import com.dassault_systemes.enovia.changerequest.notification.ChangeRequestNotificationService;
import com.dassault_systemes.enovia.changerequest.notification.changeanalysis.ChangeAnalysisNotificationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ChangeGovernanceDefferedTriggers_mxJPO {

    /**
     * Shared by every method in the class; all of its calls log at trace level.
     */
    protected static final XLogger _log = XLoggerFactory.getXLogger("ChangeGovernance");

    /**
     * Groups the lines of a transaction history by object id: each "id=" line starts or resumes its entry, and the
     * "history=" line plus the following lines (except "type=" and "trigger=") are collected for it.
     */
    public Map<String, List<String>> getHistoryMapBasedOnTransactionHistory(Context context,
        String transactionHistory) {
        _log.trace("getHistoryMapBasedOnTransactionHistory starts");
        // A HashMap keeps no input order, so objects are notified in whatever order the map
        // iterates, not in the order their ids appear.
        Map<String, List<String>> entries = new HashMap<>();

        String currentId = null;
        // True from a history= line until the next id= line, so lines that come after an id= line
        // but before its history= line are dropped.
        boolean onHistoryTokens = false;

        // Consecutive newlines produce no empty tokens, so blank lines never reach the checks
        // below.
        StringTokenizer historyLines = new StringTokenizer(transactionHistory, "\n");
        while ((historyLines != null) && (historyLines.hasMoreTokens())) {

            // Trimming makes the prefix tests work on indented lines and strips a trailing
            // carriage return; for example "  history=promote x\r" becomes "history=promote x".
            String line = historyLines.nextToken().trim();

            if (line.startsWith("id=")) {
                // The line starts with "id=", so indexOf returns 0 and the id begins at index 3;
                // "id=abc" yields "abc".
                currentId = line.substring(line.indexOf("id=") + 3, line.length());
                _log.trace("currentIdentifier {} :", currentId);
                // A repeated id goes on with its earlier list, so entries of every event are kept.
                entries.computeIfAbsent(currentId, k -> new ArrayList<>());
                // Resetting here keeps continuation lines from attaching to the new id until its
                // own history= line arrives.
                onHistoryTokens = false;
            } else if (line.startsWith("history=")) {
                // Index 8 skips the prefix; "history=promote x" yields "promote x".
                String historyEntry = line.substring(line.indexOf("history=") + 8, line.length());
                _log.trace("historyEntry {} :", historyEntry);
                // When a history= line comes before any id= line, currentId is null and the entry
                // is dropped, although the flag below is still set.
                if (currentId != null && entries.get(currentId) != null) {
                    entries.get(currentId).add(historyEntry);
                }
                onHistoryTokens = true;
            } else if (onHistoryTokens && !line.startsWith("type=") && !line.startsWith("trigger=")) {
                if (currentId != null && entries.get(currentId) != null) {
                    entries.get(currentId).add(line);
                }
            }
        }

        // An empty history yields an empty map, so the send methods then loop over nothing and
        // return 0.
        return entries;
    }

    /**
     * 
     * @param context
     * @param args
     *            args[0]=transaction history
     */
    public int sendChangeOrderNotifications(Context context, String[] args) throws Exception {
        _log.trace("sendChangeOrderNotifications JPO starts");
        // The transaction history must be at index 0; an empty args array throws
        // ArrayIndexOutOfBoundsException.
        String strTransHistory = args[0];
        _log.trace("strTransHistory {} :", strTransHistory);
        Map<String, List<String>> changeOrderIdentifiersToHistoryEntries = getHistoryMapBasedOnTransactionHistory(
            context, strTransHistory);
        _log.trace("changeOrderIdentifiersToHistoryEntries {} :", changeOrderIdentifiersToHistoryEntries);

        for (Map.Entry<String, List<String>> changeOrderIdentifierToHistoryEntries : changeOrderIdentifiersToHistoryEntries
            .entrySet()) {
            String changeOrderIdentifier = changeOrderIdentifierToHistoryEntries.getKey();
            List<String> changeOrderHistoryEntries = changeOrderIdentifierToHistoryEntries.getValue();
            _log.trace("changeOrderIdentifier {} :", changeOrderIdentifier);
            _log.trace("changeOrderHistoryEntries {} :", changeOrderHistoryEntries);
            // A fresh object, service and list per id keep one object's notifications out of
            // another's send loop.
            ChangeOrder changeOrder = new ChangeOrder(context, changeOrderIdentifier);
            ChangeOrderNotificationService changeOrderNotificationService = new ChangeOrderNotificationService();
            List<ICommonNotification> notifications = new ArrayList<>();
            for (String changeOrderHistoryEntry : changeOrderHistoryEntries) {
                _log.trace("changeOrderHistoryEntry {} :", changeOrderHistoryEntry);
                // Only entries beginning with "(", "promote", "demote" or "change owner" reach the
                // service; any other collected line is ignored here.
                if (changeOrderHistoryEntry.startsWith("(") || changeOrderHistoryEntry.startsWith("promote")
                    || changeOrderHistoryEntry.startsWith("demote") || changeOrderHistoryEntry.startsWith("change owner")) {
                    ICommonNotification foundNotification = changeOrderNotificationService.getNotification(context,
                        changeOrder, changeOrderHistoryEntry);
                    if (foundNotification != null) {
                        // The notification adds its entries to the shared per-object list rather
                        // than sending them directly.
                        foundNotification.computeListOfNotification(context, notifications);
                    }
                } // end changeOrderHistoryEntry
            }
            // Sending happens only after every entry of this object is examined; an exception from
            // a send propagates and leaves later objects in the map unnotified.
            for (ICommonNotification notification : notifications) {
                notification.sendNotification(context);
            }

        } // end Change Order
        _log.trace("sendChangeOrderNotifications JPO ends");
        // Success is signalled only by returning 0; failures surface as thrown exceptions, not as
        // other return codes.
        return 0;
    }

    /**
     * 
     * @param context
     * @param args
     *            args[0]=transaction history
     */
    public int sendChangeRequestNotifications(Context context, String[] args) throws Exception {
        _log.trace("sendChangeRequestNotifications JPO starts");
        String strTransHistory = args[0];
        _log.trace("strTransHistory {} :", strTransHistory);
        Map<String, List<String>> changeRequestIdentifiersToHistoryEntries = getHistoryMapBasedOnTransactionHistory(
            context, strTransHistory);
        _log.trace("changeRequestIdentifiersToHistoryEntries {} :", changeRequestIdentifiersToHistoryEntries);

        for (Map.Entry<String, List<String>> changeRequestIdentifierToHistoryEntries : changeRequestIdentifiersToHistoryEntries
            .entrySet()) {
            String changeRequestIdentifier = changeRequestIdentifierToHistoryEntries.getKey();
            List<String> changeRequestHistoryEntries = changeRequestIdentifierToHistoryEntries.getValue();
            _log.trace("changeRequestIdentifier {} :", changeRequestIdentifier);
            _log.trace("changeRequestHistoryEntries {} :", changeRequestHistoryEntries);
            // Unlike the other two methods, the object is obtained through a static loader instead
            // of a constructor.
            ChangeRequest changeRequest = ChangeRequest.loadExistingChangeRequestFromDatabase(context,
                changeRequestIdentifier);
            ChangeRequestNotificationService changeRequestNotificationService = new ChangeRequestNotificationService();
            List<ICommonNotification> notifications = new ArrayList<>();
            for (String changeRequestHistoryEntry : changeRequestHistoryEntries) {
                _log.trace("changeRequestHistoryEntry {} :", changeRequestHistoryEntry);
                // The same four prefixes as for change orders select which entries are offered to
                // the service.
                if (changeRequestHistoryEntry.startsWith("(") || changeRequestHistoryEntry.startsWith("promote")
                    || changeRequestHistoryEntry.startsWith("demote")
                    || changeRequestHistoryEntry.startsWith("change owner")) {
                    ICommonNotification foundNotification = changeRequestNotificationService.getNotification(context,
                        changeRequest, changeRequestHistoryEntry);
                    if (foundNotification != null) {
                        foundNotification.computeListOfNotification(context, notifications);
                    }
                } // end changeRequestHistoryEntry
            }
            // As with change orders, all collected notifications go out together after the entry
            // loop.
            for (ICommonNotification notification : notifications) {
                notification.sendNotification(context);
            }

        } // end Change Request
        _log.trace("sendChangeRequestNotifications JPO ends");
        // Returns 0 on completion, like the other send methods.
        return 0;
    }

    /**
     * 
     * @param context
     * @param args
     *            args[0]=transaction history
     */
    public int sendChangeAnalysisNotifications(Context context, String[] args) throws Exception {
        _log.trace("sendChangeAnalysisNotifications JPO starts");
        String strTransHistory = args[0];
        _log.trace("strTransHistory {} :", strTransHistory);
        Map<String, List<String>> changeAnalysisIdentifiersToHistoryEntries = getHistoryMapBasedOnTransactionHistory(
            context, strTransHistory);
        _log.trace("changeAnalysisIdentifiersToHistoryEntries {} :", changeAnalysisIdentifiersToHistoryEntries);

        for (Map.Entry<String, List<String>> changeAnalysisIdentifierToHistoryEntries : changeAnalysisIdentifiersToHistoryEntries
            .entrySet()) {
            String changeAnalysisIdentifier = changeAnalysisIdentifierToHistoryEntries.getKey();
            List<String> changeAnalysisHistoryEntries = changeAnalysisIdentifierToHistoryEntries.getValue();
            _log.trace("changeAnalysisIdentifier {} :", changeAnalysisIdentifier);
            _log.trace("changeAnalysisHistoryEntries {} :", changeAnalysisHistoryEntries);
            // Built directly from the id string, the same way a change order is.
            ChangeAnalysis changeAnalysis = new ChangeAnalysis(context, changeAnalysisIdentifier);
            ChangeAnalysisNotificationService changeAnalysisNotificationService = new ChangeAnalysisNotificationService();
            List<ICommonNotification> notifications = new ArrayList<>();
            for (String changeAnalysisHistoryEntry : changeAnalysisHistoryEntries) {
                _log.trace("changeAnalysisHistoryEntry {} :", changeAnalysisHistoryEntry);
                // Only "(" and "promote" entries are offered here, so demote and change owner
                // entries produce no change analysis notification.
                if (changeAnalysisHistoryEntry.startsWith("(") || changeAnalysisHistoryEntry.startsWith("promote")) {
                    ICommonNotification foundNotification = changeAnalysisNotificationService.getNotification(context,
                        changeAnalysis, changeAnalysisHistoryEntry);
                    if (foundNotification != null) {
                        foundNotification.computeListOfNotification(context, notifications);
                    }
                } // end changeAnalysisHistoryEntry
            }
            // Sending waits until every qualifying entry has contributed to the list.
            for (ICommonNotification notification : notifications) {
                notification.sendNotification(context);
            }

        } // end Change Analysis
        _log.trace("sendChangeAnalysisNotifications JPO ends");
        // Returns 0 once every id in the map has been processed.
        return 0;
    }

}
