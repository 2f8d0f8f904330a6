/*
 * Runs stage 79 of a swap puzzle: it reads the user id, the earned amount and the ad unit ids from
 * the "play2earn.SHARED_PREFS" file, shows a banner, and reacts to callbacks from the
 * Stage_79Image view. When the puzzle is solved, a locked dialog holds the player for ten seconds,
 * then lets them load an interstitial. That ad's listener posts a "clearstages" request with mode
 * 0. The next-stage icon sends the same request with mode 1, but only when adChoice is "yes". The
 * server reply is written back to shared preferences and decides whether Stage80 or Main_Menu
 * opens next. The ad, progress dialog and request task live in fields that both flows overwrite.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drasadex.swappy.ExtraFiles.DialogActivity;
import com.drasadex.swappy.ExtraFiles.Main_Menu;
import com.drasadex.swappy.R;
import com.drasadex.swappy.view8.Stage_79Image;
import com.drasadex.swappy.view8.JigsawListener3;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Stage79 extends Activity
{
    /**
     * Puzzle view that reports solve, step, time and game-over events through the JigsawListener3
     * set in onCreate; onPause and onResume forward the activity lifecycle to it.
     */
    private Stage_79Image jigsawView;
    /**
     * stepText and timeText are rewritten from the ints the listener passes in; earnedText shows
     * the stored amount string unchanged, and levelText is fixed to the stage number.
     */
    private TextView levelText, stepText, timeText, earnedText ;
    ImageView menuIcon;

    /**
     * Read only in onCreate; every later write opens a fresh editor on the same file name, so
     * reads and writes hit one preference file.
     */
    private SharedPreferences prefs ;

    private ImageView menuButton, resetButton, nextStageButton;
    /**
     * Each request's onPreExecute replaces this dialog, and its handleResponse dismisses whichever
     * dialog is current at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * A new instance is created on every OK or next-stage press; showInterstitialAd reads this
     * field, so it always acts on the most recently created ad.
     */
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and reused for the banner and for every interstitial load.
     */
    AdRequest adRequest;
    /**
     * The preference-backed strings default to "" when a key is missing; adChoice starts as null
     * and is only assigned by the next-stage listener overrides.
     */
    String openAppFlag, bottomAdId, fullscreenAdId, signupAmount, adChoice ;
    /**
     * Sent as the "uid" form field in both clear requests; it is "" if no id was ever stored.
     */
    String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stage79_screen);

        // MODE_PRIVATE limits the file to this app; each getString below falls back to "" so none
        // of these fields is null.
        prefs = getSharedPreferences( "play2earn.SHARED_PREFS", Context.MODE_PRIVATE );
        // Compared with "" at the end of onCreate to decide whether the intro dialog appears.
        openAppFlag = prefs.getString( "play2earn.SHARED_PREFS.OPEN_APP", "" ) ;
        userId = prefs.getString( "play2earn.SHARED_PREFS.U_ID", "" ) ;
        signupAmount = prefs.getString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "" ) ;
        bottomAdId = prefs.getString( "play2earn.SHARED_PREFS.AD_ID_BOTTOM", "" ) ;
        fullscreenAdId = prefs.getString( "play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "" ) ;
        jigsawView = (Stage_79Image) findViewById(R.id.jigsawLayout);

        levelText = (TextView) findViewById( R.id.level );
        stepText = (TextView) findViewById( R.id.step );
        timeText = (TextView) findViewById( R.id.time );
        earnedText = (TextView) findViewById( R.id.earned );

        menuIcon = (ImageView) findViewById( R.id.menu );

        // Shows SIGNUP_AMOUNT as stored; a successful clear updates the preference, and the next
        // activity reads the new value rather than this view.
        earnedText.setText( signupAmount );
        levelText.setText( "79" );
        // The banner is created in code and attached to the adMobView container, so that view must
        // be a RelativeLayout or the cast throws ClassCastException.
        View adContainer = findViewById( R.id.adMobView );
        AdView mAdView = new AdView( this );
        mAdView.setAdSize( AdSize.g );
        mAdView.setAdUnitId( bottomAdId );
        ( (RelativeLayout) adContainer ).addView( mAdView );
        // The same request object is passed to the banner here and to each interstitial later.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );

        // The menu icon opens DialogActivity on top without calling finish, so this stage stays on
        // the back stack underneath.
        menuIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                Intent intent = new Intent( Stage79.this, DialogActivity.class );
                startActivity( intent );
            }
        } );

        // Registers the only listener on the puzzle view; it handles the solve, step, time and
        // game-over events.
        jigsawView.setImageListener( new JigsawListener3()
        {
            @Override
            public void onPuzzleSolved( )
            {
                // The dialog is neither cancelable nor dismissed on outside touch, so it closes
                // only when a request succeeds. After a network or parse failure it stays up and
                // OK can be pressed again.
                final Dialog dialog = new Dialog( Stage79.this );
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE) ;
                dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                dialog.setContentView( R.layout.cleargame );
                dialog.setCanceledOnTouchOutside( false );
                dialog.setCancelable( false );
                dialog.show();

                // okButton and waitButton come from the cleargame layout; only the timer's
                // onFinish changes their visibility here.
                final Button okButton = (Button) dialog.findViewById( R.id.btn);
                final Button waitButton = (Button) dialog.findViewById( R.id.btndummy );

                // Ten-second countdown with one-second ticks. Integer division truncates, so 7999
                // ms remaining shows "Wait for: 7".
                CountDownTimer countDownTimer = new CountDownTimer( 10000, 1000 )
                {
                    @Override
                    public void onTick( long millisUntilFinished )
                    {
                        waitButton.setText( "Wait for: " + String.valueOf( millisUntilFinished/1000 ) );
                    }

                    @Override
                    public void onFinish()
                    {
                        // Once the countdown ends, OK replaces the wait label; the request can
                        // only start from OK.
                        okButton.setVisibility( View.VISIBLE );
                        waitButton.setVisibility( View.GONE );
                    }
                };
                countDownTimer.start();

                // Each press creates a new interstitial and listener, replacing the previous ad in
                // the field.
                okButton.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        interstitialAd = new InterstitialAd( Stage79.this );
                        interstitialAd.setAdUnitId( fullscreenAdId );
                        interstitialAd.loadAd( adRequest );

                        interstitialAd.setAdListener( new AdListener()
                        {
                            // Calls showInterstitialAd, which shows the ad only when it reports
                            // itself loaded.
                            @Override
                            public void a()
                            {
                                showInterstitialAd();
                            }

                            // Delegates to c so that both callbacks send the same clear request.
                            @Override
                            public void b() { c(); }

                            // Builds a new AsyncTask on each call, because one AsyncTask instance
                            // can be executed only once, and keeps it in clearTask.
                            @Override
                            public void c()
                            {
                                clearTask = new AsyncTask< String, String, String>()
                                {
                                    @Override
                                    protected void onPreExecute()
                                    {
                                        super.onPreExecute();
                                        // An indeterminate, non-cancelable spinner blocks input
                                        // until handleResponse dismisses it.
                                        progressDialog = new ProgressDialog( Stage79.this, R.style.StyledDialog );
                                        progressDialog.setIndeterminate( true );
                                        progressDialog.setIndeterminateDrawable( getResources().getDrawable( R.drawable.progressbar ) );
                                        progressDialog.setCancelable( false );
                                        progressDialog.show();
                                    }

                                    @Override
                                    protected String doInBackground( String... args )
                                    {
                                        final String FUN_URL = "https://www.stages-server.example/swappy/";

                                        HttpURLConnection conn = null;
                                        try
                                        {
                                            URL url = new URL( FUN_URL );
                                            conn = (HttpURLConnection) url.openConnection();
                                            // Connecting may take up to 15 s and each read up to
                                            // 10 s; a timeout throws an IOException subclass,
                                            // which the catch below turns into a null result.
                                            conn.setReadTimeout( 10000 );
                                            conn.setConnectTimeout( 15000 );
                                            // POST with output enabled so the encoded query can be
                                            // sent as the request body.
                                            conn.setRequestMethod( "POST" );
                                            conn.setDoInput( true );
                                            conn.setDoOutput( true );

                                            // Produces the form body; with uid "42" the encoded
                                            // query is
                                            // "action=clearstages&uid=42&mode=0&stage=79". Mode 0
                                            // marks this solve path, and the next-stage path sends
                                            // 1.
                                            Uri.Builder builder = new Uri.Builder()
                                                    .appendQueryParameter( "action", "clearstages" )
                                                    .appendQueryParameter( "uid", userId )
                                                    .appendQueryParameter( "mode", "0" )
                                                    .appendQueryParameter( "stage", "79" );
                                            // getEncodedQuery percent-encodes the values and has
                                            // no leading '?', which suits a form body.
                                            String query = builder.build().getEncodedQuery();

                                            OutputStream os = conn.getOutputStream();
                                            BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( os, "UTF-8" ) );

                                            // The body must be written and the writer closed
                                            // before getInputStream, which sends the request and
                                            // waits for the response.
                                            writer.write( query );
                                            writer.flush();
                                            writer.close();

                                            // getInputStream throws IOException for HTTP error
                                            // statuses, so an error reply also ends up as null.
                                            BufferedReader br = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
                                            StringBuilder sb = new StringBuilder();
                                            String json;
                                            while( ( json = br.readLine() ) != null )
                                            {
                                                // Each line gets a "\n" appended, so the result ends
                                                // with a newline; JSONObject ignores surrounding
                                                // whitespace.
                                                sb.append( json ).append( "\n" );
                                            }
                                            br.close();

                                            // The finally block still disconnects after this
                                            // return.
                                            return sb.toString();
                                        }
                                        catch( IOException e) { e.printStackTrace(); }
                                        finally
                                        {
                                            if( conn != null )
                                            {
                                                conn.disconnect();
                                            }
                                        }

                                        // Reached only after an IOException; null tells
                                        // handleResponse that the request failed.
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute( String response )
                                    {
                                        // onPostExecute runs on the UI thread, so handleResponse
                                        // can show toasts, dismiss dialogs and start activities.
                                        handleResponse( response );
                                    }

                                    protected void handleResponse( String responseString )
                                    {
                                        try
                                        {
                                            // Dismissed first so the spinner clears on every path,
                                            // including the null and JSONException cases.
                                            progressDialog.dismiss();

                                            // the request failed, there is nothing to parse
                                            if( responseString == null )
                                            {
                                                Toast.makeText( Stage79.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG ).show();
                                                return;
                                            }

                                            // "status", "data" and "stagestatus" are required, and
                                            // getString throws JSONException if any is missing,
                                            // which leads to the catch below. "stagetime" is
                                            // optional, and remSec stays null without it.
                                            JSONObject jsonObj = new JSONObject( responseString );
                                            String status = jsonObj.getString( "status" );
                                            String response = jsonObj.getString( "data" );
                                            String stageStatus = jsonObj.getString( "stagestatus" );

                                            String remSec = null ;
                                            if( jsonObj.has( "stagetime" ) )
                                            {
                                                remSec = jsonObj.getString( "stagetime" );
                                            }

                                            if( jsonObj.getString( "status" ) != null )
                                            {
                                                // Status 1 means "data" holds a nested JSON string,
                                                // for example
                                                // {"amount":"12","total_coin":"300","clearstage":"79","skipstage":"2"},
                                                // which is parsed into datObj.
                                                if( Integer.parseInt( status ) == 1)
                                                {
                                                    String amount, totalCoin, clearStage, skipStage;

                                                    JSONObject datObj = new JSONObject( response );
                                                    amount = datObj.getString( "amount" );
                                                    totalCoin = datObj.getString( "total_coin" );
                                                    clearStage = datObj.getString( "clearstage" );
                                                    skipStage = datObj.getString( "skipstage" );

                                                    // apply writes asynchronously, but the in-memory
                                                    // preferences update at once, so the next activity
                                                    // reads these values.
                                                    SharedPreferences.Editor editor = getSharedPreferences( "play2earn.SHARED_PREFS", Context.MODE_PRIVATE ).edit();
                                                    editor.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount );
                                                    editor.putString( "play2earn.SHARED_PREFS.TOTAL_COIN", totalCoin );
                                                    editor.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage );
                                                    editor.putString( "play2earn.SHARED_PREFS.STAGE_SKIP", skipStage );
                                                    editor.apply();

                                                    // A stagestatus of 1 moves on to Stage80; any other
                                                    // value stores remSec and returns to Main_Menu.
                                                    if(  Integer.parseInt( stageStatus ) == 1 )
                                                    {
                                                        Intent intent = new Intent( Stage79.this, Stage80.class );
                                                        // The clear dialog is dismissed before finish so its
                                                        // window is not left attached to a finished
                                                        // activity.
                                                        dialog.dismiss();
                                                        startActivity( intent );
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        // If the reply had no "stagetime", remSec is null,
                                                        // and putString with null removes REMTIME.
                                                        SharedPreferences.Editor remtimeeditor = getSharedPreferences( "play2earn.SHARED_PREFS", Context.MODE_PRIVATE ).edit();
                                                        remtimeeditor.putString( "play2earn.SHARED_PREFS.REMTIME", remSec );
                                                        remtimeeditor.apply();

                                                        Intent intent = new Intent( Stage79.this, Main_Menu.class );
                                                        dialog.dismiss();
                                                        startActivity( intent );
                                                        finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // Any status other than 1 still opens Stage80,
                                                    // without writing any preferences.
                                                    Intent intent = new Intent( Stage79.this, Stage80.class );
                                                    dialog.dismiss();
                                                    startActivity( intent );
                                                    finish();
                                                }
                                            }
                                        }
                                        catch( JSONException e )
                                        {
                                            e.printStackTrace();
                                            Toast.makeText( Stage79.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG ).show();
                                        }
                                    }
                                };
                                clearTask.execute();
                            }

                            @Override
                            public void d() { }
                        } );
                    }
                } );

                // Applied after show to stretch the dialog to full width with content height.
                dialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
            }

            @Override
            public void onStepChanged( int stepCount)
            {
                // The listener's int is shown as plain text.
                stepText.setText( stepCount + "" );
            }

            @Override
            public void onTimeChanged( int i )
            {
                // Displays whatever int the view reports, without formatting.
                timeText.setText( i + "" );
            }

            @Override
            public void onGameOver( )
            {
                // Same non-cancelable dialog setup as the solve dialog, using the gameover layout.
                final Dialog dialog = new Dialog( Stage79.this );
                dialog.requestWindowFeature( Window.FEATURE_NO_TITLE) ;
                dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
                dialog.setContentView( R.layout.gameover );
                dialog.setCanceledOnTouchOutside( false );
                dialog.setCancelable( false );
                dialog.show();

                Button okButton = (Button) dialog.findViewById( R.id.btn);
                okButton.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        // Dismisses the dialog, then calls restartGame, which is separate from the
                        // resetGame used by the reset icon.
                        dialog.dismiss();
                        jigsawView.restartGame();
                    }
                } );

                dialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT );
            }
        } );

        // Goes back to Main_Menu and finishes, so this stage leaves the back stack.
        menuButton = (ImageView) findViewById( R.id.menuButton );
        menuButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                Intent backIntent = new Intent( Stage79.this, Main_Menu.class );
                startActivity( backIntent );
                finish();
            }
        } );

        resetButton = (ImageView) findViewById( R.id.resetButton );
        resetButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // Calls resetGame on the view without touching the activity or any preferences.
                jigsawView.resetGame();
            }
        } );

        // Sends the clear request with mode 1, but only on the ad path where adChoice ends up
        // "yes".
        nextStageButton = (ImageView) findViewById( R.id.nextstage );
        nextStageButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // As in the solve flow, this replaces the shared interstitial field with a new
                // instance on every press.
                interstitialAd = new InterstitialAd( Stage79.this );

                interstitialAd.setAdUnitId( fullscreenAdId );
                interstitialAd.loadAd( adRequest );

                interstitialAd.setAdListener( new AdListener()
                {
                    @Override
                    public void b() { adChoice = "no"; }

                    @Override
                    public void d() { adChoice = "yes"; }

                    @Override
                    public void a()
                    {
                        showInterstitialAd();
                    }

                    @Override
                    public void c()
                    {
                        // The request runs only if d wrote "yes" before c runs; "no" leaves the
                        // player on this stage.
                        if( adChoice.equals( "yes" ) )
                        {
                            clearTask = new AsyncTask< String, String, String>()
                            {
                                @Override
                                protected void onPreExecute()
                                {
                                    super.onPreExecute();
                                    progressDialog = new ProgressDialog( Stage79.this, R.style.StyledDialog );
                                    progressDialog.setIndeterminate( true );
                                    progressDialog.setIndeterminateDrawable( getResources().getDrawable( R.drawable.progressbar ) );
                                    progressDialog.setCancelable( false );
                                    progressDialog.show();
                                }

                                @Override
                                protected String doInBackground( String... args )
                                {
                                    final String FUN_URL = "https://www.stages-server.example/swappy/";

                                    HttpURLConnection conn = null;
                                    try
                                    {
                                        URL url = new URL( FUN_URL );
                                        conn = (HttpURLConnection) url.openConnection();
                                        conn.setReadTimeout( 10000 );
                                        conn.setConnectTimeout( 15000 );
                                        conn.setRequestMethod( "POST" );
                                        conn.setDoInput( true );
                                        conn.setDoOutput( true );

                                        Uri.Builder builder = new Uri.Builder()
                                                .appendQueryParameter( "action", "clearstages" )
                                                .appendQueryParameter( "uid", userId )
                                                .appendQueryParameter( "mode", "1" )
                                                .appendQueryParameter( "stage", "79" );
                                        String query = builder.build().getEncodedQuery();

                                        OutputStream os = conn.getOutputStream();
                                        BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( os, "UTF-8" ) );

                                        writer.write( query );
                                        writer.flush();
                                        writer.close();

                                        BufferedReader br = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
                                        StringBuilder sb = new StringBuilder();
                                        String json;
                                        while( ( json = br.readLine() ) != null )
                                        {
                                            sb.append( json ).append( "\n" );
                                        }
                                        br.close();

                                        return sb.toString();
                                    }
                                    catch( IOException e) { e.printStackTrace(); }
                                    finally
                                    {
                                        if( conn != null )
                                        {
                                            conn.disconnect();
                                        }
                                    }

                                    return null;
                                }

                                @Override
                                protected void onPostExecute( String response )
                                {
                                    handleResponse( response );
                                }

                                protected void handleResponse( String responseString )
                                {
                                    try
                                    {
                                        // Handles the same reply format as the solve flow, but
                                        // there is no clear dialog to close here.
                                        progressDialog.dismiss();

                                        // the request failed, there is nothing to parse
                                        if( responseString == null )
                                        {
                                            Toast.makeText( Stage79.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG ).show();
                                            return;
                                        }

                                        JSONObject jsonObj = new JSONObject( responseString );
                                        String status = jsonObj.getString( "status" );
                                        String response = jsonObj.getString( "data" );
                                        String stageStatus = jsonObj.getString( "stagestatus" );

                                        String remSec = null ;
                                        if( jsonObj.has( "stagetime" ) )
                                        {
                                            remSec = jsonObj.getString( "stagetime" );
                                        }

                                        if( jsonObj.getString( "status" ) != null )
                                        {
                                            if( Integer.parseInt( status ) == 1)
                                            {
                                                String amount, totalCoin, clearStage, skipStage;

                                                JSONObject datObj = new JSONObject( response );
                                                amount = datObj.getString( "amount" );
                                                totalCoin = datObj.getString( "total_coin" );
                                                clearStage = datObj.getString( "clearstage" );
                                                skipStage = datObj.getString( "skipstage" );

                                                // This branch writes SIGNUP_AMOUNT, STAGE_SKIP and
                                                // STAGE_CLEAR; TOTAL_COIN is not written on this
                                                // path.
                                                SharedPreferences.Editor editor = getSharedPreferences( "play2earn.SHARED_PREFS", Context.MODE_PRIVATE ).edit();
                                                editor.putString( "play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount );
                                                editor.putString( "play2earn.SHARED_PREFS.STAGE_SKIP", skipStage );
                                                editor.putString( "play2earn.SHARED_PREFS.STAGE_CLEAR", clearStage );
                                                editor.apply();

                                                // stagestatus 1 opens Stage80; otherwise REMTIME is
                                                // stored (removed if remSec is null) and Main_Menu
                                                // opens.
                                                if(  Integer.parseInt( stageStatus ) == 1 )
                                                {
                                                    Intent intent = new Intent( Stage79.this, Stage80.class );
                                                    startActivity( intent );
                                                    finish();
                                                }
                                                else
                                                {
                                                    SharedPreferences.Editor remtimeeditor = getSharedPreferences( "play2earn.SHARED_PREFS", Context.MODE_PRIVATE ).edit();
                                                    remtimeeditor.putString( "play2earn.SHARED_PREFS.REMTIME", remSec );
                                                    remtimeeditor.apply();

                                                    Intent intent = new Intent( Stage79.this, Main_Menu.class );
                                                    startActivity( intent );
                                                    finish();
                                                }
                                            }
                                            else
                                            {
                                                // A status other than 1 opens Stage80 without
                                                // writing preferences, as in the solve flow.
                                                Intent intent = new Intent( Stage79.this, Stage80.class );
                                                startActivity( intent );
                                                finish();
                                            }
                                        }
                                    }
                                    catch( JSONException e )
                                    {
                                        e.printStackTrace();
                                        Toast.makeText( Stage79.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG ).show();
                                    }
                                }
                            };
                            clearTask.execute();
                        }
                    }
                } );
            }
        } );

        // OPEN_APP is "" until first written. It is set to "yes" before the intro shows, so the
        // intro appears once per install for any screen that checks this key.
        if( openAppFlag.equals( "" ) )
        {
            SharedPreferences.Editor editor = getSharedPreferences( "play2earn.SHARED_PREFS", Context.MODE_PRIVATE ).edit();
            editor.putString( "play2earn.SHARED_PREFS.OPEN_APP", "yes" );
            editor.apply();

            // The intro dialog cannot be dismissed by back or outside touch; only its image button
            // closes it.
            final Dialog dialog = new Dialog( Stage79.this );
            dialog.requestWindowFeature( Window.FEATURE_NO_TITLE) ;
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
            dialog.setContentView( R.layout.intro );
            dialog.setCanceledOnTouchOutside( false );
            dialog.setCancelable( false );
            dialog.show();

            ImageView okButton = (ImageView) dialog.findViewById( R.id.btn);
            okButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    dialog.dismiss();
                }
            } );

            // Unlike the other dialogs, the intro fills both width and height.
            dialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
        }
    }

    /**
     * Inflates menu_main; returning true lets the menu be displayed.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_main, menu );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId();

        // action_settings is reported as handled without doing anything; other items go to the
        // superclass.
        if ( id == R.id.action_settings ) {
            return true;
        }

        return super.onOptionsItemSelected( item );
    }

    /**
     * Pauses the puzzle whenever the activity leaves the foreground, including while
     * DialogActivity or an ad is on top.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        jigsawView.pauseGame();
    }

    @Override
    protected void onResume()
    {
        // Resumes the puzzle each time the activity returns to the foreground, including after
        // onCreate.
        super.onResume();
        jigsawView.resumeGame();
    }

    /**
     * Acts on whatever ad the field holds; if that ad is not loaded nothing is shown and no retry
     * is made.
     */
    private void showInterstitialAd()
    {
        if ( interstitialAd.isLoaded() )
        {
            interstitialAd.show();
        }
    }

    /**
     * Holds the most recently started clear request from either flow; each new request overwrites
     * it.
     */
    AsyncTask< String, String, String> clearTask;
}
