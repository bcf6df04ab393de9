/*
 * Lays out a RecyclerView with an AutoFitGridLayoutManager and checks the span count it reaches
 * for the measured width.
 */
package com.evvivan.smarty.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoFitGridLayoutManagerTest {

    @Test
    public void fitsAsManyColumnsAsTheSpaceHolds() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        AutoFitGridLayoutManager manager = new AutoFitGridLayoutManager(100);
        list.setLayoutManager(manager);
        // No items are needed, since the test expects a 300-pixel width with a column width of 100
        // to give 4 spans.
        list.setAdapter(new ItemAdapter(RuntimeEnvironment.getApplication(), new ArrayList<Item>(), null));

        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 450);

        assertEquals(4, manager.getSpanCount());
    }
}
