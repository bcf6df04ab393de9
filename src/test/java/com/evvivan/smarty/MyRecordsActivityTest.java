/*
 * Seeds the records database through Queries, opens MyRecordsActivity and reads its list rows back
 * as text. The list holds a header row and three time rows for each of the twelve modes, which
 * makes 48 rows.
 */
package com.evvivan.smarty;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvivan.smarty.database.RecordsDatabase;
import com.evvivan.smarty.spelling.Queries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRecordsActivityTest {

    @Test
    public void listsTheTopThreeOfEachModeWithDashesForTheRest() {
        RecordsDatabase records = new RecordsDatabase(RuntimeEnvironment.getApplication());
        // Four times are saved for mode 1, but only the three fastest appear, in ascending order,
        // so 400 is left out.
        for (double time : new double[]{300, 250, 400, 350}) {
            Queries.saveRecord(records, time, 1);
        }
        // A single time for mode 2 leaves its second and third rows showing dashes.
        Queries.saveRecord(records, 600, 2);

        MyRecordsActivity screen = Robolectric.buildActivity(MyRecordsActivity.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(48, rows.getCount());
        assertEquals("Reflexes", row(rows, list, 0)[0]);
        assertEquals("0.250 s|1000", String.join("|", row(rows, list, 1)));
        assertEquals("0.300 s|800", String.join("|", row(rows, list, 2)));
        assertEquals("0.350 s|600", String.join("|", row(rows, list, 3)));
        assertEquals("The bigger one", row(rows, list, 4)[0]);
        assertEquals("0.600 s|800", String.join("|", row(rows, list, 5)));
        assertEquals("----- s|---", String.join("|", row(rows, list, 6)));
        assertEquals("----- s|---", String.join("|", row(rows, list, 7)));
    }

    /**
     * Inflates a fresh row with no recycled view. It returns just the time text for header rows,
     * whose points view is not visible, or the time and points for record rows.
     */
    private static String[] row(ListAdapter rows, ListView list, int position) {
        View row = rows.getView(position, null, list);
        TextView time = row.findViewById(R.id.itemListaTiempo);
        TextView points = row.findViewById(R.id.itemListaPuntos);
        return points.getVisibility() == View.VISIBLE
                ? new String[]{time.getText().toString(), points.getText().toString()}
                : new String[]{time.getText().toString()};
    }
}
