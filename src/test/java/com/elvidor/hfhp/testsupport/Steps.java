package com.elvidor.hfhp.testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.elvidor.hfhp.activity.Fragment_Mine01;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;

/**
 * Shared test support: the steps a user takes through the screens (open the screen another one
 * started, read and fill views, tap list rows, wait for what a screen shows, pick dates and times,
 * hand a picker's result back, open a work module), and the seeding several tests share.
 */
public final class Steps {

    private Steps() {
    }

    /** The screen that from started next, which must be type, opened with the intent it was started with. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /** The screen that from started next, which must be type, with its controller (to pause and resume it). */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = BackendRule.waitForStartedActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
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

    /** Waits until view id of the screen reads text. */
    public static void waitForText(Activity screen, int id, String text) {
        waitForText(screen.getWindow().getDecorView(), id, text);
    }

    public static void waitForText(View root, int id, String text) {
        BackendRule.waitUntil(() -> text.equals(text(root, id)));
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

    /** Waits until the list holds this many rows. */
    public static void waitForRows(AbsListView list, int rows) {
        BackendRule.waitUntil(() -> count(list) == rows);
    }

    /** The texts of view textId in each row of the list. */
    public static List<String> texts(AbsListView list, int textId) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            found.add(text(rows(list).getView(i, null, list), textId));
        }
        return found;
    }

    /** The view of the screen's fragment (a page) of this type, once it is shown. */
    public static View fragmentView(FragmentActivity screen, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        BackendRule.waitUntil(() -> {
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        return found[0].getView();
    }

    /** What the popup window shown last (a title bar's menu, a filter) shows. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The dialog of this type shown last. */
    public static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i))) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Taps the view and picks the date (yyyy-MM-dd) in the date dialog it shows. */
    public static void pickDate(Activity form, int viewId, String date) {
        form.findViewById(viewId).performClick();
        pickDate(date);
    }

    /** Taps the view and picks the time in the time dialog it shows. */
    public static void pickTime(Activity form, int viewId, int hour, int minute) {
        form.findViewById(viewId).performClick();
        pickTime(hour, minute);
    }

    /** Taps the view and picks the date (yyyy-MM-dd), then the time, in the dialogs it shows (the date's on top). */
    public static void pickDateTime(Activity form, int viewId, String date, int hour, int minute) {
        form.findViewById(viewId).performClick();
        pickDate(date);
        pickTime(hour, minute);
    }

    private static void pickDate(String date) {
        DatePickerDialog dialog = shown(DatePickerDialog.class);
        String[] ymd = date.split("-");
        dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = shown(TimePickerDialog.class);
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view that opens the approval flows and picks the flow in row, which the form gets back. */
    public static void chooseFlow(Activity form, int viewId, int row) {
        form.findViewById(viewId).performClick();
        ChooseApprovalFlowActivity flows = next(form, ChooseApprovalFlowActivity.class);
        row(flows.findViewById(R.id.lv), row).findViewById(R.id.item_ll).performClick();
        returnResult(form, flows);
    }

    /** The camera the screen started takes a photo: a small JPEG where the screen asked for it. */
    public static void takePhoto(Activity screen, Intent camera) throws IOException {
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Takes a photo for the view with the camera its dialog offers. */
    public static void photo(Activity screen, int viewId) throws IOException {
        screen.findViewById(viewId).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        takePhoto(screen, shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    /** Shows the main screen's tab of this button and returns its page's view. */
    public static View tab(MainActivity main, int button, Class<? extends Fragment> type) {
        main.findViewById(button).performClick();
        BackendRule.waitUntil(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getName());
            return fragment != null && fragment.isVisible();
        });
        return main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /** Shows the mine tab and returns its view. */
    public static View mineTab(MainActivity main) {
        return tab(main, R.id.rb_mine, Fragment_Mine01.class);
    }

    /** Opens the work grid from the main screen's 工作 tab. */
    public static SelectWorkModularActivity workGrid(MainActivity main) {
        main.findViewById(R.id.tv_work).performClick();
        return next(main, SelectWorkModularActivity.class);
    }

    /** Opens the work grid and taps its module with this title: the grid, which starts (or shows) the module. */
    public static SelectWorkModularActivity module(MainActivity main, String title) {
        SelectWorkModularActivity grid = workGrid(main);
        tapModule(grid, title);
        return grid;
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

    /** The one record kept (there must be one). */
    public static <T> T only(Map<?, T> kept) {
        assertEquals(1, kept.size());
        return kept.values().iterator().next();
    }

    /** A member of the company, in the department. */
    public static Store.User colleague(String mobile, String name, Store.Company company, Store.Department department) {
        Store.User user = Store.addUser(mobile, "secret", name);
        user.companyId = company.id;
        user.departmentId = department.id;
        return user;
    }
}
