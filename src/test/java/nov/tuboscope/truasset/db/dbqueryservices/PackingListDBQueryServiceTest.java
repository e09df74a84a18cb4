/*
 * Stores five packing lists through the service's upsert, then reads its outgoing cursor under one
 * filter that is changed step by step, comparing the PKey sets that come back. Each list carries
 * its status only through its single detail group, so the status filter works on that group's
 * status. List 4 is SENT and list 5 is in the next yard, and neither is ever expected: the
 * outgoing cursor leaves out sent lists and lists of other yards. Sets are compared, so the
 * cursor's row order does not matter.
 */
package nov.tuboscope.truasset.db.dbqueryservices;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import nov.tuboscope.truasset.app.TruApp;
import nov.tuboscope.truasset.models.enums.packinglist.PLStatus;
import nov.tuboscope.truasset.models.enums.packinglist.PLType;
import nov.tuboscope.truasset.models.filters.PackinglistFilter;
import nov.tuboscope.truasset.models.packinglist.groups.PLDetailGroup;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingList;
import nov.tuboscope.truasset.models.updateble.packinglists.PackingListDetail;

@RunWith(RobolectricTestRunner.class)
public class PackingListDBQueryServiceTest {

    private static final int YARD = 5;

    private PackingListDBQueryService service;

    @Test
    public void outgoingListFollowsTypeStatusAndSearchOfOneFilter() {
        // The yard is put in the preferences before the service is built and any list is stored,
        // so every later call sees the same selected yard.
        TruApp.getPreferences().setSelectedYardPKey(YARD);
        service = new PackingListDBQueryService(RuntimeEnvironment.getApplication());
        store(1, YARD, PLType.TRANSIT, PLStatus.CREATED, "J-100", null);
        store(2, YARD, PLType.CUSTOMER, PLStatus.IN_PROGRESS, "J-200", null);
        store(3, YARD, PLType.TRANSIT, PLStatus.IN_PROGRESS, "K-300", "urgent");
        store(4, YARD, PLType.TRANSIT, PLStatus.SENT, "J-400", null);
        store(5, YARD + 1, PLType.TRANSIT, PLStatus.CREATED, "J-500", null);

        // One filter object changed step by step, as the packing list filter view's presenter does.
        PackinglistFilter filter = new PackinglistFilter();
        // With an empty filter the result is 1, 2 and 3: list 4 drops out as SENT and list 5 as
        // yard 6.
        assertEquals(keys(1, 2, 3), outgoing(filter));
        filter.setSearchString("J-");
        assertEquals(keys(1, 2), outgoing(filter));
        // Only list 3's comment "urgent" holds "URG", and no job number does, so the search
        // reaches comments and ignores case.
        filter.setSearchString("URG");
        assertEquals(keys(3), outgoing(filter));
        // Clearing the search with null leaves the type and status filters as the only conditions.
        filter.setSearchString(null);
        filter.setType(PLType.TRANSIT.getKey());
        assertEquals(keys(1, 3), outgoing(filter));
        filter.setStatus(PLStatus.IN_PROGRESS.getKey());
        assertEquals(keys(3), outgoing(filter));
        filter.setType(null);
        // Dropping the type keeps the IN_PROGRESS status, so list 2 (customer) comes back beside
        // list 3.
        assertEquals(keys(2, 3), outgoing(filter));
    }

    private void store(int pKey, int yard, PLType type, PLStatus status, String jobNumber, String comment) {
        PackingList packingList = new PackingList(yard);
        packingList.setPKey(pKey);
        packingList.setPackingListType(type);
        packingList.setJobNumber(jobNumber);
        packingList.setComment(comment);
        // The status key is passed to the group; the list itself gets no status of its own.
        PLDetailGroup group = new PLDetailGroup(pKey, 1, 1, 1, status.getKey(), null);
        PackingListDetail detail = new PackingListDetail();
        // Each detail gets a tag built from its list's key, so no two lists share an RFID.
        detail.setRFID("RFID" + pKey);
        group.setDetails(new ArrayList<>(Arrays.asList(detail)));
        packingList.getGroups().add(group);
        service.upsertPackingListWithDetails(packingList);
    }

    /**
     * Collects the PKey column of every row the service returns; the cursor is closed by the try
     * block even when an assertion fails later.
     */
    private Set<Integer> outgoing(PackinglistFilter filter) {
        Set<Integer> result = new HashSet<>();
        try (Cursor cursor = service.getOutgoingPackinglistCursor(filter)) {
            while (cursor.moveToNext()) result.add(cursor.getInt(cursor.getColumnIndexOrThrow("PKey")));
        }
        return result;
    }

    private static Set<Integer> keys(Integer... pKeys) {
        return new HashSet<>(Arrays.asList(pKeys));
    }
}
