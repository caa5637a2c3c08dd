/*
 * Shows one story screen: its title, picture and text, an optional audio player driven by the
 * shared PlayerManager, banner and interstitial ads, and a star-rating prompt on exit. The story
 * text comes from a POST request run by AsyncRetrieve, which reads the endpoint name, operation
 * tag and parameters from fields that get_masallar_from and send_oylama fill just before starting
 * it. On back navigation the locally saved list of rated ids decides the path: an unrated story
 * gets the rating dialog, while a rated one shows an interstitial and closes. Font size, night
 * mode and autoplay live in separate SharedPreferences files, are restored in onCreate and are
 * changed from the options menu.
 */
package com.jalnolia.masalci;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with PlayerManager as the player callback, so onPlayingEnd and
 * onItemClickOnItem are called from there.
 */
public class PlayerActivity extends AppCompatActivity implements CallBacks.playerCallBack {

    /**
     * Intent extra keys, shared by getStartIntent when writing and by onCreate when reading.
     */
    private static final String FILE_PATH = "PlayerActivity";
    private static final String MASAL_TEXT = "MASAL_TEXT";
    private static final String TITLE_TEXT = "TITLE_TEXT";
    private static final String PIC_PATH = "PIC_PATH";
    private static final String ID_TEXT = "ID_TEXT";
    private static final int REQUEST_PERMISSIONS = 101;
    /**
     * Static, so the value is shared by every instance and outlives this activity; onCreate
     * reloads it from preferences and the menu toggles it.
     */
    public static boolean AUTO_PLAY_ON;


    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    /**
     * Story id sent to the server and stored in the rated-ids list; onCreate also compares it with
     * "-1" when choosing whether to show the player.
     */
    String midText = null;
    String mFilePath = null;
    String mMasalText = null;
    String mTitleText = null;
    String mPicPath = null;
    /**
     * Current star rating chosen in the dialog, from 0 (none) to 3; only values above 0 are sent.
     */
    int MASAL_OYLAMA = 0;


    /**
     * Current text size in sp-like steps, kept between 14 and 32 by the menu handlers.
     */
    private int font_size;
    private boolean GECEMODE;
    private NestedScrollView nested_view;
    private TextView masal_text;


    /**
     * Operation tag read by AsyncRetrieve.onPostExecute to decide whether the response is handled;
     * "send_oylama" results are ignored.
     */
    private String URL_islem;
    /**
     * Read timeout in milliseconds; the connect timeout is five times this, 15000 ms.
     */
    private final int CONNECTION_TIMEOUT = 3000;
    /**
     * One parameter object reused by every request; it is emptied and refilled before each task
     * starts, and the task serializes it when it runs.
     */
    private JSONObject postDataParams;
    private String URL_CON_CODE = "YOUR_READ_CODE";
    /**
     * Endpoint file name appended to the server base address in doInBackground.
     */
    private String get_masallar_url;
    /**
     * Empty string after a request that reached the server, a non-empty marker after an exception
     * or an HTML error body.
     */
    private String internet_conn_error;




    String TAG = "###";
    ProgressDialog p;

    Dialog dialog;
    /**
     * Filled state of the three rating stars, reset each time the rating dialog opens.
     */
    private boolean btn1_, btn2_, btn3_;
    /**
     * Ids of stories already rated, loaded from preferences in onBackPressed; null when nothing
     * has ever been saved.
     */
    ArrayList<String> oylama_ids;
    int index;


