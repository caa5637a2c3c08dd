/*
 * Main screen of an audio-entry app. On create it applies the saved theme and accent, loads a
 * banner ad, and restores two parallel id and state lists from default preferences. It then POSTs
 * a version and read code to a server script on a background task. The JSON reply becomes the
 * approved VideoModel entries shown in a one-column grid, and its server message is shown once per
 * message id. Search text and the two menu filters rebuild the adapter over subsets of mVideoList.
 * Theme, accent and the rating-prompt counter each live in their own preference file, and changing
 * theme or accent saves the new value and recreates the activity.
 */
package com.jalnolia.masalci;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the AccentChangedListener that ColorsAdapter calls
 * back into when the user picks a color.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, ColorsAdapter.AccentChangedListener {


    /**
     * Each preference file name and key starts with a space. They must stay exactly as written, or
     * values saved earlier are no longer found and the defaults return.
     */
    private static final String THEME_PREF = " com.jalnolia.masalci.pref_theme";
    private static final String THEME_VALUE = " com.jalnolia.masalci.pref_theme_value";
    private static final String ACCENT_PREF = " com.jalnolia.masalci.pref_accent";
    private static final String ACCENT_VALUE = " com.jalnolia.masalci.pref_accent_value";
    private static final String FIRST_MSG_PREF = " com.jalnolia.masalci.pref_first";
    private static final String FIRST_MSG_VALUE = " com.jalnolia.masalci.pref_first_value";
    /**
     * Read once in onCreate before the theme is applied. Every change goes through invertTheme,
     * which saves the new value and recreates the activity, so this field is never updated in
     * place.
     */
    private boolean mThemeInverted;
    private int mAccent;
    /**
     * In-memory copy of the prompt counter, read in onCreate and written back only in onDestroy.
     */
    private int get_count;
    /**
     * Replaced by a new adapter on each server load, search change or filter, so it always points
     * at whatever list the grid currently shows.
     */
    VideoRecyclerAdapter mAdapter;
    /**
     * The same list object for the whole activity life. get_result clears and refills it rather
     * than replacing it, so the search listener that captured it stays current.
     */
    ArrayList<VideoModel> mVideoList;
    GridLayoutManager recyclerViewLayoutManager;
    private LinearLayout bos_lay;
    private Menu globalMenu;
    private AdView mAdView;
    RecyclerView mRecyclerView;
    ProgressDialog p;
    private static final int REQUEST_PERMISSIONS = 101;

    /**
     * Filled by get_result just before dialog_message_from reads it, so that dialog must only run
     * after a successful parse.
     */
    private HashMap<String, String> mesaj_from_url;

    /**
     * Parallel static lists: entry i of check_list_idtext pairs with entry i of
     * check_list_selected. They are static, so they outlive recreate(), and every helper returns a
     * neutral result when the two sizes differ.
     */
    public static ArrayList<String> check_list_idtext = new ArrayList<>();
    public static ArrayList<String> check_list_selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme preferences must be read and applied before setContentView, because Android styles
        // the views as the layout is inflated.
        mThemeInverted = isThemeInverted(this);
        mAccent = getAccent(this);
        setTheme(this, mThemeInverted, mAccent);
        // get_count drives the rating prompt. -1 means "never ask", 0 to 2 counts app closes, and
        // 3 or more shows the dialog at start.
        get_count = get_first_msg(this);
        // The rating dialog is built before the layout exists; its buttons either stop the prompt,
        // restart the count or open the store listing.
        if (get_count > 2) dialog_oyla_button();
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The completion callback is empty, and the banner load below does not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });




           mAdView  = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Every ad callback is empty, so ad failures change nothing on screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });




        // May show a non-cancelable dialog that lets the user only leave or open the store
        // listing.
        adblockcheck();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the player with a fixed id "-1" and with fixed mp3 and gif paths under
                // root_url, rather than with any entry from the list.
                Intent intent = PlayerActivity.getStartIntent(MainActivity.this, "-1", "CANLI Gece Masalları", root_url + "mp3/canli.mp3", root_url + "images/gece.gif","");
                startActivity(intent);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();



        // Tints with the accent at alpha 10 of 255 when dark and 40 when light; the nav view below
        // uses the reverse, so the two panels always differ in strength.
        findViewById(R.id.drawer_layout).setBackgroundColor(ColorUtils.setAlphaComponent(getColorFromResource(this, mAccent, R.color.blue), mThemeInverted ? 10 : 40));
        findViewById(R.id.nav_view_white).setBackgroundColor(ColorUtils.setAlphaComponent(getColorFromResource(this, mAccent, R.color.blue), !mThemeInverted ? 40 : 10));

        mAccent = getAccent(this);
        initializeColorsSettings();


        mRecyclerView = findViewById(R.id.recyclerViewGallery);
        // A span count of 1 makes the grid a single-column list.
        recyclerViewLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        mRecyclerView.setLayoutManager(recyclerViewLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mVideoList = new ArrayList<>();

        // Only on API 19 is the security provider updated before the HTTPS request; any failure is
        // ignored, and the request still runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (Exception ignored) {
            }
        }


        // Shown on every load failure and hidden again when a load starts or succeeds.
        bos_lay = findViewById(R.id.bos_lay);
        bos_lay.setVisibility(View.GONE);

        // The check lists must be restored before the request so get_result can merge stored
        // states. postDataParams must exist before get_masallar_from clears and fills it.
        get_array();
        postDataParams = new JSONObject();
        get_masallar_from();

    }


    //arraylist yükle
    private void get_array() {
        // getArrayList yields null when a key was never saved, which the next two lines replace
        // with empty lists.
        check_list_idtext = getArrayList("checklist_idtext");
        check_list_selected = getArrayList("checklist_selected");
        if (check_list_idtext == null) check_list_idtext = new ArrayList<>();
        if (check_list_selected == null) check_list_selected = new ArrayList<>();

    }

    //tekrar bağlan butonu
    public void tekrar_baglan(View view) {
        // Hides the failure layout and repeats the same request.
        bos_lay.setVisibility(View.GONE);
        get_masallar_from();
    }


    /**
     * Falls back to defaultResource when the lookup throws, for example when a stored accent id no
     * longer resolves to a color.
     */
    public int getColorFromResource(Context context, int resource, int defaultResource) {
        try {
            return ContextCompat.getColor(context, resource);
        } catch (Exception e) {
            return ContextCompat.getColor(context, defaultResource);
        }
    }


    /**
     * Passes the resolved style straight to Activity.setTheme.
     */
    private void setTheme(MainActivity mainActivity, boolean inverted, int accent) {

        mainActivity.setTheme(resolveTheme(inverted, accent));
    }

    /**
     * Maps an accent color resource id to one of a light/dark style pair. For example,
     * R.color.teal with dark true gives AppThemeTealInverted. Any id not listed, including stale
     * ones, falls to the LightBlue pair.
     */
    private int resolveTheme(boolean dark, int color) {
        switch (color) {
            case R.color.blue:
                return dark ? R.style.AppThemeBlueInverted : R.style.AppThemeBlue;
            case R.color.indigo:
                return dark ? R.style.AppThemeIndigoInverted : R.style.AppThemeIndigo;
            case R.color.deep_purple:
                return dark ? R.style.AppThemeDeepPurpleInverted : R.style.AppThemeDeepPurple;
            case R.color.purple:
                return dark ? R.style.AppThemePurpleInverted : R.style.AppThemePurple;
            case R.color.pink:
                return dark ? R.style.AppThemePinkInverted : R.style.AppThemePink;
            case R.color.red:
                return dark ? R.style.AppThemeRedInverted : R.style.AppThemeRed;
            case R.color.teal:
                return dark ? R.style.AppThemeTealInverted : R.style.AppThemeTeal;
            case R.color.gray:
                return dark ? R.style.AppThemeGrayLightInverted : R.style.AppThemeGrayLight;
            case R.color.blue_gray:
                return dark ? R.style.AppThemeBlueGrayInverted : R.style.AppThemeBlueGray;
            case R.color.orange:
                return dark ? R.style.AppThemeOrangeInverted : R.style.AppThemeOrange;
            case R.color.deep_orange:
                return dark ? R.style.AppThemeDeepOrangeInverted : R.style.AppThemeDeepOrange;
            case R.color.green:
                return dark ? R.style.AppThemeGreenInverted : R.style.AppThemeGreen;
            case R.color.amber:
                return dark ? R.style.AppThemeAmberInverted : R.style.AppThemeAmber;
            case R.color.cyan:
                return dark ? R.style.AppThemeCyanInverted : R.style.AppThemeCyan;
            case R.color.brown:
                return dark ? R.style.AppThemeBrownInverted : R.style.AppThemeBrown;
            default:
                return dark ? R.style.AppThemeLightBlueInverted : R.style.AppThemeLightBlue;
        }
    }

    /**
     * Defaults to R.color.blue. If reading throws, as getInt does when the key holds another type,
     * the key is overwritten with blue and blue is returned.
     */
    public int getAccent(Context context) {
        int accent = R.color.blue;
        try {
            accent = context.getSharedPreferences(ACCENT_PREF, Context.MODE_PRIVATE).getInt(ACCENT_VALUE, R.color.blue);
        } catch (Exception e) {
            e.printStackTrace();
            context.getSharedPreferences(ACCENT_PREF, Context.MODE_PRIVATE).edit().putInt(ACCENT_VALUE, R.color.blue).apply();
        }
        return accent;
    }


    /**
     * Called from ColorsAdapter; it saves the new accent and recreates the activity, so the theme
     * is applied on the next onCreate.
     */
    @Override
    public void onAccentChanged(int color) {
        setThemeAccent(this, color);
    }

    /**
     * Base for every server path, the mp3 and image URLs, and the fixed stream the button plays.
     */
    private String root_url = "https://masal-host.example/masalci/";
    private String URL_CON_CODE = "YOUR_READ_CODE";
    /**
     * Set by get_masallar_from and read on the background thread by AsyncRetrieve when it builds
     * the request URL.
     */
    private String get_masallar_url;
    private String URL_islem;
    /**
     * Shared request body; get_masallar_from empties and refills it before each execute.
     */
    private JSONObject postDataParams;

    /**
     * Builds a form-encoded body in the order params.keys() returns. For example, Version=1.2 and
     * Read_Code="a b" become "Version=1.2&Read_Code=a+b", because URLEncoder turns a space into
     * "+". An empty object gives "".
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // The separator goes before every pair but the first, so there is no leading or
            // trailing "&".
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
     * Read timeout in milliseconds for the server request.
     */
    private final int CONNECTION_TIMEOUT = 5000;
    /**
     * Set to "" at the start of each request and to a non-empty marker on an exception or an HTML
     * reply; onPostExecute treats any non-empty value as failure.
     */
    private String internet_conn_error;

    /**
     * Returns true as soon as the task has been started and false if filling the parameters
     * throws. The actual result arrives later through onPostExecute.
     */
    protected boolean get_masallar_from() {
        get_masallar_url = "get_masallar.php";
        URL_islem = "get_masallar_from";
        String version = getResources().getString(R.string.app_ver);


        try {
            // JSONObject has no clear method, so keys are removed one at a time, taking a fresh
            // iterator on each pass.
            while (postDataParams.length() > 0) {
                postDataParams.remove(postDataParams.keys().next());
            }
            postDataParams.put("Version", version);
            postDataParams.put("Read_Code", URL_CON_CODE);
            new AsyncRetrieve().execute();
        } catch (Exception e) {
            return false;
        }

        return true;
    }


    String TAG = "###";

    /**
     * Expects masal_table to be an array with the message holder at index 0 and the "masallar"
     * holder at index 1. Any missing key or index throws JSONException, which shows the failure
     * layout. The method always returns true.
     */
    protected boolean get_result(String s) {
        if (s != null) {
            bos_lay.setVisibility(View.GONE);
            try {
                JSONObject jObj = new JSONObject(s);

                JSONArray masal_table = jObj.getJSONArray("masal_table");
                JSONObject mesaj = masal_table.getJSONObject(0);
                JSONObject masallar = masal_table.getJSONObject(1);
                JSONArray masallar_array = masallar.getJSONArray("masallar");

                // Cleared so a reload replaces the list. Entries parsed before a later
                // JSONException stay in it.
                mVideoList.clear();
                for (int i = 0; i < masallar_array.length(); i++) {
                    JSONObject jMasal = masallar_array.getJSONObject(i);

                    String idtext = jMasal.getString("id");
                    String kategori = jMasal.getString("kategori");
                    String titletext = jMasal.getString("title");
                    String mini_pics = jMasal.getString("mini_pics");
                    String pics = jMasal.getString("pics");
                    String onay = jMasal.getString("onay");
                    String mp3 = jMasal.getString("mp3");
                    String sure = jMasal.getString("sure");
                    String newtext = jMasal.getString("new");
                    String oylamatext = jMasal.getString("oylama");
                    String FilePath_url = "";
                    // An empty mp3 field leaves the file path "" instead of a URL.
                    if (!TextUtils.isEmpty(mp3)) FilePath_url = root_url + "file_op.php?file=" + mp3;

                    String ThumbNail_url = root_url + "images/thumbs/" + mini_pics;
                    String Picpath_url = root_url + "images/" + pics;

                    // With only_check true, a known id returns true and its stored state replaces
                    // the server's "new" value; for example, stored ("12","2") with server "1"
                    // gives "2". An unknown id is appended with the server value, which stays.
                    if (add_check_list(idtext, newtext, true)) {
                        newtext = get_check_list(idtext);
                    }

                    VideoModel videoModel = new VideoModel();
                    videoModel.setSelected(false);
                    videoModel.setFilePath(FilePath_url);
                    videoModel.setPicPath(Picpath_url);
                    videoModel.setVideoThumb(ThumbNail_url);
                    videoModel.setTitleText(titletext);
                    videoModel.setSureText(sure);
                    videoModel.setidText(idtext);
                    videoModel.setnewText(newtext);
                    videoModel.setoylamaText(oylamatext);
                    videoModel.setKategoriText(kategori);
                    // Only entries with onay "1" are shown, but the check list above still records
                    // every id.
                    if (TextUtils.equals(onay, "1")) mVideoList.add(videoModel);
                }

                // A fresh adapter over the full list; this also clears any search or filter shown
                // before the reload.
                mAdapter = new VideoRecyclerAdapter(mVideoList);
                mRecyclerView.setAdapter(mAdapter);

                JSONObject message = mesaj.getJSONArray("mesaj").getJSONObject(0);
                String mesaj_id = message.getString("id");
                String mesaj_title = message.getString("title");
                String mesaj_msj = message.getString("mesaj");
                String mesaj_url_text = message.getString("url_text");
                String mesaj_url = message.getString("url");
                String mesaj_zorunlu = message.getString("zorunlu");

                mesaj_from_url = new HashMap<>();
                mesaj_from_url.put("mesaj_title", mesaj_title);
                mesaj_from_url.put("mesaj_msj", mesaj_msj);
                mesaj_from_url.put("mesaj_url_text", mesaj_url_text);
                mesaj_from_url.put("mesaj_url", mesaj_url);
                mesaj_from_url.put("mesaj_zorunlu", mesaj_zorunlu);

                // Ids of messages already shown. When none were ever saved this is null, indexOf
                // throws, and the catch treats the message as unseen.
                ArrayList<String> mesaj_ids = getArrayList("mesaj_ids");
                int mesajid_index = -1;
                try{
                     mesajid_index = mesaj_ids.indexOf(mesaj_id);
                }catch (Exception e){
                    mesajid_index = -1;
                }

                // The id is recorded before the dialog, so each message id is shown at most once.
                // An empty message body records the id but shows no dialog.
                if (mesajid_index < 0) {
                    //Yoksa ekler ve alert gösterir
                    if (mesaj_ids == null) mesaj_ids = new ArrayList<>();
                    mesaj_ids.add(mesaj_id);
                    saveArrayList(mesaj_ids, "mesaj_ids");

                    if (!TextUtils.isEmpty(mesaj_msj)) dialog_message_from();

                }


            } catch (JSONException e) {
                // Parse failure shows the failure layout and a toast, while any entries added
                // before the failure stay in the list.
                runOnUiThread(new Runnable() {
                    public void run() {
                        bos_lay.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Server error: ", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            Log.e(TAG, "Couldn't get json from server.");
            runOnUiThread(new Runnable() {
                public void run() {
                    bos_lay.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "Couldn't get json from server. Check LogCat for possible errors!", Toast.LENGTH_LONG).show();
                }
            });
        }
        return true;
    }


    @Override
    public void onBackPressed() {

        // Back asks for confirmation; only the positive button finishes the activity, and the
        // negative one just closes the dialog.
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getResources().getString(R.string.realyexit))
                .setMessage(getResources().getString(R.string.realyexitdes))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).create().show();
    }

    /**
     * Inner task that reads the activity's request fields and writes internet_conn_error, so only
     * one request should run at a time.
     */
    protected class AsyncRetrieve extends AsyncTask<String, Void, String> {
        FrameLayout progressBarHolder;
        private volatile boolean running = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarHolder = findViewById(R.id.progressBarHolder);
            progressBarHolder.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onCancelled() {
            running = false;
        }

        @Override
        protected String doInBackground(String... params) {
            // A task cancelled before it starts returns null without touching the network.
            if (isCancelled()) {
                return null;
            }
            URL url;

            try {
                String urlAdd = root_url + get_masallar_url;
                url = new URL(urlAdd);
                internet_conn_error = "";

                // The cast means root_url must be HTTPS. A plain HTTP URL would throw here, and
                // the catch turns that into the error marker.
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                // Below API 21, HTTPS connections get a TLSSocketFactory; if that fails, the
                // default factory stays.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                        && url.toString().startsWith("https")) {
                    try {
                        conn.setSSLSocketFactory(new TLSSocketFactory());
                    } catch (Exception ignored) {
                    }
                }
                // Read timeout is CONNECTION_TIMEOUT, 5 s, and connect timeout is 10 s.
                conn.setReadTimeout(CONNECTION_TIMEOUT);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body is written after connect, and getOutputStream sends it with the POST.
                conn.connect();

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                // Blocks until the status line arrives, which is bounded by the read timeout.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // readLine drops line breaks, so multi-line JSON is joined without separators,
                    // which the JSON parser accepts.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    reader.close();

                    return sb.toString();

                } else {
                    // A non-200 status leaves internet_conn_error empty, so this text reaches
                    // get_result, where parsing fails and shows the server-error toast.
                    return "false : " + responseCode;
                }
            } catch (Exception e) {
                // Any failure, including timeouts, an unknown host or a bad cast, ends here with a
                // non-empty marker.
                internet_conn_error = "error1ee";
                return internet_conn_error;
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // A "<br />" anywhere in the body is taken as an HTML error page and marks the request
            // as failed.
            if (result.contains("<br />")) {
                internet_conn_error = "error";
            }
            super.onPostExecute(result);
            progressBarHolder.setVisibility(View.GONE);
            // Failure is checked in order: the marker, then null, then an empty body; only a
            // non-empty body with no marker reaches get_result.
            if (!internet_conn_error.equals("") || result == null) {
                bos_lay.setVisibility(View.VISIBLE);
            } else {
                if (!result.isEmpty()) {

                    get_result(result);
                } else {
                    bos_lay.setVisibility(View.VISIBLE);
                }
            }
        }

    }



    /**
     * Shows the server message stored by get_result. zorunlu "1" makes it non-cancelable. The
     * button label falls back to "Tamam" when url_text is empty. The button opens url only when
     * url is not empty and otherwise just dismisses.
     */
    public void dialog_message_from(){


        String mesaj_title = mesaj_from_url.get("mesaj_title");
        String mesaj_msj = mesaj_from_url.get("mesaj_msj");
        String mesaj_url_text = mesaj_from_url.get("mesaj_url_text");
        final String mesaj_url = mesaj_from_url.get("mesaj_url");
        final String mesaj_zorunlu = mesaj_from_url.get("mesaj_zorunlu");

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyles));

        builder.setTitle(mesaj_title);
        builder.setMessage(mesaj_msj);

        if (TextUtils.equals(mesaj_zorunlu,"1"))
            builder.setCancelable(false);
        else
            builder.setCancelable(true);

        builder.setPositiveButton(TextUtils.isEmpty(mesaj_url_text)?"Tamam":mesaj_url_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!TextUtils.isEmpty(mesaj_url)) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(mesaj_url));
                            startActivity(i);
                        }

                    }
                });




        builder.show();

    }

    /**
     * No stores -1, which onDestroy never increments, so the prompt stops. The neutral button
     * stores 0, so three more closes are needed. OK opens the store listing and leaves the stored
     * counter as it was.
     */
    public void dialog_oyla_button() {

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyles));
            builder.setTitle("Masalcı");
            builder.setMessage("Uygulamamızı oylayıp bize destek vermek ister misiniz?");
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.dialog_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            set_first_msg(MainActivity.this, -1);
                        }

                    });

            builder.setPositiveButton(R.string.dialog_ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            voteus_click();
                        }

                    });

            builder.setNeutralButton("Daha Sonra Hatırlat",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            set_first_msg(MainActivity.this, 0);
                        }

                    });

            builder.show();
    }

    /**
     * Builds the same exit confirmation as onBackPressed; yes finishes the activity.
     */
    public void dialog_msg_button(String message_title, String message_body, String message_url) {

        new AlertDialog.Builder(MainActivity.this)
                .setTitle(getResources().getString(R.string.realyexit))
                .setMessage(getResources().getString(R.string.realyexitdes))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        finish();
                    }
                }).create().show();


    }


    /**
     * The search listener captures mAdapter, mVideoList and mRecyclerView as they are now.
     * mVideoList is refilled in place, so search still sees entries that arrive after the menu is
     * built.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
//        search-------------------------------------------
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint("Arama");
        setupSearch(searchView, mAdapter, mVideoList, mRecyclerView);
        globalMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Only one of the two filter items is visible at a time. Check shows entries whose
            // state is "2"; uncheck shows states "0", "1" and "2".
            case R.id.action_checkfilter:
                globalMenu.findItem(R.id.action_uncheckfilter).setVisible(true);
                globalMenu.findItem(R.id.action_checkfilter).setVisible(false);
                processCheckFilter("2", mAdapter, mVideoList);
                return true;
            case R.id.action_uncheckfilter:
                globalMenu.findItem(R.id.action_uncheckfilter).setVisible(false);
                globalMenu.findItem(R.id.action_checkfilter).setVisible(true);
                processCheckFilter("0", mAdapter, mVideoList);
                return true;

            // Toggles the accent picker panel between visible and gone.
            case R.id.action_tema:
                LinearLayout color_lay = findViewById(R.id.color_lay);
                if (color_lay.getVisibility() == View.VISIBLE) {
                    color_lay.setVisibility(View.GONE);
                } else {
                    color_lay.setVisibility(View.VISIBLE);
                }
                return true;



        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Filtering runs on every text change. Submit returns false, so the SearchView's default
     * handling still runs.
     */
    public void setupSearch(SearchView searchView, VideoRecyclerAdapter videoAdapter, List<VideoModel> videos, RecyclerView recyclerView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                processQuery(query, videoAdapter, videos);
                return false;
            }
        });
    }

    /**
     * Keeps entries whose title or category contains the query. An empty query is contained in
     * every string, so clearing the search restores the whole list.
     */
    private void processQuery(String query, VideoRecyclerAdapter videoAdapter, List<VideoModel> videos) {
        List<VideoModel> filteredVideos = new ArrayList<>();
        try {
            // The Turkish locale lowers "I" to dotless "ı", so titles match Turkish input. The
            // query is lowered the same way, once for the whole list.
            String lowerQuery = query.trim().toLowerCase(new Locale("tr", "TR"));
            for (VideoModel video : videos) {
                if (video.getTitleText().trim().toLowerCase(new Locale("tr", "TR")).contains(lowerQuery)||video.getKategoriText().trim().toLowerCase(new Locale("tr", "TR")).contains(lowerQuery)) {
                    filteredVideos.add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no match the current adapter stays and a toast appears, so the grid keeps its
        // previous contents.
        if (filteredVideos.size() > 0) {
            mAdapter = new VideoRecyclerAdapter(filteredVideos);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Toast.makeText(this, "Eşleşme yok...", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * With "2", keeps entries whose state equals "2". With "0", keeps states "0", "1" and "2", so
     * any other value, such as an empty one, is left out. Each entry is added at most once,
     * because an entry can match only one of the two tests.
     */
    private void processCheckFilter(String state, VideoRecyclerAdapter videoAdapter, List<VideoModel> videos) {
        List<VideoModel> filteredVideos = new ArrayList<>();
        try {
            for (VideoModel video : videos) {
                if (TextUtils.equals(video.getnewText(), state)) {
                    filteredVideos.add(video);
                }
                if (TextUtils.equals(state, "0")) {
                    if(TextUtils.equals(video.getnewText(), "1")||TextUtils.equals(video.getnewText(), "2")) {
                        filteredVideos.add(video);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (filteredVideos.size() > 0) {
            mAdapter = new VideoRecyclerAdapter(filteredVideos);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            Toast.makeText(this, "Eşleşme yok...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The drawer closes after any item, including ids not handled here.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_setting) {
            dialog_settings_click();
        } else if (id == R.id.nav_share) {
            paylas_click();
        } else if (id == R.id.nav_oy) {
            voteus_click();
        } else if (id == R.id.nav_contact) {
            dialog_about_click();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Shows the settings layout; its checkbox has an empty listener, and OK only dismisses the
     * dialog.
     */
    private void dialog_settings_click() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_setting, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();

        // Checking the box has no effect on stored state.
        CheckBox mCheckBox = dialogView.findViewById(R.id.okundu_checkBox);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });

        Button dialogOK = dialogView.findViewById(R.id.button_ok);
        dialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void dialog_about_click() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_contact, null);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();

        Button dialogOK = dialogView.findViewById(R.id.button_ok);
        dialogOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Opens this package's store listing with ACTION_VIEW; the rating dialog and the hosts-file
     * warning also use it.
     */
    public void voteus_click() {
        String url = "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Sends a plain-text link to this package's listing through the system chooser.
     */
    public void paylas_click() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = "Masalcı Kız uygulama Linki: https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Masalcı Kız");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Masalcı Kız Paylaş!!"));
    }

    /**
     * Horizontal list of accent choices, given the current accent; a pick comes back through
     * onAccentChanged.
     */
    private void initializeColorsSettings() {
        RecyclerView rv = findViewById(R.id.colors_rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new ColorsAdapter(MainActivity.this, mAccent));
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so
     * the onCreate run by recreate() already reads the new accent.
     */
    public void setThemeAccent(Activity activity, int accent) {
        activity.getSharedPreferences(ACCENT_PREF, Context.MODE_PRIVATE).edit().putInt(ACCENT_VALUE, accent).apply();
        activity.recreate();
    }

    /**
     * Stores -1 to stop prompting, or 0 to 3 as the close count.
     */
    public void set_first_msg(Activity activity, int b) {
        activity.getSharedPreferences(FIRST_MSG_PREF, Context.MODE_PRIVATE).edit().putInt(FIRST_MSG_VALUE, b).apply();
    }

    /**
     * Returns 0 when the value was never set. If reading throws, it resets the stored value to 0
     * and returns 0.
     */
    public int get_first_msg(Activity activity) {
        int count = 0;
        try {
            count = activity.getSharedPreferences(FIRST_MSG_PREF, Context.MODE_PRIVATE).getInt(FIRST_MSG_VALUE, 0);
        } catch (Exception e) {
            e.printStackTrace();
            activity.getSharedPreferences(FIRST_MSG_PREF, Context.MODE_PRIVATE).edit().putInt(FIRST_MSG_VALUE, 0).apply();
        }
        return count;
    }

    /**
     * Defaults to light (false) when the value was never set or the read fails.
     */
    public boolean isThemeInverted(Context context) {
        boolean inverted = false;
        try {
            inverted = context.getSharedPreferences(THEME_PREF, Context.MODE_PRIVATE).getBoolean(THEME_VALUE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inverted;
    }

    /**
     * Has the View-taking signature used by click handlers and simply flips the theme.
     */
    public void switchTheme(View v) {
        invertTheme(this);
    }

    /**
     * Reads the current flag, stores its inverse and recreates, so two calls return to the
     * starting theme.
     */
    public void invertTheme(Activity activity) {
        boolean inverted = !isThemeInverted(activity);
        activity.getSharedPreferences(THEME_PREF, Context.MODE_PRIVATE).edit().putBoolean(THEME_VALUE, inverted).apply();
        activity.recreate();
    }


    /**
     * Linear scan where the first matching id wins. Returns "0" when either list is null, the
     * sizes differ or the id is absent.
     */
    public String get_check_list(String bid) {
        if (null == check_list_idtext) return "0";
        if (null == check_list_selected) return "0";
        if (check_list_idtext.size() != check_list_selected.size()) return "0";

        for (int i = 0, len = check_list_idtext.size(); i < len; i++) {
            if (TextUtils.equals(check_list_idtext.get(i), bid)) {
                return check_list_selected.get(i);
            }
        }

        return "0";
    }


    /**
     * Returns true when bid is already present, replacing its state only when only_check is false.
     * An absent bid is appended with selectid and returns false. With duplicate ids, only the
     * first is updated.
     */
    public boolean add_check_list(String bid, String selectid, boolean only_check) {
        if (null == check_list_idtext) return false;
        if (null == check_list_selected) return false;
        if (check_list_idtext.size() != check_list_selected.size()) return false;

        boolean sonuc = false;
        // Only the first pair found is considered before the loop exits.
        if (check_list_idtext != null) {
            for (int i = 0, len = check_list_idtext.size(); i < len; i++) {
                if (check_list_idtext.get(i).equals(bid)) {
                    if (!only_check) check_list_selected.set(i, selectid);
                    sonuc = true;
                    break;
                }
            }
        }
        // Her şey yolunda arraylist ekle
        if (!sonuc) {
            check_list_idtext.add(bid);
            check_list_selected.add(selectid);
        }
        return sonuc;
    }

    /**
     * Saving on every pause keeps the states even if the process is killed without onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveArrayList(check_list_idtext, "checklist_idtext");
        saveArrayList(check_list_selected, "checklist_selected");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveArrayList(check_list_idtext, "checklist_idtext");
        saveArrayList(check_list_selected, "checklist_selected");
        // Counts closes from 0 to 3. The next start then shows the rating dialog.
        if (get_count >= 0) {
            // A value of -1 skips counting. The count stops at 3, so the dialog keeps appearing at
            // each start until a button resets the stored value.
            if (get_count <= 2) {
                get_count = get_count + 1;
                set_first_msg(this, get_count);
            }
        }
    }

    /**
     * Stores the list as a Gson JSON string in the default preferences, the same file getArrayList
     * reads.
     */
    public void saveArrayList(ArrayList<String> list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Returns null when the key was never saved, so callers must handle a null list.
     */
    public ArrayList<String> getArrayList(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    //adblock kontrolü-------
    private void adblockcheck() {
        // Stays true unless some line of /etc/hosts contains "admob"; an unreadable file also
        // leaves it true.
        boolean admob_active = true;
        try {
            // Reads the hosts file line by line and stops at the first matching line.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts")));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("admob")) {
                    admob_active = false;
                    break;
                }
            }

        } catch (UnknownHostException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The warning is non-cancelable: the negative button finishes the activity, and the
        // positive one opens the store listing.
        if (admob_active==false) {

            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyles));
            builder.setTitle("UYARI!");
            builder.setMessage("Hata oluştu. Lütfen orjinal sürümü tekrar yükleyiniz...");
            builder.setCancelable(false);
            builder.setNegativeButton("Hayır",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }

                    });

            builder.setPositiveButton("Güncelle",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            voteus_click();
                        }

                    });
            builder.show();

        }
    }


}
