/*
 * Plays one of four bundled audio tracks with a matching large image, and shows banner and
 * interstitial ads. Tapping a list row, or the next or back button, calls StopPlaying to release
 * the old player, creates a new MediaPlayer for the chosen track, starts it and sets the image and
 * the play button icon. The field mp is shared by every handler and replaced on each track change,
 * while num[0] keeps the current index from 0 to 3 so next and back can step from it. Only the
 * list rows also load an interstitial and try to show one. StopPlaying reloads the banner on every
 * call, including from onStop and onDestroy.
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

public class Media extends AppCompatActivity {
    /**
     * The only live player. It is null before the first track is picked and after StopPlaying, so
     * a tap on play, stop or repeat at that point throws a NullPointerException that their catch
     * blocks absorb.
     */
    private MediaPlayer mp;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        final ImageView im_big = findViewById(R.id.im_big);
        final Button bt_b = findViewById(R.id.bt_b);
        final Button bt_p = findViewById(R.id.bt_p);
        Button bt_n = findViewById(R.id.bt_n);
        Button bt_r = findViewById(R.id.bt_r);
        Button bt_s = findViewById(R.id.bt_s);

        LinearLayout list1 = findViewById(R.id.list1);
        final LinearLayout list2 = findViewById(R.id.list2);
        final LinearLayout list3 = findViewById(R.id.list3);
        final LinearLayout list4 = findViewById(R.id.list4);

        // A one-element array, because the anonymous listeners cannot assign a captured local.
        // Index 0 maps to makky and x, 1 to samir and s, 2 to ahmed and a, 3 to aboanas and z.
        final int[] num = {0};

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        // Both reload callbacks request a new interstitial as soon as one fails or is closed, so a
        // later showInterstitial call can find a loaded ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Auto Reload
                loadInterstitial();
            }

            @Override
            public void onAdClosed() {
                // Auto Reload
                loadInterstitial();
            }
        });

        // StopPlaying must run before mp is overwritten; otherwise the old player would keep
        // sounding and would never be released. Setting num[0] to 0 lets next and back step from
        // this track, and p2 is the icon used while playing.
        list1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media.this, R.raw.makky);
                mp.start();
                num[0] = 0;
                im_big.setBackgroundResource(R.mipmap.x);
                bt_p.setBackgroundResource(R.mipmap.p2);

                // Show Ads
                try {
                    loadInterstitial();
                } catch (Exception e){e.printStackTrace();}
                // Shows only an ad that has already finished loading, such as one from the
                // listener's reload or an earlier tap, not necessarily the request started just
                // above.
                showInterstitial();
            }
        });
        // Same steps as the first row, for index 1.
        list2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media.this, R.raw.samir);
                mp.start();
                num[0] = 1;
                im_big.setBackgroundResource(R.mipmap.s);
                bt_p.setBackgroundResource(R.mipmap.p2);

                // Show Ads
                try {
                    loadInterstitial();
                } catch (Exception e){e.printStackTrace();}
                showInterstitial();
            }
        });
        // Same steps as the first row, for index 2.
        list3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media.this, R.raw.ahmed);
                mp.start();
                num[0] = 2;
                im_big.setBackgroundResource(R.mipmap.a);
                bt_p.setBackgroundResource(R.mipmap.p2);

                // Show Ads
                try {
                    loadInterstitial();
                } catch (Exception e){e.printStackTrace();}
                showInterstitial();
            }
        });
        // Same steps as the first row, for index 3.
        list4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StopPlaying();
                mp = MediaPlayer.create(Media.this, R.raw.aboanas);
                mp.start();
                num[0] = 3;
                im_big.setBackgroundResource(R.mipmap.z);
                bt_p.setBackgroundResource(R.mipmap.p2);

                // Show Ads
                try {
                    loadInterstitial();
                } catch (Exception e){e.printStackTrace();}
                showInterstitial();
            }
        });
        // Pauses a playing track and shows icon p, or resumes from the paused position and shows
        // p2.
        bt_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(mp.isPlaying()){
                        mp.pause();
                        bt_p.setBackgroundResource(R.mipmap.p);
                    }
                    else{
                        mp.seekTo(mp.getCurrentPosition());
                        mp.start();
                        bt_p.setBackgroundResource(R.mipmap.p2);
                    }
                } catch (Exception e){e.printStackTrace();}
            }
        });
        bt_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 3, so tapping next on the last track leaves num[0] at 3 and restarts
                // that track from the beginning. Each branch leaves num[0] unchanged, so only one
                // of the four blocks runs per tap.
                if(num[0] < 3)num[0]++;
                if(num[0] == 0){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.makky);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.x);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if(num[0] == 1){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.samir);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.s);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if(num[0] == 2){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.ahmed);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.a);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if(num[0] == 3){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.aboanas);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.z);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
            }
        });
        bt_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at 0, so tapping back on the first track restarts it. For example, from
                // index 2 the index drops to 1 and the samir track plays.
                if(num[0] > 0)num[0]--;
                if(num[0] == 0){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.makky);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.x);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if(num[0] == 1){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.samir);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.s);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if(num[0] == 2){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.ahmed);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.a);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
                if(num[0] == 3){
                    StopPlaying();
                    mp = MediaPlayer.create(Media.this, R.raw.aboanas);
                    mp.start();
                    im_big.setBackgroundResource(R.mipmap.z);
                    bt_p.setBackgroundResource(R.mipmap.p2);
                }
            }
        });
        // Stops without releasing: the stopped player stays in mp until the next StopPlaying
        // releases it.
        bt_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mp.stop();
                    bt_p.setBackgroundResource(R.mipmap.p);
                } catch (Exception e) {e.printStackTrace();}
            }
        });
        // Looping is a property of the current player only, so each track created by
        // MediaPlayer.create starts with repeat off, whatever the toast last said.
        bt_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(mp.isLooping()){
                        mp.setLooping(false);
                        Toast.makeText(Media.this, "Repeat is off", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        mp.setLooping(true);
                        Toast.makeText(Media.this, "Repeat is on", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
        });
    }

    /**
     * Stops and releases the player, then clears mp so a second call skips that block. The banner
     * reload runs even when nothing was playing, so every track change and every onStop requests a
     * new banner.
     */
    private void StopPlaying()
    {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }

        // Reload the banner ad
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        adView.loadAd(adRequest);

    }

    /**
     * Does nothing when the ad has not finished loading.
     */
    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Used both by the row taps and by the ad listener's reload callbacks.
     */
    private void loadInterstitial() {
        AdRequest interstitialRequest =
                new AdRequest.Builder().build();
        mInterstitialAd.loadAd(interstitialRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen silences and releases the player; on return nothing resumes until a
        // track is picked again.
        StopPlaying();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Here the player part usually does nothing because onStop already released it, but the
        // banner is still reloaded, so the banner view is destroyed after it.
        StopPlaying();
        ((AdView) findViewById(R.id.adView)).destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_media, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action; every other item goes to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
