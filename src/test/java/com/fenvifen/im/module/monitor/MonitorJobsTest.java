package com.fenvifen.im.module.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvifen.im.App;
import com.fenvifen.im.R;
import com.fenvifen.im.module.monitor.favorites.group.MyMonGroupFragment;
import com.fenvifen.im.module.monitor.view.ViewMonitorActivity;
import com.fenvifen.im.view.CheckedImageView;
import com.fenvifen.im.widget.NavigateLayout;
import com.fenvifen.meeting.home.MonitorMainActivity;
import com.google.gson.JsonObject;
import com.wooplr.spotlight.SpotlightView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.McuStandIn;
import stubs.StandInData;

import static com.fenvifen.meeting.MainSteps.endRun;
import static com.fenvifen.meeting.MainSteps.find;
import static com.fenvifen.meeting.MainSteps.idle;
import static com.fenvifen.meeting.MainSteps.logInAsPresenter;
import static com.fenvifen.meeting.MainSteps.pull;
import static com.fenvifen.meeting.MainSteps.text;
import static com.fenvifen.meeting.MainSteps.useStandInServer;
import static com.fenvifen.meeting.MainSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The monitoring jobs, reached as a user does: log in as the login presenter does, then open the home screen's
 * monitor screen and use its tabs, list, search and favourites against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorJobsTest {
    /**
     * The application, whose shadow records activities started from outside an activity and holds
     * granted permissions.
     */
    private App mApp;

    @Before
    public void setUp() throws Exception {
        mApp = App.getApp();
    }

    @After
    public void tearDown() {
        // As an @After method this runs after every test, failed ones too, so MainSteps.endRun is
        // always reached.
        endRun();
    }

    @Test
    public void deviceTreeWalksDownAndBackRefreshesByPullAndOfflineChannelSaysSo() throws Exception {
        login("alice", "alice123");
        MonitorMainActivity screen = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        // Tab 1 is the device tree, whose list and navigation bar the rest of the test reads.
        selectTab(screen, 1);
        final ListView list = (ListView) screen.findViewById(R.id.list_device_monitor_list);
        // the root holds one group, which opens by itself
        waitFor(rowsAre(list, "Gate ic_dev_area", "Lobby camera ic_dev_nvr_online"));
        assertEquals("[Building A]", navTexts(screen));

        // Row 1 is the Lobby camera. Opening it replaces the rows with its channels and adds it to
        // the path.
        click(list, 1);
        waitFor(rowsAre(list, "Lobby desk ic_dev_channel_online", "Lobby entrance ic_dev_channel_online"));
        assertEquals("[Building A, Lobby camera]", navTexts(screen));

        // the server takes one channel offline; a pull shows it
        JsonObject desk = StandInData.get().find("channels", "channelid", "dev1_1");
        desk.addProperty("status", 0);
        try {
            pull(screen.findViewById(R.id.monitor_list_refresh));
            // After the pull the offline desk comes after the online entrance, so the expected
            // list checks the order as well as the icon.
            waitFor(rowsAre(list, "Lobby entrance ic_dev_channel_online", "Lobby desk ic_dev_channel_offline"));
        } finally {
            desk.addProperty("status", 1);
        }

        ((NavigateLayout) screen.findViewById(R.id.nav_monitor_list)).getChildAt(0).performClick();
        waitFor(rowsAre(list, "Gate ic_dev_area", "Lobby camera ic_dev_nvr_online"));
        assertEquals("[Building A]", navTexts(screen));
        // Row 0 is the Gate area, whose one camera and then one channel are both offline.
        click(list, 0);
        waitFor(rowsAre(list, "North gate camera ic_dev_nvr_offline"));
        click(list, 0);
        waitFor(rowsAre(list, "North gate ic_dev_channel_offline"));

        // an offline channel does not open: it says so
        click(list, 0);
        waitFor(snackbarSays(screen, screen.getString(R.string.dev_channel_offline)));
        // Nothing is started on the application either, so tapping the offline channel opens no
        // viewer.
        assertEquals(null, shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void pullOnTheGroupThatOpenedByItselfReloadsIt() throws Exception {
        login("alice", "alice123");
        MonitorMainActivity screen = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        selectTab(screen, 1);
        final ListView list = (ListView) screen.findViewById(R.id.list_device_monitor_list);
        waitFor(rowsAre(list, "Gate ic_dev_area", "Lobby camera ic_dev_nvr_online"));

        // the server takes the lobby camera offline; a pull on the group that opened by itself shows it
        JsonObject lobby = StandInData.get().find("devices", "devid", "dev1");
        lobby.addProperty("status", 0);
        try {
            // The pull happens while the auto-opened group is still shown, so it must reload that
            // group rather than the root.
            pull(screen.findViewById(R.id.monitor_list_refresh));
            waitFor(rowsAre(list, "Gate ic_dev_area", "Lobby camera ic_dev_nvr_offline"));
        } finally {
            lobby.addProperty("status", 1);
        }
        // The path is unchanged: the reload stays on the group that opened by itself.
        assertEquals("[Building A]", navTexts(screen));
    }

    @Test
    public void favouriteAddedToNewGroupShowsUnderItAndIsRemoved() throws Exception {
        login("bob", "bob123");
        MonitorMainActivity screen = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        // Bob starts with only the default favourites page, and it is empty; this is also checked
        // against the server below.
        waitFor(groupsAre(screen, "收藏夹:[]"));
        selectTab(screen, 1);
        final ListView list = (ListView) screen.findViewById(R.id.list_device_monitor_list);
        waitFor(rowsAre(list, "Gate ic_dev_area", "Lobby camera ic_dev_nvr_online"));
        click(list, 1);
        waitFor(rowsAre(list, "Lobby desk ic_dev_channel_online", "Lobby entrance ic_dev_channel_online"));

        // the star of "Lobby desk", then "create new group" in the group sheet
        list.getAdapter().getView(0, null, list).findViewById(R.id.check_iv_mon_add_favorites).performClick();
        // The sheet lists "create new group" first and then the existing group, so pick(0) below
        // chooses create.
        waitFor(dialogShows(screen.getString(R.string.create_new_group), "收藏夹"));
        pick(0);
        // Creating a group asks for its name in an AlertDialog, which is now the latest dialog.
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        find(name.getWindow().getDecorView(), EditText.class).setText("Desks");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rebuilds row 0 on each poll, because only a freshly drawn row shows the star's new
        // checked state.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((CheckedImageView) list.getAdapter().getView(0, null, list)
                        .findViewById(R.id.check_iv_mon_add_favorites)).isChecked();
            }
        });

        // The server stores the channel id dev1_1 under the new group for bob.
        assertEquals("[dev1_1 in Desks]", serverFavourites("bob"));
        selectTab(screen, 0);
        waitFor(groupsAre(screen, "收藏夹:[]", "Desks:[Lobby desk]"));
        ((TabLayout) screen.findViewById(R.id.tab_layout_my_monitor)).getTabAt(1).select();
        frame();
        // a long press on it in its group, then "delete"
        grid(screen, "Desks").getChildAt(0).performLongClick();
        waitFor(dialogShows(screen.getString(R.string.monitor_view), screen.getString(R.string.move_to_group),
                screen.getString(R.string.monitor_delete)));
        // Row 2 of the long-press sheet is delete.
        pick(2);
        waitFor(groupsAre(screen, "收藏夹:[]"));
        // After the delete the server holds no favourite for bob.
        assertEquals("[]", serverFavourites("bob"));
    }

    @Test
    public void searchFindsDevicesByNameAndOpensOne() throws Exception {
        login("alice", "alice123");
        MonitorMainActivity screen = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        SearchView search = (SearchView) screen.findViewById(R.id.search_monitor);
        // The search button expands the SearchView; setQuery with submit true then runs the
        // search.
        search.findViewById(R.id.search_button).performClick();
        idle();
        search.setQuery("camera", true);
        idle();
        final ListView results = (ListView) screen.findViewById(R.id.list_device_monitor_search_list);
        // A name search for "camera" matches both devices, and their icons keep each device's
        // online or offline status.
        waitFor(rowsAre(results, "Lobby camera ic_dev_nvr_online", "North gate camera ic_dev_nvr_offline"));

        // Opening a result lists its channels in the same search list. Child 0 of the search
        // navigation bar then returns to the results.
        click(results, 0);
        waitFor(rowsAre(results, "Lobby desk ic_dev_channel_online", "Lobby entrance ic_dev_channel_online"));
        ((ViewGroup) screen.findViewById(R.id.nav_monitor_search)).getChildAt(0).performClick();
        waitFor(rowsAre(results, "Lobby camera ic_dev_nvr_online", "North gate camera ic_dev_nvr_offline"));

        // A new query replaces the results: only the North gate camera matches "gate".
        search.setQuery("gate", true);
        waitFor(rowsAre(results, "North gate camera ic_dev_nvr_offline"));
    }

    @Test
    public void viewChannelPlaysShowsContactsSendsPtzAndGuidesOnce() throws Exception {
        login("alice", "alice123");
        // The intent is kept so the viewer can be built a second time below to check the guide.
        final Intent open = openLobbyDesk();

        ActivityController<ViewMonitorActivity> viewing = Robolectric.buildActivity(ViewMonitorActivity.class, open).setup();
        ViewMonitorActivity view = viewing.get();
        assertEquals("Lobby desk", text(view, R.id.tv_channel_name));
        // The first-use guide is showing on the first open, with the collect-monitor heading.
        assertEquals(view.getString(R.string.guide_collect_monitor), guideHeading(view));
        // back closes the guide, not the screen
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(null, guideHeading(view));
        assertFalse(view.isFinishing());
        // the video plays: the loading tip goes away
        waitFor(textIs(view, R.id.tv_video_loading_tips, ""));
        assertEquals("dev1_1", McuStandIn.get().receiving(ViewMonitorActivity.MONITOR_TAG));
        // Contacts arrive after the viewer opens, so the test waits for the manager's name before
        // reading the other fields at once.
        waitFor(textIs(view, R.id.txt_manager_name, "Erin Xu"));
        assertEquals("555-0201", text(view, R.id.txt_manager_telephone));
        assertEquals("Frank Ma", text(view, R.id.txt_name));
        assertEquals("555-0202", text(view, R.id.txt_telephone));
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_telephone).getVisibility());
        // a tap on the safety contact's number dials it, once confirmed
        shadowOf(mApp).grantPermissions(android.Manifest.permission.CALL_PHONE);
        view.findViewById(R.id.txt_telephone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent call = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:555-0202", call.getAction() + " " + call.getData());

        // Counts the commands already recorded so that only those from the two presses below are
        // compared.
        int sent = McuStandIn.get().ptzCommands("dev1").size();
        press(view.findViewById(R.id.iv_ptz_left));
        press(view.findViewById(R.id.iv_ptz_zoom_in));
        List<String> got = McuStandIn.get().ptzCommands("dev1");
        // Each press sends a command on touch down and its stop command on touch up, in that
        // order.
        assertEquals("[1 CMD_LEFT, 1 CMD_STOP_LEFT, 1 CMD_DF, 1 CMD_STOP_DF]", got.subList(sent, got.size()).toString());

        view.findViewById(R.id.iv_view_monitor_back).performClick();
        assertTrue(view.isFinishing());
        // Taking the viewer through to destroy is what ends the receive. The wait below checks the
        // MCU no longer sends under the tag.
        viewing.pause().stop().destroy();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return McuStandIn.get().receiving(ViewMonitorActivity.MONITOR_TAG) == null;
            }
        });

        // the guide shows on first use only
        ViewMonitorActivity again = Robolectric.buildActivity(ViewMonitorActivity.class, open).setup().get();
        assertEquals(null, guideHeading(again));
    }

    @Test
    public void talkBackStartsAndEndsAndFailsWithAnOfflineChannel() throws Exception {
        login("alice", "alice123");
        final ViewMonitorActivity view = Robolectric.buildActivity(ViewMonitorActivity.class, openLobbyDesk()).setup().get();
        final CheckedImageView talk = (CheckedImageView) view.findViewById(R.id.iv_talk_back_bg);
        // Starting talk-back shows a waiting dialog until the device answers.
        talk.performClick();
        // the device answers: the waiting view closes and talk-back shows on
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(talk.isChecked());
        assertTrue(McuStandIn.get().talking("dev1", "dev1_1"));
        talk.performClick();
        waitFor(() -> !McuStandIn.get().talking("dev1", "dev1_1"));
        assertFalse(talk.isChecked());

        // the channel goes offline: the start fails and talk-back shows off again
        JsonObject desk = StandInData.get().find("channels", "channelid", "dev1_1");
        desk.addProperty("status", 0);
        try {
            talk.performClick();
            // With the channel offline the start fails: the waiting dialog closes and the button
            // is unchecked again, both in one poll.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && !talk.isChecked());
        } finally {
            desk.addProperty("status", 1);
        }
    }

    // ---- helpers ----

    /** Opens the monitor screen's device tree down to the Lobby desk channel and taps it: the viewer's intent. */
    private static Intent openLobbyDesk() throws Exception {
        // Builds its own monitor screen, separate from any screen the calling test uses.
        MonitorMainActivity screen = Robolectric.buildActivity(MonitorMainActivity.class).setup().get();
        selectTab(screen, 1);
        ListView list = (ListView) screen.findViewById(R.id.list_device_monitor_list);
        waitFor(rowsAre(list, "Gate ic_dev_area", "Lobby camera ic_dev_nvr_online"));
        click(list, 1);
        waitFor(rowsAre(list, "Lobby desk ic_dev_channel_online", "Lobby entrance ic_dev_channel_online"));
        click(list, 0);
        // startedActivity polls the application's shadow; the intent waitFor hands back is the
        // viewer's, as the class-name check confirms.
        Intent open = waitFor(startedActivity());
        assertEquals(ViewMonitorActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /** Sets the server as the server settings screen does, and logs in as NewLoginPresenter does. */
    private static void login(String account, String password) throws Exception {
        useStandInServer();
        logInAsPresenter(account, password);
    }

    /**
     * idle runs the queued work of the tab change so the chosen page is in place before it is
     * read.
     */
    private static void selectTab(MonitorMainActivity screen, int index) {
        ((TabLayout) screen.findViewById(R.id.monitor_tabs)).getTabAt(index).select();
        idle();
    }

    /**
     * The toString override describes the list's current rows, so a failure report built from the
     * callable shows what the list held.
     */
    private static Callable<Boolean> rowsAre(final ListView list, final String... rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return java.util.Arrays.asList(rows).equals(rows(list));
            }

            @Override
            public String toString() {
                return "rows " + rows(list);
            }
        };
    }

    /** Each row's name and icon (a group's level, a device's or channel's status) as the list's adapter draws it. */
    private static List<String> rows(ListView list) {
        // Rows are built through the adapter with a null convertView, so every position is read,
        // including ones the list has not laid out. The icon name comes from the resource id
        // Robolectric records for the drawable, for example "ic_dev_area".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            ImageView icon = (ImageView) row.findViewById(R.id.iv_monitor_header);
            int res = shadowOf(icon.getDrawable()).getCreatedFromResId();
            String name = list.getResources().getResourceEntryName(res);
            out.add(((TextView) row.findViewById(R.id.tv_monitor_name)).getText() + " " + name);
        }
        return out;
    }

    private static void click(ListView list, int position) {
        // The position is passed as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Each child of the navigation bar is read as a TextView, and the list prints as, for example,
     * "[Building A, Lobby camera]".
     */
    private static String navTexts(MonitorMainActivity screen) {
        ViewGroup nav = (ViewGroup) screen.findViewById(R.id.nav_monitor_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < nav.getChildCount(); i++) out.add(((TextView) nav.getChildAt(i)).getText().toString());
        return out.toString();
    }

    /** Each favourites group page as "group:[channel names]", in tab order. */
    private static Callable<Boolean> groupsAre(final MonitorMainActivity screen, final String... pages) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return java.util.Arrays.asList(pages).equals(groups(screen));
            }

            @Override
            public String toString() {
                return "groups " + groups(screen);
            }
        };
    }

    /**
     * A tab whose page fragment has no view yet is written as "group:?", which keeps a page not
     * yet built from matching an empty page.
     */
    private static List<String> groups(MonitorMainActivity screen) {
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tab_layout_my_monitor);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            String group = String.valueOf(tabs.getTabAt(i).getText());
            GridView grid = grid(screen, group);
            List<String> names = new ArrayList<>();
            for (int j = 0; grid != null && j < grid.getAdapter().getCount(); j++) {
                names.add(((TextView) grid.getAdapter().getView(j, null, grid).findViewById(R.id.tv_name)).getText().toString());
            }
            out.add(group + ":" + (grid == null ? "?" : names));
        }
        return out;
    }

    /** The grid of the favourites page of a group. */
    private static GridView grid(MonitorMainActivity screen, String group) {
        for (Fragment f : fragments(screen.getSupportFragmentManager())) {
            if (f instanceof MyMonGroupFragment && group.equals(f.getArguments().getString("monGroup"))
                    && f.getView() != null) {
                return (GridView) f.getView().findViewById(R.id.gv_monitors);
            }
        }
        return null;
    }

    /**
     * Depth first: each fragment comes before the fragments of its child FragmentManager.
     */
    private static List<Fragment> fragments(FragmentManager fm) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            out.add(f);
            out.addAll(fragments(f.getChildFragmentManager()));
        }
        return out;
    }

    /** The latest dialog shows a list with these rows. */
    private static Callable<Boolean> dialogShows(final String... rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = dialogList();
                if (list == null) return false;
                List<String> shown = new ArrayList<>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    shown.add(String.valueOf(list.getAdapter().getItem(i)));
                }
                return java.util.Arrays.asList(rows).equals(shown);
            }
        };
    }

    /**
     * Yields null when there is no latest dialog or it has been dismissed, so a closed sheet is
     * never read.
     */
    private static ListView dialogList() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), ListView.class);
    }

    /** Taps a row of the list in the latest dialog. */
    private static void pick(int position) {
        // Taps a row as rendered by the adapter with its position as the id, then idles so the
        // row's handler runs.
        ListView list = dialogList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Yields null until something has been started, and each call takes the next started activity
     * off the application's record.
     */
    private static Callable<Intent> startedActivity() {
        return new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(App.getApp()).getNextStartedActivity();
            }
        };
    }

    /**
     * toString reports the view's current text for failure reports.
     */
    private static Callable<Boolean> textIs(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }

            @Override
            public String toString() {
                return "text '" + text(a, id) + "'";
            }
        };
    }

    /** The favourites the server keeps for a user, as "channel in group". */
    private static String serverFavourites(String user) {
        List<String> out = new ArrayList<>();
        synchronized (StandInData.get()) {
            for (com.google.gson.JsonElement e : StandInData.get().list("favourites")) {
                JsonObject f = e.getAsJsonObject();
                if (user.equals(StandInData.str(f, "userid"))) {
                    out.add(StandInData.str(f, "channelid") + " in " + StandInData.str(f, "group"));
                }
            }
        }
        return out.toString();
    }

    /**
     * The snackbar's text view carries the design library's id and is absent until a snackbar
     * shows, so the check is false until then.
     */
    private static Callable<Boolean> snackbarSays(final Activity a, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View bar = a.findViewById(android.support.design.R.id.snackbar_text);
                return bar != null && text.equals(((TextView) bar).getText().toString());
            }
        };
    }

    /** The heading of the first-use guide over the screen, or null when none shows. */
    private static String guideHeading(Activity a) {
        SpotlightView guide = find(a.getWindow().getDecorView(), SpotlightView.class);
        return guide == null ? null : find(guide, TextView.class).getText().toString();
    }

    /** A finger presses the view and lifts. */
    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Lets a frame pass, so new views are laid out. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }
}