    /**
     * Builds the intent that opens this screen; each argument goes into its own extra, and
     * onCreate treats any missing one as null.
     */
    public static Intent getStartIntent(Context context,String m_id,String m_title,String filePath, String picPath, String masalText) {
        Intent i = new Intent(context, PlayerActivity.class);
        i.putExtra(FILE_PATH, filePath);
        i.putExtra(MASAL_TEXT, masalText);
        i.putExtra(TITLE_TEXT, m_title);
        i.putExtra(PIC_PATH, picPath);
        i.putExtra(ID_TEXT, m_id);
        return i;
    }
    /**
     * True only between onResume and onStop, so the connection-error dialog is shown only while
     * the screen is on display.
     */
    private boolean visible = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // Starts the ads SDK; the completion callback does nothing, so the loads below do not wait
        // for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicked on an ad.
            }
        });

        // The interstitial is loaded now so it may be ready when the user leaves; it is shown from
        // onBackPressed or the rating dialog's dismiss listener.
        mInterstitialAd  =new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            // Reloads after closing so a fresh ad is available the next time one is shown.
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The up arrow is routed through onSupportNavigateUp to onBackPressed, so it also triggers
        // the rating check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);



        // Each extra is optional; fields for absent extras keep their null default.
        if (getIntent().hasExtra(FILE_PATH)) {
            mFilePath = getIntent().getStringExtra(FILE_PATH);
        }if (getIntent().hasExtra(PIC_PATH)) {
            mPicPath = getIntent().getStringExtra(PIC_PATH);
        }
        if (getIntent().hasExtra(MASAL_TEXT)) {
            mMasalText = getIntent().getStringExtra(MASAL_TEXT);
        }
        if (getIntent().hasExtra(ID_TEXT)) {
            midText = getIntent().getStringExtra(ID_TEXT);
        }if (getIntent().hasExtra(TITLE_TEXT)) {
            mTitleText = getIntent().getStringExtra(TITLE_TEXT);
        }

        // Restored before the player starts so the static flag matches the saved choice.
        AUTO_PLAY_ON = this.getAutoplay();

        LinearLayout mPlayerViewLay = findViewById(R.id.mPlayerView_Lay);
        PlayerView mPlayerView = findViewById(R.id.mPlayerView);
        // The player area is hidden only when there is no audio path and the id is not "-1";
        // otherwise the shared player is attached to this view, given the path to stream and told
        // to report back here.
        if (TextUtils.isEmpty(mFilePath) && !TextUtils.equals(midText,"-1") ) {
            mPlayerViewLay.setVisibility(View.GONE);
        } else {
            mPlayerViewLay.setVisibility(View.VISIBLE);
            mPlayerView.setPlayer(PlayerManager.getSharedInstance(this).getPlayerView().getPlayer());
            PlayerManager.getSharedInstance(this).playStream(mFilePath);
            PlayerManager.getSharedInstance(this).setPlayerListener(this);
        }


        // The request starts before masal_text is looked up, but onPostExecute runs on the main
        // thread after onCreate returns, so the view is set by the time the text arrives.
        postDataParams = new JSONObject();
        get_masallar_from();

        nested_view = findViewById(R.id.nested_view);
        masal_text = findViewById(R.id.masal_text);

        // Night mode and font size are applied after the views are found because both methods
        // write to nested_view and masal_text.
        GECEMODE = getGecemodu();
        this.set_gecemode();
        font_size = getFont();
        settext_size(font_size);

        TextView mTitle = findViewById(R.id.title_text);
        mTitle.setText(mTitleText);

            // Only on Android 4.4, asks Google Play services to install an updated security
            // provider for TLS; any failure is ignored and the request still runs.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {

                try {
                    ProviderInstaller.installIfNeeded(this);
                } catch (Exception ignored) {
                }

            }

        ImageView mImageView = findViewById(R.id.masal_img);
        // Glide fetches the picture from mPicPath asynchronously into the image view.
        Glide.with(this)
                .load(mPicPath)
                .into( mImageView );

    }






    @Override
    public void onPlayingEnd() {
        // When playback ends the shared player is paused, but only when this screen has an audio
        // path.
        if (!TextUtils.isEmpty(mFilePath)) {
            PlayerManager.getSharedInstance(this).pausePlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and destroy act on the player only when a file path was given, matching
        // the case in which onCreate started it.
        if (!TextUtils.isEmpty(mFilePath)) {
            PlayerManager.getSharedInstance(this).pausePlayer();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        if (!TextUtils.isEmpty(mFilePath)) {
            PlayerManager.getSharedInstance(this).resumePlayer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is paused rather than released, since it comes from PlayerManager's shared
        // instance.
        if (!TextUtils.isEmpty(mFilePath)) {
            PlayerManager.getSharedInstance(this).pausePlayer();
        }

    }

    @Override
    protected void onStop() {
        visible = false;
        super.onStop();


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Overrides the normal back action: the screen closes only through finish below or through the
     * rating dialog.
     */
    @Override
    public void onBackPressed() {


           // Returns null when the list was never saved; indexOf then throws, the catch sets index
           // to -1, and the rating dialog is shown.
           oylama_ids = getArrayList("oylama_ids");

            index = -1;

            try {

                // Ids are stored as strings, so the id is turned into a string the same way as
                // when it was added, and a null id matches the text "null".
                index = oylama_ids.indexOf("" + midText);

            } catch(Exception e) {

                index = -1;

            }

            // Not rated yet opens the rating dialog; already rated shows the interstitial if one
            // is loaded and closes.
            if (index<0){
                dialog_puanlama();
            }else {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                finish();
            }


    }

    @Override
    public void onItemClickOnItem(Integer position) {

    }


    /**
     * Opens the three-star rating dialog; closing it in any way runs the dismiss listener, which
     * shows the interstitial if loaded and finishes the activity.
     */
    public void dialog_puanlama(){
        // Playback is paused while the dialog is open.
        if (!TextUtils.isEmpty(mFilePath)) {
            PlayerManager.getSharedInstance(this).pausePlayer();
        }

        dialog = new Dialog(this, R.style.AlertDialogStyles);
        dialog.setContentView(R.layout.dialog_puan);
        dialog.setTitle("Title...");

        // set the custom dialog buttons
        final ImageButton btn1 =  dialog.findViewById(R.id.puan_btn_1);
        final ImageButton btn2 =  dialog.findViewById(R.id.puan_btn_2);
        final ImageButton btn3 =  dialog.findViewById(R.id.puan_btn_3);

        // Stars and rating are reset so every opening of the dialog starts at no rating.
        btn1_=false;
        btn2_=false;
        btn3_=false;
        MASAL_OYLAMA =0;

        btn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The first star toggles on its own, but if the second star was lit it stays lit.
                // Example: at rating 2, btn1_ flips to false, btn2_ is true so btn1_ becomes true,
                // giving rating 1; tapping again gives rating 0. At rating 3 one tap also gives 1.
                btn1_=!btn1_;

                if (btn2_){
                    btn1_=true;
                }
                btn2_=false;
                btn3_=false;
                MASAL_OYLAMA =0;

                if (btn1_){
                    btn1.setImageResource(R.drawable.ic_star_oylama_ok);
                    MASAL_OYLAMA =1;
                }else{
                    btn1.setImageResource(R.drawable.ic_star_oylama);

                }
                btn2.setImageResource(R.drawable.ic_star_oylama);
                btn3.setImageResource(R.drawable.ic_star_oylama);
            }});


        btn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The second star always sets rating 2 and lights stars one and two.
                btn2_=true;
                btn1_=true;
                btn3_=false;

                btn1.setImageResource(R.drawable.ic_star_oylama_ok);
                btn2.setImageResource(R.drawable.ic_star_oylama_ok);
                MASAL_OYLAMA =2;
                btn3.setImageResource(R.drawable.ic_star_oylama);

            }
        });

        btn3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The third star always sets rating 3 and lights all stars.
                btn3_=true;
                btn1_=true;
                btn2_=true;
                MASAL_OYLAMA =3;

                btn1.setImageResource(R.drawable.ic_star_oylama_ok);
                btn2.setImageResource(R.drawable.ic_star_oylama_ok);
                btn3.setImageResource(R.drawable.ic_star_oylama_ok);
            }
        });

        Button dialogButton =  dialog.findViewById(R.id.button_ok);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A zero rating sends nothing and records nothing, so the prompt returns on the
                // next visit to this story.
                if (MASAL_OYLAMA>0){
                    send_oylama(MASAL_OYLAMA);
                    // Creates the list when no ids were saved before, so the first rating starts a
                    // new list.
                    if (oylama_ids==null){
                        oylama_ids = new ArrayList<>();
                    }

                    oylama_ids.add(""+midText);
                    saveArrayList(oylama_ids,"oylama_ids");
                }
                // Dismissing fires the dismiss listener, which shows the interstitial and finishes
                // the activity.
                dialog.dismiss();
                finish();

            }
        });


        // Also runs when the dialog is closed with back or by tapping outside, so the screen
        // closes without saving a rating.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                finish();
            }
        });




        dialog.show();


    }



    /**
     * Turns the parameters into a form-encoded body in the order the keys iterator gives them.
     * Example: {"mid":"5","Version":"1.0"} becomes "mid=5&Version=1.0"; keys and values are UTF-8
     * URL encoded, so a space becomes "+", and each value is sent as its toString.
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while(itr.hasNext()){
            String key= itr.next();
            Object value = params.get(key);
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }


    /**
     * Sends the chosen rating; returns true once the task is started, not when the server accepts
     * it, and false only if filling the parameters throws.
     */
    protected boolean send_oylama(int oylama) {
        // Both fields must be set before the task starts, because AsyncRetrieve reads them when it
        // runs.
        get_masallar_url = "send_oylama.php";
        URL_islem = "send_oylama";
        String version = getResources().getString(R.string.app_ver);
        try {
            //SİL
            while(postDataParams.length() > 0){
                // Each pass takes a fresh iterator and removes its first key until the object is
                // empty, so no earlier request's keys remain.
                postDataParams.remove(postDataParams.keys().next());
            }
            //EKLE
            postDataParams.put("masal_id", midText);
            postDataParams.put("masal_oylama", oylama);
            postDataParams.put("Version",version);
            postDataParams.put("Read_Code",URL_CON_CODE);
            new AsyncRetrieve().execute();
            return true;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Asks the server for the text of the story whose id is in midText; the reply reaches
     * get_result through onPostExecute.
     */
    protected boolean get_masallar_from() {
        get_masallar_url = "get_masal.php";
        URL_islem = "get_masal_from";
        String version = getResources().getString(R.string.app_ver);
        try {
            //SİL
            while(postDataParams.length() > 0){
                postDataParams.remove(postDataParams.keys().next());
            }
            //EKLE
            postDataParams.put("mid", midText);
            postDataParams.put("Version",version);
            postDataParams.put("Read_Code",URL_CON_CODE);
            new AsyncRetrieve().execute();
            return true;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Expects a body like {"masallar":[{"metin":"..."}]} and shows only the first element's metin;
     * a missing key, an empty array or non-JSON text ends in the parse-error toast. It returns
     * true in every case.
     */
    protected boolean get_result(String jsonStr) {
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // Getting JSON Array node
                JSONArray masallar = jsonObj.getJSONArray("masallar");
                JSONObject masal = masallar.getJSONObject(0);
                final String metin = masal.getString("metin");
                masal_text.setText(metin);

            } catch (final JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Json parsing error: " + e.getMessage(),
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(),
                            "Couldn't get json from server. Check LogCat for possible errors!",
                            Toast.LENGTH_LONG)
                            .show();
                }
            });

        }

        return true;
    }


    /**
     * Runs one POST on a background thread using the shared fields, and then dispatches the
     * response on the main thread by URL_islem.
     */
    protected class AsyncRetrieve extends AsyncTask<String, Void, String> {
        private volatile boolean running = true;
        Context context;
        FrameLayout progressBarHolder;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... params) {

            // A task cancelled before it starts returns null without touching the network.
            if (isCancelled())
                return null;
            try {
                String str = "https://masal-server.example/masalci/" + get_masallar_url;
                URL url = new URL(str);

                // Cleared before connecting so a marker left by an earlier failed request does not
                // carry over.
                internet_conn_error = "";

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // On versions below Lollipop the connection gets a TLSSocketFactory; if creating
                // it fails, the default factory stays.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    if (url.toString().startsWith("https")) {
                        try {
                            conn.setSSLSocketFactory(new TLSSocketFactory());
                        } catch (Exception ignored) {
                        }
                    }
                }


                conn.setReadTimeout(CONNECTION_TIMEOUT);
                conn.setConnectTimeout(CONNECTION_TIMEOUT * 5);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
                // The body is written and the stream closed before the response code is read,
                // since reading the code completes the request.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();


                int responseCode = conn.getResponseCode();

                // Response lines are joined without line breaks. Any status other than 200 returns
                // text like "false : 500", which is not empty and not marked as an error, so it
                // reaches get_result and fails JSON parsing.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer response = new StringBuffer("");
                    while ((line = br.readLine()) != null) {
                        response.append(line);
                    }

                    br.close();

                    return response.toString();
                } else {

                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                // Any network or I/O exception sets the error marker, which makes onPostExecute
                // show the connection dialog.
                internet_conn_error = "error1ee";
                return internet_conn_error;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // A body containing "<br />" is treated as an HTML error page rather than JSON and
            // marked as a failure.
            if (result.contains("<br />")) {
                internet_conn_error = "error";
            }
            super.onPostExecute(result);


            if (TextUtils.equals("send_oylama",URL_islem)) {
                //send_oylama
            } else {
                // Only a response with no error marker and a non-empty body is parsed; anything
                // else offers the connection dialog unless the activity is already finishing.
                if (internet_conn_error.equals("") && result != null) {
                    if (!result.isEmpty()) {
                        get_result(result);
                    } else {
                        if(!isFinishing()){dialog_internet_conn();}
                    }
                } else {
                    if(!isFinishing()){dialog_internet_conn();}
                }
            }

        }

    }


    /**
     * Stores the list as a JSON array string under the key in the default shared preferences;
     * apply writes it asynchronously.
     */
    public void saveArrayList(ArrayList<String> list, String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }
    /**
     * Returns null when the key has never been written, because Gson returns null for null input.
     */
    public  ArrayList<String> getArrayList(String key){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = prefs.getString(key,null);
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player_options_menu, menu);

        return true;
    }

    /**
     * Reads the saved size, defaulting to 22; if reading throws, for example when the stored value
     * has another type, it overwrites it with 22 and returns 22.
     */
    public int getFont(){
        int size=22;
        try {
            SharedPreferences prefs = this.getSharedPreferences("font_", Context.MODE_PRIVATE);
            size = prefs.getInt("size",22);
        }catch (Exception e){
            e.printStackTrace();
            SharedPreferences prefs = this.getSharedPreferences("font_", Context.MODE_PRIVATE);
            prefs.edit().putInt("size",22).apply();
        }

        return size;
    }

    public void saveFont(int size){
        SharedPreferences prefs = this.getSharedPreferences("font_", Context.MODE_PRIVATE);
        prefs.edit().putInt("size",size).apply();
    }


    /**
     * Same read-with-reset pattern as getFont, defaulting to autoplay on.
     */
    public boolean getAutoplay(){
        boolean auto=true;
        try {
            SharedPreferences prefs = this.getSharedPreferences("auto_", Context.MODE_PRIVATE);
            auto = prefs.getBoolean("playmode",true);
        }catch (Exception e){
            e.printStackTrace();
            SharedPreferences prefs = this.getSharedPreferences("auto_", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("playmode",true).apply();
        }

        return auto;
    }

    public void saveAutoplay(boolean auto){
        SharedPreferences prefs = this.getSharedPreferences("auto_", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("playmode",auto).apply();
    }




    /**
     * Same read-with-reset pattern, defaulting to night mode off.
     */
    public boolean getGecemodu(){
        boolean gecemodu=false;
        try {
            SharedPreferences prefs = this.getSharedPreferences("GMode", Context.MODE_PRIVATE);
            gecemodu = prefs.getBoolean("gecemodu",false);
        }catch (Exception e){
            e.printStackTrace();
            SharedPreferences prefs = this.getSharedPreferences("GMode", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("gecemodu",false).apply();
        }

        return gecemodu;
    }

    public void saveGecemodu(boolean gecemodu){
        SharedPreferences prefs = this.getSharedPreferences("GMode", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("gecemodu",gecemodu).apply();
    }

    /**
     * Scales dp by screen density. Example: 8 dp at density 2.0 gives 16 px.
     */
    public static float pxFromDp(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Only even sizes from 14 to 32 have a case; any other value leaves the text size unchanged.
     * getDimension already returns the sp size in pixels, so it is set as pixels.
     */
    private void settext_size(int size) {

        switch (size) {
            case 14:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._14));
                break;
            case 16:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._16));
                break;
            case 18:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._18));
                break;
            case 20:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._20));
                break;
            case 22:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._22));
                break;
            case 24:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._24));
                break;
            case 26:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._26));
                break;
            case 28:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._28));
                break;
            case 30:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._30));
                break;
            case 32:
                masal_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._32));
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each toggle pair shows only the item that switches to the other state;
        // invalidateOptionsMenu in the handlers makes this run again after a change.
        if (AUTO_PLAY_ON){
            menu.findItem(R.id.action_autoon).setVisible(false);
            menu.findItem(R.id.action_autoof).setVisible(true);
        }else {
            menu.findItem(R.id.action_autoon).setVisible(true);
            menu.findItem(R.id.action_autoof).setVisible(false);
        }

        if (GECEMODE){
            menu.findItem(R.id.action_gecemode).setVisible(false);
            menu.findItem(R.id.action_gecemodeof).setVisible(true);
        }else {
            menu.findItem(R.id.action_gecemode).setVisible(true);
            menu.findItem(R.id.action_gecemodeof).setVisible(false);
        }


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_fontup:
                // Sizes move in steps of 2 and are clamped. Example: at 32 one step up gives 34,
                // clamped back to 32, and 32 is applied and saved again.
                font_size+=2;
                if (font_size>32){
                    font_size=32;
                }
                settext_size(font_size);
                saveFont(font_size);
                return true;

            case R.id.action_fontdown:
                // At 14 one step down gives 12, clamped to 14.
                font_size-=2;
                if (font_size<14){
                    font_size=14;
                }
                settext_size(font_size);
                saveFont(font_size);
                return true;
            case R.id.action_autoon:
                AUTO_PLAY_ON = true;
                saveAutoplay(true);
                invalidateOptionsMenu();

                return true;
            case R.id.action_autoof:
                AUTO_PLAY_ON = false;
                saveAutoplay(false);
                invalidateOptionsMenu();

                return true;
            // Night mode changes are saved, applied to the views at once and reflected in the
            // menu.
            case R.id.action_gecemode:
                GECEMODE = true;
                saveGecemodu(true);
                set_gecemode();
                invalidateOptionsMenu();
                return true;
            case R.id.action_gecemodeof:
                GECEMODE = false;
                saveGecemodu(false);
                set_gecemode();
                invalidateOptionsMenu();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /**
     * Switches the reading area between the dark background with white text and the light colors
     * from resources.
     */
    private void set_gecemode(){
        if (GECEMODE){
            nested_view.setBackgroundColor(getResources().getColor(R.color.masaltext_bgcolor_dark));
            masal_text.setTextColor(Color.WHITE);

        }else{
            nested_view.setBackgroundColor(getResources().getColor(R.color.masaltext_bgcolor));
            masal_text.setTextColor(getResources().getColor(R.color.masaltext_color));

        }

    }


    /**
     * Non-cancelable error dialog: going back closes the screen, retrying recreates the activity,
     * which runs onCreate and fetches again.
     */
    private void dialog_internet_conn(){
        AlertDialog dialog_ =new AlertDialog.Builder(this)
                .setTitle("DİKKAT")
                .setCancelable(false)
                .setMessage("Bağlantı Hatası! İnternet bağlantınızı kontrol ediniz.")
                .setNegativeButton("Geri Dön", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("Tekrar Dene", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recreate();
                    }
                })
                .create();
        // Shown only while the screen is visible; otherwise nothing is shown and the screen stays
        // without its text.
        if (visible){
            dialog_.show();
        }

    }



}
