/*
 * Runs the Media and Media2 player screens through the same checks under Robolectric by clicking
 * their views as a user would. Each parameter row gives a screen class, four track resource ids
 * and four image ids, matched by index to the row views list1 to list4. Before each test, the
 * MediaPlayer shadow is told every source lasts 10000 ms, and every player the screen creates is
 * appended to players, so the newest is always the last entry. Each check reads a player's state
 * from its shadow and a view's picture from the resource id behind its background.
 */
package com.bravatia.takbirat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

/** The jobs of both player screens, run as a user runs them: views clicked. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PlayerScreenTest {

    /**
     * The name pattern takes the first element of each row, so the two runs show as Media and
     * Media2.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(
                new Object[] {"Media", Media.class,
                        new int[] {R.raw.makky, R.raw.samir, R.raw.ahmed, R.raw.aboanas},
                        new int[] {R.mipmap.x, R.mipmap.s, R.mipmap.a, R.mipmap.z}},
                new Object[] {"Media2", Media2.class,
                        new int[] {R.raw.afasy, R.raw.makka, R.raw.labik, R.raw.labik2},
                        new int[] {R.mipmap.af, R.mipmap.x, R.mipmap.a, R.mipmap.z}});
    }

    /**
     * ROWS[i] is the view that should play tracks[i] and show images[i].
     */
    private static final int[] ROWS = {R.id.list1, R.id.list2, R.id.list3, R.id.list4};

    private final Class<? extends AppCompatActivity> screen;
    private final int[] tracks;
    private final int[] images;
    /**
     * Filled in creation order by the create listener; JUnit builds a new test instance per test,
     * so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<? extends AppCompatActivity> controller;
    private AppCompatActivity activity;

    public PlayerScreenTest(String name, Class<? extends AppCompatActivity> screen, int[] tracks, int[] images) {
        this.screen = screen;
        this.tracks = tracks;
        this.images = images;
    }

    @Before
    public void openScreen() {
        // The host's part: it knows every track, ten seconds long, and hands each new player to the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // The create listener is static on ShadowMediaPlayer, so each setup replaces it with one
        // bound to this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup() takes the activity through create, start, post-create, resume and visible before
        // any click.
        controller = Robolectric.buildActivity(screen).setup();
        activity = controller.get();
    }

    private void click(int id) {
        // performClick returns true only when a click listener is attached, so this also checks
        // that the view is wired.
        assertTrue(activity.findViewById(id).performClick());
        // Runs whatever the click posted to the main thread before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private MediaPlayer player() {
        // Throws on an empty list, so tests check isEmpty first where no player may exist yet.
        return players.get(players.size() - 1);
    }

    private State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    private int shown(int id) {
        // Gives the resource id the background drawable was loaded from; the view's background
        // must come from a resource for this to match.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Asserts that the newest player plays the given row's track from its start, with its image and p2. */
    private void assertPlays(int row) {
        assertEquals(tracks[row], shadowOf(player()).getSourceResId());
        assertEquals(State.STARTED, state(player()));
        assertEquals(images[row], shown(R.id.im_big));
        assertEquals(R.mipmap.p2, shown(R.id.bt_p));
    }

    @Test
    public void opensWithActionBarAndEveryView() {
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertTrue(activity.findViewById(R.id.im_big) instanceof ImageView);
        for (int id : new int[] {R.id.bt_b, R.id.bt_p, R.id.bt_n, R.id.bt_r, R.id.bt_s}) {
            Button button = activity.findViewById(id);
            assertFalse(button.getText().toString().isEmpty());
        }
        for (int row : ROWS) {
            assertTrue(activity.findViewById(row) instanceof LinearLayout);
        }
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(R.mipmap.p, shown(R.id.bt_p));
    }

    @Test
    public void pickingEachRowPlaysItsTrackOnAFreshPlayer() {
        for (int row = 0; row < 4; row++) {
            // On the first pass no player exists yet, so there is nothing to compare against.
            MediaPlayer before = players.isEmpty() ? null : player();
            click(ROWS[row]);
            assertPlays(row);
            if (before != null) {
                assertNotSame(before, player());
                // END is the state after release(), so each pick releases the old player and
                // builds a new one: four picks, four players.
                assertEquals(State.END, state(before));
            }
        }
        assertEquals(4, players.size());
    }

    @Test
    public void playPauseResumesTheSamePlayerFromItsPosition() {
        // With nothing picked, play/pause must create no player.
        click(R.id.bt_p);
        assertTrue(players.isEmpty());

        click(R.id.list2);
        MediaPlayer picked = player();
        // Moving the clock 1500 ms lets the position pass zero while the 10000 ms track is still
        // playing.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        click(R.id.bt_p);
        assertEquals(State.PAUSED, state(picked));
        assertEquals(R.mipmap.p, shown(R.id.bt_p));
        int position = picked.getCurrentPosition();
        assertTrue(position > 0);

        click(R.id.bt_p);
        assertSame(picked, player());
        assertEquals(State.STARTED, state(picked));
        // No time passes between pause and resume, so the position must be exactly where the pause
        // left it.
        assertEquals(position, picked.getCurrentPosition());
        assertEquals(R.mipmap.p2, shown(R.id.bt_p));
    }

    @Test
    public void nextAndBackPlayTheNeighbourAndRestartAtTheEnds() {
        // Back with nothing picked plays row 0.
        click(R.id.bt_b);
        assertPlays(0);
        click(R.id.bt_n);
        assertPlays(1);
        click(R.id.bt_b);
        assertPlays(0);
        // Each of the three moves built its own player.
        assertEquals(3, players.size());

        click(R.id.list4);
        // Next from the last row restarts row 3 rather than wrapping to row 0.
        click(R.id.bt_n);
        assertPlays(3);
        // Five players: the three above, the list4 pick and the restart.
        assertEquals(5, players.size());
        click(R.id.bt_b);
        assertPlays(2);
    }

    @Test
    public void stopStopsTheTrackAndShowsPaused() {
        click(R.id.bt_s);
        assertTrue(players.isEmpty());

        click(R.id.list3);
        click(R.id.bt_s);
        assertEquals(State.STOPPED, state(player()));
        assertEquals(R.mipmap.p, shown(R.id.bt_p));
    }

    @Test
    public void repeatTogglesLoopingAndANewPickStartsWithoutIt() {
        click(R.id.bt_r);
        assertTrue(players.isEmpty());

        click(R.id.list1);
        click(R.id.bt_r);
        assertTrue(player().isLooping());
        assertEquals("Repeat is on", ShadowToast.getTextOfLatestToast());
        click(R.id.bt_r);
        assertFalse(player().isLooping());
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());

        // Repeat is switched on again just before the new pick, so the false below shows the fresh
        // player does not carry it over.
        click(R.id.bt_r);
        click(R.id.list2);
        assertFalse(player().isLooping());
    }

    @Test
    public void optionsMenuHoldsSettingsAndTakesIt() {
        // The menu is read from the toolbar that appcompat places under its action_bar id.
        Toolbar bar = activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem settings = bar.getMenu().findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle().toString());
        // clickMenuItem returns the activity's handled result, so true means the screen takes the
        // settings item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void leavingTheScreenReleasesItsPlayer() {
        click(R.id.list2);
        MediaPlayer picked = player();
        controller.pause().stop();
        // The player must be released by the time the screen stops, before destroy.
        assertEquals(State.END, state(picked));
        controller.destroy();
        // Destroying the screen must not create another player.
        assertEquals(1, players.size());
    }
}
