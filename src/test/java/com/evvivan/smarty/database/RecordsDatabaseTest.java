/*
 * Exercises the Queries helpers against a RecordsDatabase. It covers saving a time and learning
 * whether it is a new best for its mode, listing a mode's times, listing all records, and reading
 * each mode's best time.
 */
package com.evvivan.smarty.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvivan.smarty.spelling.Queries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RecordsDatabaseTest {

    /**
     * JUnit creates a new instance for each test and Robolectric a new application, so each test
     * gets its own database.
     */
    private final RecordsDatabase records = new RecordsDatabase(RuntimeEnvironment.getApplication());

    @Test
    public void saveRecordAnswersWhetherTheTimeBeatsTheModesBest() {
        // Only a time strictly lower than the mode's best counts. 900 and a tied 800 return false
        // and 799 returns true, while mode 2's first 300 is compared with mode 2 alone.
        assertTrue(Queries.saveRecord(records, 800, 4));
        assertFalse(Queries.saveRecord(records, 900, 4));
        assertFalse(Queries.saveRecord(records, 800, 4));
        assertTrue(Queries.saveRecord(records, 300, 2));
        assertTrue(Queries.saveRecord(records, 799, 4));
        // Every saved time is kept, duplicates included, in ascending order.
        assertArrayEquals(new double[]{799, 800, 800, 900}, Queries.loadTimesByType(records, 4), 0);
        assertArrayEquals(new double[0], Queries.loadTimesByType(records, 5), 0);
    }

    @Test
    public void recordsComeByModeThenFastestAndBestTimesAddUp() {
        assertEquals(1, Queries.getRecords(records).size());
        Queries.saveRecord(records, 900, 12);
        Queries.saveRecord(records, 500, 3);
        Queries.saveRecord(records, 400, 12);
        Queries.saveRecord(records, 700, 3);

        ArrayList<Object[]> all = Queries.getRecords(records);
        assertEquals(4, all.size());
        assertArrayEquals(new Object[]{3, 500.0}, all.get(0));
        assertArrayEquals(new Object[]{3, 700.0}, all.get(1));
        assertArrayEquals(new Object[]{12, 400.0}, all.get(2));
        assertArrayEquals(new Object[]{12, 900.0}, all.get(3));

        double[] best = Queries.loadTimes(records);
        assertEquals(13, best.length);
        assertEquals(500, best[3], 0);
        assertEquals(400, best[12], 0);
        assertEquals(0, best[1], 0);
        // Index 0 holds the sum of the modes' bests, 500 + 400 = 900, and an unplayed mode reads
        // 0.
        assertEquals(900, best[0], 0);
    }
}
