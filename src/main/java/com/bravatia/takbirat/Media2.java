/*
 * A four-track audio player screen: each of four list rows plays one raw audio resource, swaps the
 * large image and sets the pause-button icon, while the next and back buttons step through the
 * same four tracks in a fixed order. All handlers share the mp field and the one-element num
 * array, which holds the current track index. Every track change first goes through StopPlaying,
 * which releases the old player and also requests a fresh banner ad. Each list-row tap also
 * requests an interstitial and shows one only if an earlier request has already finished loading.
 * Playback is released when the activity stops.
 */
package com.bravatia.takbirat;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Media2 extends AppCompatActivity {

    /**
     * Null before the first track is chosen and after StopPlaying, so the pause, stop and repeat
     * handlers wrap their calls in try blocks that log the NullPointerException instead of
     * crashing.
     */
    private MediaPlayer mp;
    /**
     * Created once in onCreate; loadInterstitial dereferences it without a null check, so it must
     * not be called before this field is set.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media2);

        final ImageView im_big = findViewById(R.id.im_big);
        final Button bt_b = findViewById(R.id.bt_b);
        final Button bt_p = findViewById(R.id.bt_p);
        final Button bt_n = findViewById(R.id.bt_n);
        final Button bt_r = findViewById(R.id.bt_r);
        final Button bt_s = findViewById(R.id.bt_s);

        final LinearLayout list1 = findViewById(R.id.list1);
        final LinearLayout list2 = findViewById(R.id.list2);
        final LinearLayout list3 = findViewById(R.id.list3);
        final LinearLayout list4 = findViewById(R.id.list4);
        // Index of the current track (0..3)
        final int num[] = {0};

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id2));
        // Reloading after a failure or a close keeps a request pending, so a later
        // showInterstitial has a chance to find a loaded ad; onAdLoaded does nothing, so a loaded
        // ad waits for the next list-row tap.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loadInterstitial();
            }

            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });

        // StopPlaying runs first so the previous player is stopped and released before mp is
        // overwritten. Setting num lets next and back step from this row: after tapping list3, num
        // is 2, so next plays labik2 and back plays makka.
        list1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media2.this, R.raw.afasy);
                mp.start();
                num[0] = 0;
                im_big.setBackgroundResource(R.mipmap.af);
                bt_p.setBackgroundResource(R.mipmap.p2);
                // Loading is asynchronous, so showInterstitial right after it finds isLoaded false
                // unless an earlier request has already completed; on a first tap usually no
                // interstitial appears.
                try {
                    loadInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showInterstitial();
            }
        });

        list2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media2.this, R.raw.makka);
                mp.start();
                num[0] = 1;
                im_big.setBackgroundResource(R.mipmap.x);
                bt_p.setBackgroundResource(R.mipmap.p2);
                try {
                    loadInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showInterstitial();
            }
        });

        list3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media2.this, R.raw.labik);
                mp.start();
                num[0] = 2;
                im_big.setBackgroundResource(R.mipmap.a);
                bt_p.setBackgroundResource(R.mipmap.p2);
                try {
                    loadInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showInterstitial();
            }
        });

        list4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media2.this, R.raw.labik2);
                mp.start();
                num[0] = 3;
                im_big.setBackgroundResource(R.mipmap.z);
                bt_p.setBackgroundResource(R.mipmap.p2);
                try {
                    loadInterstitial();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showInterstitial();
            }
        });

        bt_p.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // isPlaying is false both when paused and after bt_s stopped the player, so
                    // both cases take the resume branch. The icon p2 is set while playing and p
                    // while paused or stopped.
                    if (mp.isPlaying()) {
                        mp.pause();
                        bt_p.setBackgroundResource(R.mipmap.p);
                    } else {
                        // Seeks to the position where playback was paused, then restarts from
                        // there.
                        mp.seekTo(mp.getCurrentPosition());
                        mp.start();
                        bt_p.setBackgroundResource(R.mipmap.p2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bt_n.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is clamped at 3: on the last track num stays 3 and the num == 3 block
                // recreates labik2, so it restarts from the beginning. Only one of the four blocks
                // below matches, because none of them changes num. Unlike the list rows, stepping
                // does not request or show an interstitial.
                if (num[0] < 3)
                    num[0] = num[0] + 1;
                if (num[0] == 0) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.afasy);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.af);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if (num[0] == 1) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.makka);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.x);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if (num[0] == 2) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.labik);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.a);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if (num[0] == 3) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.labik2);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.z);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
            }
        });

        bt_b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The index is clamped at 0: on the first track num stays 0 and the afasy block
                // recreates the player, restarting it from the start.
                if (num[0] > 0)
                    num[0] = num[0] - 1;
                if (num[0] == 0) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.afasy);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.af);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if (num[0] == 1) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.makka);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.x);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if (num[0] == 2) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.labik);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.a);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if (num[0] == 3) {
                    StopPlaying();
                    mp = MediaPlayer.create(Media2.this, R.raw.labik2);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.z);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
            }
        });

        bt_s.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Stops without releasing; mp keeps the stopped player, so the next
                    // StopPlaying still releases it.
                    mp.stop();
                    bt_p.setBackgroundResource(R.mipmap.p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        bt_r.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Looping is a setting of the current player only; every track change creates
                    // a new player through MediaPlayer.create, whose looping is off, so repeat
                    // resets to off with each new track.
                    if (mp.isLooping()) {
                        mp.setLooping(false);
                        Toast.makeText(Media2.this, "Repeat is off", Toast.LENGTH_SHORT).show();
                    } else {
                        mp.setLooping(true);
                        Toast.makeText(Media2.this, "Repeat is on", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The null check lets this be called repeatedly, as onStop and onDestroy do. Clearing mp after
     * release keeps later handlers from touching a released player. The banner request below runs
     * on every call, even when no player existed.
     */
    private void StopPlaying() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows nothing when no ad has finished loading yet.
     */
    private void showInterstitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Builds a plain request, without the request-agent string the banner request uses.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

     @Override
     protected void onStop() {
         super.onStop();
         // Releases the player when the activity leaves view, so audio does not keep playing in
         // the background. On return, no track is playing, and the pause button hits a null mp
         // until a track is chosen.
         StopPlaying();
    }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // After onStop has run, mp is already null here, so this call only reloads the banner,
         // and the banner view is destroyed after it.
         StopPlaying();
         ((AdView) findViewById(R.id.adView)).destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_media, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here and performs no action.
            return true;
        }

        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
