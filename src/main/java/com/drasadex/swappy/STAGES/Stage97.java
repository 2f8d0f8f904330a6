/*
 * Runs puzzle stage 97. It reads the user id, earned amount and ad unit ids from shared
 * preferences, shows a bottom banner, and relays the puzzle view's time and step callbacks into
 * text fields. Game-over and solved events open non-cancelable dialogs. Solving, after a
 * ten-second wait, and the next-stage button each load an interstitial; its listener callbacks
 * start a background POST of a clearstages request, and the reply updates saved counters and moves
 * on to Stage98 or the main menu. Both flows share the interstitialAd, mAuthTask and
 * progressDialog fields, and pause and resume are forwarded to the puzzle view.
 */
package com.drasadex.swappy.STAGES;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.drasadex.swappy.view10.ImageListener;
import com.drasadex.swappy.view10.Stage_97Image;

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

/**
 * Deprecated APIs such as ProgressDialog and Resources.getDrawable(int) are used, so their
 * warnings are suppressed for the whole activity.
 */
@SuppressWarnings("deprecation")
public class Stage97 extends Activity {
	private Stage_97Image jigsawView;
	private TextView levelText, stepText, timeText, earnedText;
	private ImageView menuButton;
	private ImageView resetButton;
	private ImageView nextButton;
	ImageView menuIcon;
	/**
	 * Holds whichever request task was started last; the solved flow and the next-stage flow both
	 * overwrite it.
	 */
	AsyncTask<String, String, String> mAuthTask;
	/**
	 * Created in each task's onPreExecute and dismissed in its handleResponse, so at most one
	 * spinner reference is kept at a time.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Replaced on every click that starts an ad flow; showInterstitial reads this field, so it
	 * always acts on the most recently created ad.
	 */
	InterstitialAd interstitialAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
	private SharedPreferences prefs;
	/**
	 * The first five are snapshots of preference values taken in onCreate, with an empty string
	 * when a key is absent; later preference writes in this activity do not refresh them.
	 */
	String openApp, amount, userId, bottomAdId, fullscreenAdId, nextStageAllowed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stage97_screen);
		// The same preferences file is reopened by every editor below, so every read and write
		// goes through one store.
		prefs = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE);
		openApp = prefs.getString("play2earn.SHARED_PREFS.OPEN_APP", "");
		userId = prefs.getString("play2earn.SHARED_PREFS.U_ID", "");
		amount = prefs.getString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", "");
		bottomAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_BOTTOM", "");
		fullscreenAdId = prefs.getString("play2earn.SHARED_PREFS.AD_ID_FULLSCREEN", "");
		jigsawView = (Stage_97Image) findViewById(R.id.jigsawLayout);
		levelText = (TextView) findViewById(R.id.level);
		stepText = (TextView) findViewById(R.id.step);
		timeText = (TextView) findViewById(R.id.time);
		earnedText = (TextView) findViewById(R.id.earned);
		menuIcon = (ImageView) findViewById(R.id.menu);
		// Shows the stored amount exactly as saved; nothing here formats or parses it.
		earnedText.setText(amount);
		levelText.setText("97");
		RelativeLayout mAdMobAdContainer = (RelativeLayout) findViewById(R.id.adMobView);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(bottomAdId);
		// The banner view is created in code and attached to the layout container before its ad is
		// requested.
		mAdMobAdContainer.addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		menuIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the in-game menu over this activity without finishing it; onPause then
				// pauses the puzzle.
				Intent in = new Intent(Stage97.this, DialogActivity.class);
				startActivity(in);
			}
		});
		jigsawView.setImageListener(new ImageListener() {
			@Override
			public void onTimeChanged(int savedTime) {
				// Concatenating with an empty string turns the int into its decimal text, e.g. 42
				// becomes "42".
				timeText.setText(savedTime + "");
			}

			@Override
			public void onStepChanged(int savedStep) {
				stepText.setText(savedStep + "");
			}

			@Override
			public void onGameOver() {
				// The game-over dialog cannot be closed by back or outside taps, so its button is
				// the only way out, and that button also restarts the puzzle.
				final Dialog dialog = new Dialog(Stage97.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.setContentView(R.layout.gameover);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);
				dialog.show();
				Button btn = (Button) dialog.findViewById(R.id.btn);
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						jigsawView.restartGame();
					}
				});
				// The width is set after show so the dialog spans the screen horizontally.
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}

			@Override
			public void onSolved() {
				final Dialog clearDialog = new Dialog(Stage97.this);
				clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				clearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				clearDialog.setContentView(R.layout.cleargame);
				clearDialog.setCanceledOnTouchOutside(false);
				clearDialog.setCancelable(false);
				clearDialog.show();
				final Button btn = (Button) clearDialog.findViewById(R.id.btn);
				final Button btndummy = (Button) clearDialog.findViewById(R.id.btndummy);
				// Counts down 10000 ms in 1000 ms ticks; each tick shows whole seconds left, e.g.
				// 8600 ms remaining displays "Wait for: 8". When it finishes, the real button is
				// shown and the dummy is removed.
				CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
					@Override
					public void onTick(long arg0) {
						btndummy.setText("Wait for: " + arg0 / 1000);
					}

					@Override
					public void onFinish() {
						btn.setVisibility(View.VISIBLE);
						btndummy.setVisibility(View.GONE);
					}
				};
				timer.start();
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new interstitial is created, loaded with the shared request, and given
						// a listener each time the solved dialog's button is pressed.
						interstitialAd = new InterstitialAd(Stage97.this);
						interstitialAd.setAdUnitId(fullscreenAdId);
						interstitialAd.loadAd(adRequest);
						interstitialAd.setAdListener(new AdListener() {

							@Override
							public void d() {
							}

							@Override
							public void c() {
								mAuthTask = new AsyncTask() {

									@Override
									protected void onPreExecute() {
										super.onPreExecute();
										// The non-cancelable spinner blocks input until
										// handleResponse dismisses it on the main thread.
										progressDialog = new ProgressDialog(Stage97.this, R.style.StyledDialog);
										progressDialog.setIndeterminate(true);
										progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
										progressDialog.setCancelable(false);
										progressDialog.show();
									}

									// POSTs a form-encoded body with mode 0 and stage 97 for the
									// stored user id, waiting up to 15 s to connect and 10 s per
									// read. It returns the body with each line followed by a
									// newline, or null after an IOException; params are not used.
									protected String request(String... params) {
										HttpURLConnection conn = null;
										try {
											URL url = new URL("https://www.puzzle-server.example/stages/");
											conn = (HttpURLConnection) url.openConnection();
											conn.setReadTimeout(10000 /* milliseconds */);
											conn.setConnectTimeout(15000 /* milliseconds */);
											conn.setRequestMethod("POST");
											conn.setDoInput(true);
											conn.setDoOutput(true);
											// getEncodedQuery yields a body such as
											// action=clearstages&uid=...&mode=0&stage=97, with the
											// uid value percent-encoded.
											Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "0").appendQueryParameter("stage", "97");
											String query = builder.build().getEncodedQuery();
											OutputStream os = conn.getOutputStream();
											BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
											writer.write(query);
											writer.flush();
											writer.close();
											BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
											StringBuilder sb = new StringBuilder();
											String word;
											// readLine drops line terminators, so a newline is
											// appended after each line; JSON parsing ignores the
											// extra whitespace.
											while ((word = reader.readLine()) != null) {
												sb.append(word);
												sb.append("\n");
											}
											reader.close();
											String result = sb.toString();
											return result;
										} catch (IOException e) {
											e.printStackTrace();
										} finally {
											// Runs on every exit, including the successful return,
											// so the connection is always released.
											if (conn != null) {
												conn.disconnect();
											}
										}
										return null;
									}

									@Override
									protected Object doInBackground(Object[] params) {
										return request((String[]) params);
									}

									@Override
									protected void onPostExecute(Object result) {
										// A null result from a failed request stays null and is
										// handled as a network failure.
										String resultt = (String) result;
										handleResponse(resultt);
									}

									protected void handleResponse(String response) {
										try {
											// Dismissing first means the spinner closes on every
											// path, including the null and JSON-error paths.
											progressDialog.dismiss();
											// request failed, nothing to parse
											if (response == null) {
												Toast.makeText(Stage97.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
												return;
											}
											// getString throws JSONException when status, data or
											// stagestatus is missing, which lands in the catch
											// below; stagetime is optional and stays null when
											// absent.
											JSONObject jsonObject = new JSONObject(response);
											String statuss = jsonObject.getString("status");
											String data = jsonObject.getString("data");
											String stagestatus = jsonObject.getString("stagestatus");
											String stageTime = null;
											if (jsonObject.has("stagetime"))
												stageTime = jsonObject.getString("stagetime");
											if (jsonObject.getString("status") != null) {
												if (Integer.parseInt(statuss) == 1) {
													JSONObject dataObject = new JSONObject(data);
													String amount = dataObject.getString("amount");
													String coin = dataObject.getString("total_coin");
													String clearstage = dataObject.getString("clearstage");
													String skipstage = dataObject.getString("skipstage");
													// Saves the new amount, coin total and clear and
													// skip counts; apply writes asynchronously, so the
													// activity can finish right after.
													SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
													editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
													editor.putString("play2earn.SHARED_PREFS.TOTAL_COIN", coin);
													editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
													editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
													editor.apply();
													// A stagestatus of 1 advances to Stage98. Any other
													// value saves stagetime under REMTIME and returns to
													// the main menu; a null stagetime passed to
													// putString removes that key.
													if (Integer.parseInt(stagestatus) == 1) {
														Intent in = new Intent(Stage97.this, Stage98.class);
														clearDialog.dismiss();
														startActivity(in);
														finish();
													} else {
														SharedPreferences.Editor editors = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
														editors.putString("play2earn.SHARED_PREFS.REMTIME", stageTime);
														editors.apply();
														Intent in = new Intent(Stage97.this, Main_Menu.class);
														clearDialog.dismiss();
														startActivity(in);
														finish();
													}
												} else {
													// Any status other than 1 still advances to Stage98,
													// without touching the saved values.
													Intent in = new Intent(Stage97.this, Stage98.class);
													clearDialog.dismiss();
													startActivity(in);
													finish();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											Toast.makeText(Stage97.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
										}
									}
								};
								mAuthTask.execute();
							}

							@Override
							public void b() {
								// Delegates to c, so this callback starts the same request.
								c();
							}

							@Override
							public void a() {
								// Shows the ad only if it has finished loading.
								showInterstitial();
							}
						});
					}
				});
				clearDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
		});
		menuButton = (ImageView) findViewById(R.id.menuButton);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Stage97.this, Main_Menu.class);
				startActivity(intent);
				// Finishing removes this stage from the back stack, so back from the main menu
				// does not return here.
				finish();
			}
		});
		resetButton = (ImageView) findViewById(R.id.resetButton);
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jigsawView.resetGame();
			}
		});
		nextButton = (ImageView) findViewById(R.id.nextstage);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same ad setup as the solved flow, but the listener records nextStageAllowed: d
				// sets "yes", b sets "no", and c sends the request only when it is "yes".
				interstitialAd = new InterstitialAd(Stage97.this);
				interstitialAd.setAdUnitId(fullscreenAdId);
				interstitialAd.loadAd(adRequest);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void a() {
						showInterstitial();
					}
					@Override
					public void b() {
						nextStageAllowed = "no";
					}
					@Override
					public void d() {
						nextStageAllowed = "yes";
					}

					@Override
					public void c() {
						// The request runs only if d has already run for this ad before c.
						if(nextStageAllowed.equals("yes")) {
							mAuthTask = new AsyncTask() {
								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									progressDialog = new ProgressDialog(Stage97.this, R.style.StyledDialog);
									progressDialog.setIndeterminate(true);
									progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar));
									progressDialog.setCancelable(false);
									progressDialog.show();
								}

								protected String request(String... params) {
									HttpURLConnection conn = null;
									try {
										URL url = new URL("https://www.puzzle-server.example/stages/");
										conn = (HttpURLConnection) url.openConnection();
										conn.setReadTimeout(10000 /* milliseconds */);
										conn.setConnectTimeout(15000 /* milliseconds */);
										conn.setRequestMethod("POST");
										conn.setDoInput(true);
										conn.setDoOutput(true);
										// Mode 1 separates this request from the solved flow's
										// mode 0 for the same stage.
										Uri.Builder builder = new Uri.Builder().appendQueryParameter("action", "clearstages").appendQueryParameter("uid", userId).appendQueryParameter("mode", "1").appendQueryParameter("stage", "97");
										String query = builder.build().getEncodedQuery();
										OutputStream os = conn.getOutputStream();
										BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
										writer.write(query);
										writer.flush();
										writer.close();
										BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
										StringBuilder sb = new StringBuilder();
										String word;
										while ((word = reader.readLine()) != null) {
											sb.append(word);
											sb.append("\n");
										}
										reader.close();
										String result = sb.toString();
										return result;
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
									return null;
								}

								@Override
								protected Object doInBackground(Object[] params) {
									return request((String[]) params);
								}

								@Override
								protected void onPostExecute(Object result) {
									String resultt = (String) result;
									handleResponse(resultt);
								}

								protected void handleResponse(String response) {
									try {
										progressDialog.dismiss();
										// request failed, nothing to parse
										if (response == null) {
											Toast.makeText(Stage97.this, "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
											return;
										}
										JSONObject jsonObject = new JSONObject(response);
										String statuss = jsonObject.getString("status");
										String data = jsonObject.getString("data");
										if (jsonObject.getString("status") != null) {
											if (Integer.parseInt(statuss) == 1) {
												JSONObject dataObject = new JSONObject(data);
												String amount = dataObject.getString("amount");
												dataObject.getString("total_coin");
												String clearstage = dataObject.getString("clearstage");
												String skipstage = dataObject.getString("skipstage");
												// Stores only the amount and the skip and clear
												// counts; unlike the solved flow, the coin total is
												// not saved.
												SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
												editor.putString("play2earn.SHARED_PREFS.SIGNUP_AMOUNT", amount);
												editor.putString("play2earn.SHARED_PREFS.STAGE_SKIP", skipstage);
												editor.putString("play2earn.SHARED_PREFS.STAGE_CLEAR", clearstage);
												editor.apply();
												// Both status branches go to Stage98, and no dialog
												// is involved in this flow.
												Intent in = new Intent(Stage97.this, Stage98.class);
												startActivity(in);
												finish();
											} else {
												Intent in = new Intent(Stage97.this, Stage98.class);
												startActivity(in);
												finish();
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
										Toast.makeText(Stage97.this, "Unexpected server response. Please try again.", Toast.LENGTH_LONG).show();
									}
								}
							};
							mAuthTask.execute();
						}
					}
				});
			}
		});
		// An empty OPEN_APP means the flag was never written; it is set to "yes" before the intro
		// appears, so the intro shows once for this preference file.
		if (openApp.equals("")) {
			SharedPreferences.Editor editor = getSharedPreferences("play2earn.SHARED_PREFS", Context.MODE_PRIVATE).edit();
			editor.putString("play2earn.SHARED_PREFS.OPEN_APP", "yes");
			editor.apply();
			final Dialog introDilaog = new Dialog(Stage97.this);
			introDilaog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			introDilaog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			introDilaog.setContentView(R.layout.intro);
			introDilaog.setCanceledOnTouchOutside(false);
			introDilaog.setCancelable(false);
			introDilaog.show();
			ImageView btn = (ImageView) introDilaog.findViewById(R.id.btn);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					introDilaog.dismiss();
				}
			});
			// Unlike the other dialogs, the intro fills the screen in both directions.
			introDilaog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action; other items go to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the puzzle whenever the activity leaves the foreground, including when the menu
		// activity or an interstitial covers it.
		jigsawView.pauseGame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the puzzle each time the activity returns to the foreground, pairing with
		// pauseGame in onPause.
		jigsawView.resumeGame();
	}

	/**
	 * Reads the shared interstitialAd field and does nothing if that ad has not finished loading.
	 */
	private void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}
}
