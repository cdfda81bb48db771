package com.elvidor.hfhp.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;

import org.robolectric.Robolectric;

/**
 * Shared test support: the steps a user takes through the screens (open the screen another one
 * started, read and fill views, tap list rows, hand a picker's result back, open a work module).
 */
public final class Steps {

    private Steps() {
    }

    /** The screen that from started next, which must be type, opened with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = BackendRule.waitForStartedActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands what the picker set as its result back to the screen that started it. */
    public static void returnResult(Activity caller, Activity picker) {
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The list's own adapter (without its header and footer wrapper), or null. */
    public static ListAdapter rows(AbsListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static int count(AbsListView list) {
        ListAdapter adapter = rows(list);
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Waits until the list holds the row, and returns the row's view. */
    public static View row(AbsListView list, int position) {
        BackendRule.waitUntil(() -> count(list) > position);
        return rows(list).getView(position, null, list);
    }

    /** Opens the work grid from the main screen's 工作 tab. */
    public static SelectWorkModularActivity workGrid(MainActivity main) {
        main.findViewById(R.id.tv_work).performClick();
        return next(main, SelectWorkModularActivity.class);
    }

    /**
     * Taps the work grid's module with this title: among the user's chosen modules (the top row,
     * which SharedPrefUtil.setWorkMoudular fills as the manage screens save it), else in the lists
     * of all modules below it.
     */
    public static void tapModule(SelectWorkModularActivity grid, String title) {
        RecyclerView chosen = (RecyclerView) grid.findViewById(R.id.recyclerView);
        chosen.measure(0, 0);
        chosen.layout(0, 0, 480, 800);
        for (int i = 0; i < chosen.getChildCount(); i++) {
            View cell = chosen.getChildAt(i);
            if (title.equals(text(cell, R.id.item_text))) {
                float x = cell.getLeft() + cell.getWidth() / 2f;
                float y = cell.getTop() + cell.getHeight() / 2f;
                chosen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                chosen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        for (int id : new int[] {R.id.GV01, R.id.GV02}) {
            GridView cells = (GridView) grid.findViewById(id);
            for (int i = 0; i < cells.getAdapter().getCount(); i++) {
                View cell = cells.getAdapter().getView(i, null, cells);
                if (title.equals(text(cell, R.id.work_gridview_item_TxtTitle))) {
                    cell.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no work module " + title);
    }
}
