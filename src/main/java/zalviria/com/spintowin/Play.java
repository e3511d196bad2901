/*
 * Runs a lucky-number spin screen: the user picks a number from a popup, spins a wheel, and the
 * result is scored and reported to a server. On start, all_data loads the user's spin and coin
 * counts into shared preferences and the views. It also sets request, which decides whether the
 * next spin lands on the chosen slot. When the wheel stops, the reach-target listener compares the
 * landing slot with the choice and records target and paisa. A win then shows an interstitial ad
 * whose callbacks send the result with PostTask and refresh the totals with all_data; a loss is
 * sent at once and the screen restarts. The fields are shared state between the button, wheel and
 * ad callbacks, so request must be set before a spin and the choice must still be in
 * spinnercounter when the wheel stops.
 */
package zalviria.com.spintowin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget;
import com.bluehomestudio.luckywheel.WheelItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Play extends AppCompatActivity {
    /**
     * Wheel slot the current spin is sent to; the reach-target listener compares it with the
     * chosen number plus one to decide a win.
     */
    int targetnumber;
    Toast toast;
    int random;
    String id, email, name, phone, password;
    /**
     * Points won on the last spin: 20, 25 or 30 on a win and 0 on a loss. PostTask sends it as rs.
     */
    int paisa;
    Toast toast1;
    Toast toast2;
    ImageView back, spinner_wheel,clickimage;
    TextView spinnernumber, spinnercounter, totalearning;
    OkHttpClient client;
    String userid;
    SweetAlertDialog pDialog;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd;

    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;
    private AdColonyAdOptions adOptions;
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    private final String TAG = "AdColony";

    /**
     * target holds "1" for a win or "0" for a loss and is sent by PostTask; the other three mirror
     * server values set by all_data.
     */
    String remainingspin,today_spin,success_spin,target;
    private PopupWindow window;
    String[] stringArray;
    SharedPreferences prefs;
    /**
     * Holds 0 through 11, set in onCreate; a losing spin works on a copy, so these values stay in
     * place between spins.
     */
    int[] number;
    int min, max;
    /**
     * Either "1" or "0", drawn in all_data; "1" sends the next spin to the chosen slot and "0"
     * sends it elsewhere.
     */
    String request;
    LinearLayout spincountdisplay,earncountdisplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // Session store; mobile_no marks a logged-in user, id is the key sent to the server, and
        // all_data rewrites the totals here.
        prefs=getSharedPreferences("session_data",MODE_PRIVATE);

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        interstitialAd = new InterstitialAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        // The Facebook interstitial is only loaded after a win and shows itself once loaded. Its
        // display sends the win with PostTask, while dismissing or clicking it reloads the totals.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            if(isNetworkAvailable(getApplicationContext()) == true) {
                new PostTask().execute();
        } else {
            dialog();
        }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                new all_data().execute();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // If the Facebook ad fails, the AdMob interstitial is loaded instead, and its own
                // listener, set further down, takes over showing and reporting.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                new all_data().execute();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });

        number = new int[12];
        for(int i=0;i<12;i++)
        {
            number[i]=i;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        AdColonyAppOptions appOptions = new AdColonyAppOptions();
        appOptions.setUserID("unique_user_id");

        back = (ImageView) findViewById(R.id.back);
        client = new OkHttpClient();
        spinnernumber = (TextView) findViewById(R.id.spinnernumber);
        totalearning = (TextView) findViewById(R.id.totalearning);
        spinnercounter = (TextView) findViewById(R.id.spinnercounter);
        clickimage = (ImageView) findViewById(R.id.clickimage);
        spincountdisplay = (LinearLayout) findViewById(R.id.spincount);
        earncountdisplay = (LinearLayout) findViewById(R.id.earncount);
        ArrayList<WheelItem> wheelItems = new ArrayList<>();
        spinner_wheel = (ImageView) findViewById(R.id.spinner_wheel);
        // Without a stored mobile_no nothing is fetched, so spinnernumber and request stay unset,
        // and when online the start button sends the user to Login instead.
        if(prefs.contains("mobile_no"))
        {
            id=prefs.getString("id","");
            if(isNetworkAvailable(getApplicationContext()) == true) {
                new all_data().execute();
        } else {
            dialog();
        }

        }

       final LuckyWheel luckyWheel = (LuckyWheel) findViewById(R.id.lwv);




        luckyWheel.addWheelItems(wheelItems);
        final Button btnStart = (Button) findViewById(R.id.start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNetworkAvailable(Play.this) == true) {
                    if (prefs.contains("mobile_no")) {
                        if (!spinnernumber.getText().toString().equals("0")) {
                            // Strips every character except digits and dots from the chosen
                            // number, so an empty result means no number has been picked yet.
                            String number1 = spinnercounter.getText().toString().replaceAll("[^\\d.]", "");
                            if (!number1.equals("")) {

                                if(request.equals("1")){
                                    // Wheel slots are offset by one from the chosen number, so
                                    // picking 4 sends the wheel to slot 5.
                                    targetnumber = Integer.parseInt(number1) + 1;
                                    luckyWheel.rotateWheelTo(targetnumber);
                                    Log.i("success", "yes");
                                }
                                else{
                                    // shift the chosen slot out so a losing spin avoids it
                                    int[] number = Play.this.number.clone();
                                    // Example: a choice of 3 gives slot 4; entries 4 to 10 take
                                    // the value of the next entry, giving 0,1,2,3,5,...,11,11, and
                                    // the random index 0 to 10 then picks from 0 to 11 without 4.
                                    // A choice of 10 or 11 leaves the copy unshifted and picks
                                    // from 0 to 10.
                                    for(int i=Integer.parseInt(number1)+1;i<number.length-1;i++)
                                    {
                                        number[i]=number[i+1];
                                    }
                                    targetnumber = number[new Random().nextInt(number.length-1)];
                                    luckyWheel.rotateWheelTo(targetnumber);
                                    Log.i("success", "no");
                                }


                                final Animation myAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
                                myAnim1.setDuration(1000L);
                                spinner_wheel.startAnimation(myAnim1);

                                final Animation myAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
                                myAnim2.setDuration(1000L);
                                spinner_wheel.startAnimation(myAnim2);
                                Log.i("targetnumber", targetnumber + "");

                            } else {
                                Toast.makeText(Play.this, "Please Select Your Lucky Number.", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(Play.this, "Sorry...Your Today Spin Completed.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent log = new Intent(Play.this, Login.class);
                        startActivity(log);

                    }
                }else{
                    dialog();
                }
            }


        });



        // Runs when the wheel stops. It reads the choice from spinnercounter again, so that text
        // must not change between the click and this call.
        luckyWheel.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                String number1 = spinnercounter.getText().toString().replaceAll("[^\\d.]", "");
                // A landing slot equal to the choice plus one is a win, matching the offset used
                // when the wheel was started.
                if (targetnumber == Integer.parseInt(number1) + 1) {
                    pDialog = new SweetAlertDialog(Play.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Hurray!");
                    int[] my_int_array = {20, 25, 30};
                    Random rgen = new Random();
                    // The reward is one of 20, 25 or 30 with equal chance, kept in paisa for
                    // PostTask.
                    random = my_int_array[rgen.nextInt(my_int_array.length)];
                    target="1";
                    paisa= random;


                    pDialog.setContentText("You got " +  random +
                            " point! Press Ok and Show Media After Count Your Point");
                    pDialog.setCustomImage(R.drawable.coins);
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismissWithAnimation();
                        }
                    });
                    pDialog.show();
                    // Sending the win waits for the ad: onAdLoaded shows it and
                    // onInterstitialDisplayed starts PostTask.
                    interstitialAd.loadAd();

                } else {
                    target="0";
                    paisa=0;
                    pDialog = new SweetAlertDialog(Play.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Oops...");
                    pDialog.setContentText("Can't Target Reached");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismissWithAnimation();
                            if (isNetworkAvailable(getApplicationContext()) == true) {
                                // A loss is sent right away, then the activity finishes and starts
                                // again with the same intent, which reruns onCreate and fetches
                                // fresh totals.
                                new PostTask().execute();
                                finish();
                                startActivity(getIntent());
                            } else {
                                dialog();
                            }
                        }
                    });
                    pDialog.show();

                }
                // Clearing the choice after scoring forces the user to pick a number again before
                // the next spin.
                spinnercounter.setText("");

            }
        });


        clickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPopupWindow();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main=new Intent(Play.this,MainActivity.class);
                startActivity(main);
            }
        });


        // Fallback ad path: a loaded ad is shown, opening it sends the pending result, and a load
        // failure, leaving the app or closing the ad refreshes the totals.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                new all_data().execute();
            }

            @Override
            public void onAdOpened() {
                new PostTask().execute();
            }

            @Override
            public void onAdLeftApplication() {
                new all_data().execute();
            }

            @Override
            public void onAdClosed() {
                new all_data().execute();
            }
        });
    }
    /**
     * Inflates the number-picker layout into a focusable popup centred on screen. The window is
     * kept in a field so onClick can close it, and any exception is swallowed, leaving no popup
     * shown.
     */
    private void ShowPopupWindow() {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popupwindowsnumber,
            null);
            window = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(true);
            // display the popup in the center
            window.showAtLocation(layout, Gravity.CENTER, 0, 0);

        } catch (Exception e) {

        }

    }
    /**
     * Takes the pressed button's label as the chosen number and closes the popup. It casts the
     * view to Button and expects ShowPopupWindow to have set window.
     */
    public void onClick(View view)
    {
        String string=((Button)view).getText().toString();
        spinnercounter.setText(""+string);
        window.dismiss();
    }
    /**
     * Returns a value from min to max inclusive: nextInt gives 0 to max-min, then min is added, so
     * min 1 and max 12 yield 1 to 12.
     */
    private int getRandomNumber(int min , int max)
    {
        return (new Random()).nextInt((max - min) + 1) + min;
    }
    @Override

    protected void onResume() {

        super.onResume();

        if (ad != null) {

            ad.isExpired();

        }

    }

    /**
     * Shows a non-cancelable warning about the connection. Its OK button only closes the dialog,
     * so the user has to repeat the action.
     */
    private void dialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Something went Wrong.");
        builder.setMessage("please,check internet connection!")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Returns true only when there is an active network that reports itself connected; any
     * exception while asking counts as no network.
     */
    public boolean isNetworkAvailable(Context context) {

        try {

            ConnectivityManager conMgr = (ConnectivityManager) context

                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();


            return activeNetInfo != null && activeNetInfo.isConnected();

        } catch (Exception e) {

        }

        return false;

    }
    /**
     * Fetches the user's totals. The request runs on a background thread, and the JSON is applied
     * to preferences and views on the UI thread.
     */
    public class all_data extends AsyncTask<String, Integer, String> {


        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override

        protected String doInBackground(String... arg0) {

            try {
                RequestBody formBody = new FormEncodingBuilder()
                        .add("userid", id)
                        .build();

                Request request = new Request.Builder()
                        .url(getResources().getString(R.string.get_info))
                        .post(formBody)
                        .build();

                Response response = client.newCall(request).execute();
                // Returns the raw body, or null on any network or IO failure, which onPostExecute
                // then ignores.
                return response.body().string();

            } catch (Exception e) {

                e.printStackTrace();

            }
            return null;

        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            Log.i("vv", result);

            try {
                Log.i("aa", "aa");
                JSONObject main = new JSONObject(result);
                Log.i("aa2", main.getString("status"));
                if (main.getString("status").equals("ok")) {
                    String rs=main.getString("rs");
                    String spin=main.getString("spin");
                    SharedPreferences.Editor editor=prefs.edit();
                    editor.putString("spin",""+spin);
                    editor.putString("coin",""+rs);

                    editor.putString("today_spin",main.getString("today_spin"));
                    editor.putString("remainingspin",""+main.getInt("remainingspin"));
                    editor.putString("reward",""+main.getInt("reward"));
                    editor.putString("success_spin",main.getString("success_spin"));
                    editor.putString("total_spin",""+main.getInt("total_spin"));
                    editor.putString("total_reward",""+main.getInt("total_reward"));
                    editor.putString("minimum",main.getString("minimum"));

                    // commit writes synchronously, so the getString calls just below read the new
                    // values.
                    editor.commit();

                    totalearning.setText(prefs.getString("coin",""));
                    spinnernumber.setText(prefs.getString("spin",""));
                    spincountdisplay.setVisibility(View.VISIBLE);
                    earncountdisplay.setVisibility(View.VISIBLE);

                    // request is only drawn while spins remain; with zero spins it keeps its last
                    // value and the start button refuses to spin.
                    if(!spinnernumber.getText().toString().equals("0")){


                     remainingspin=""+main.getInt("remainingspin");
                     today_spin=main.getString("today_spin");
                    success_spin=main.getString("success_spin");
                    userid=prefs.getString("id","");


                    // one entry per spin, the first remainingspin marked "1"; a random pick decides the next spin
                    stringArray = new String[Integer.parseInt(prefs.getString("spin",""))];
                    for (int i=0;i<Integer.parseInt(prefs.getString("spin",""));i++){
                        stringArray[i]="0";
                    }
                    for(int j=0;j<Integer.parseInt(remainingspin);j++){
                        stringArray[j]="1";
                    }
                    // Example: spin 10 and remainingspin 3 give three "1" entries out of ten, so
                    // the next spin is set to win with chance 3 in 10.
                    request= stringArray[new Random().nextInt(stringArray.length)];
                    Log.i("request",request);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the last spin's result (user id, target and paisa) to the server. userid is filled by
     * all_data, so that task must have finished with spins left before this runs.
     */
    public class PostTask extends AsyncTask<String, Integer, String> {


        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override

        protected String doInBackground(String... arg0) {

            try {
                RequestBody formBody = new FormEncodingBuilder()
                        .add("userid", userid)
                        .add("target", target)
                        .add("rs", ""+paisa)
                        .build();

                Request request = new Request.Builder()
                        .url(getResources().getString(R.string.insert_data))
                        .post(formBody)
                        .build();

                Response response = client.newCall(request).execute();
                return response.body().string();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            if (result == null) {
                return;
            }
            Log.i("vv", result);

            try {
                Log.i("aa", "aa");
                JSONObject main = new JSONObject(result);
                Log.i("aa2", main.getString("status"));
                // The reply is only checked for its status; no state changes on either outcome.
                if (main.getString("status").equals("ok")) {


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


}
