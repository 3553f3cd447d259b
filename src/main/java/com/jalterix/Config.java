/*
 * Android settings screen that keeps two "1"/"0" flags in the single row of the setting table in
 * cnf.db, mirrors them into checkboxes and writes each toggle back. It also starts a database
 * download through DownloadDbTask. The download shares its state with the rest of the class
 * through static fields: db_downloading, lock, notifyProgress and db_downloading_error. Separate
 * threads poll these fields to drive a progress dialog and a status-bar notification, and they
 * stop once onPostExecute clears the flags. After a successful download the temp tables are
 * rebuilt and the dynamic flag is reloaded from the new database.
 */
package com.jalterix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.DatabaseHelper;
import app.data.DatabaseHelper2;
import app.data.NetworkChecker;
import app.data.SharedStrings;
import app.data.TempTableLoader;

import com.jalterix.mvk.R;

import handler.RouteLoadTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Config extends Activity {
    
	int width;
	int height;
	Context context;
	
	/**
	 * Set on the calling thread by the DownloadDbTask constructor and cleared at the end of
	 * onPostExecute; both polling loops end when it turns false, and it is volatile because those
	 * loops read it from other threads.
	 */
	static volatile boolean db_downloading = false;
	/**
	 * Reset by the task constructor and set only on the failure branch of onPostExecute; the
	 * notification thread reads it once, after its loop ends.
	 */
	static boolean db_downloading_error = false;
	public static boolean DEBUG = false;
	public static boolean activity_exist = false;
	/**
	 * Holds the last percentage string passed through onProgressUpdate, or "100%" after a
	 * successful download.
	 */
	public static String prog = "";
	
	public static String AUTO_UPDATE = "";
	/**
	 * Copied from the first row of the setting table by checkConfig; any value other than "1"
	 * shows as unchecked and toggles to "1".
	 */
	public static String DYNAMIC = "";
	public static String CRASH_REPORT = "";	
	 
	static SharedStrings downloadListener;
	
	static TextView progressText;

	/**
	 * True from the start of doInBackground until onPostExecute; progressView polls while it
	 * holds, and the favorites button keeps favorite_jrat while it is set.
	 */
	static boolean lock = false;
	

	static Typeface face_l = null;
	
	public static boolean  isDownload() {
		return db_downloading;
	}
	
	public interface Command {
	    public void execute();
	}
	
	void call(Command command) {
	}

	/**
	 * Download progress from 0 to 100, written by DownloadDbTask.setProgress, read through
	 * getProgress by both polling threads and reset to 0 when a download ends.
	 */
	static int notifyProgress = 0;
	
	public void foo(Command command) {
	   command.execute();
	}
	
	public void bar() {
	   foo(new Command() {
	       public void execute() {
	       }
	   });
	}

	ProgressDialog barProgressDialog;
	Handler updateBarHandler;
	Thread updateDialogNotify;
	
	void setConfigListener() {
		// One listener serves both checkboxes and dispatches on the view id; it flips the stored
		// string rather than reading isChecked, then writes the new value to every row of setting.
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton v, boolean isChecked) {
	
				switch(v.getId()) {
	
				case R.id.dynamic_checkbox:
					
					boolean _DYNAMIC;
					
					if (DYNAMIC.equals("1")) {
						DYNAMIC = "0";
						_DYNAMIC = false;
					} 
					else {
						DYNAMIC = "1";
						_DYNAMIC = true;
					}
					
					final String str1 = "UPDATE setting SET dynamic_inf = " + DYNAMIC;
				    sql.execSql(str1);				
					// Updates the shared flag at once, so other code sees the change without
					// reading the database again.
					AppConfig.dynamicInfo = _DYNAMIC;
					break; 

				case R.id.exception_send_checkbox:
					
					if (CRASH_REPORT.equals("1")) {
						CRASH_REPORT = "0";
					} else {
						CRASH_REPORT = "1";
					}
					final String str2 = "UPDATE setting SET crash_report = " + CRASH_REPORT;
				    sql.execSql(str2);	
					break; 
					
				}
				 
			}

		};
		
		((CheckBox)findViewById(R.id.dynamic_checkbox)).setOnCheckedChangeListener(listener);
		((CheckBox)findViewById(R.id.exception_send_checkbox)).setOnCheckedChangeListener(listener);
		
		
		this.findViewById(R.id.download_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The constructor sets db_downloading synchronously, so a second tap is refused
				// even before the first task starts running.
				if (! db_downloading) {
					new DownloadDbTask(context).execute();				
					download_dialog().show();
				}
			}
		});

		this.findViewById(R.id.delfav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            		
            	Toast.makeText(Config.this, context.getString(R.string.favorite_delete), Toast.LENGTH_LONG).show();
                DatabaseHelper2 tempdb =  new DatabaseHelper2(getApplicationContext(), "track.db");
                
                // During a download only favorite_smart is cleared, while the toast appears either
                // way.
                if (lock == false) {
                	tempdb.clearTable("favorite_jrat");
                }
                	
                tempdb.clearTable("favorite_smart");
            }
        });
		
		this.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	RouteLoadTask task = new RouteLoadTask(new TempTableLoader(context));
            	task.execute();
            }
        });
		
		this.findViewById(R.id.visit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent ni = new Intent(context, VisitActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			context.startActivity(ni);
            }
        });
	}

	public static int getProgress() {
		return notifyProgress;
	}
	
	/**
	 * Reloads only the dynamic flag, from the first column of the first row, through a fresh
	 * helper; it resets the flag to false first, so a null query result leaves it false.
	 */
	void setThings(Context context) {
		AppConfig.dynamicInfo = false;
		DatabaseHelper2 helper = new DatabaseHelper2(context, "cnf.db");

		if (!helper.tableExists("setting")) {
			helper.initDatabase("cnf.db");
		}

		ArrayList<ArrayList<String>> result = helper.queryRows("SELECT dynamic_inf  FROM setting");
		
		if (result != null) {
			if (result.get(0).get(0).equals("1"))
				AppConfig.dynamicInfo = true;
			else
				AppConfig.dynamicInfo = false;
		}
	}
	
	/**
	 * Must run after checkConfig, and before setConfigListener so that these setChecked calls do
	 * not fire the toggle listener.
	 */
	void showConfig() {

		if (DYNAMIC.equals("1"))
			((CheckBox)findViewById(R.id.dynamic_checkbox)).setChecked(true);
		else
			((CheckBox)findViewById(R.id.dynamic_checkbox)).setChecked(false);
		
		if (CRASH_REPORT.equals("1"))
			((CheckBox)findViewById(R.id.exception_send_checkbox)).setChecked(true);
		else
			((CheckBox)findViewById(R.id.exception_send_checkbox)).setChecked(false);
		
	}
    
	/**
	 * When the query returns null, DYNAMIC and CRASH_REPORT keep whatever static values they
	 * already held.
	 */
	void checkConfig() {
    	// The setting table is created in cnf.db itself, through sql.
    	if (sql.tableExists("setting") == false)
    	    sql.initDatabase("cnf.db");
    	    		
		ArrayList<ArrayList<String>> result;
		result = sql.queryRows("SELECT dynamic_inf,crash_report FROM setting");
		if (result != null) {
			
			DYNAMIC = result.get(0).get(0);
			CRASH_REPORT = result.get(0).get(1);
		}
		
	}
	
	
	/**
	 * Does nothing while lock is false; otherwise a thread wakes every 200 ms and exits once
	 * onPostExecute clears lock.
	 */
	public void progressView() {		
		if (lock == true ) {
			new Thread(new Runnable() {
				public void run() {

					while (lock == true) {

						runOnUiThread(new Runnable() {
							public void run() {
							}
						});
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) { e.printStackTrace(); }

					}
				}
			}).start();
		}
	}
	
	DatabaseHelper dbInstaller;
	DatabaseHelper2 sql;
	
	int nid = 0;
	
	/**
	 * Tapping the notification reopens this screen with FLAG_ACTIVITY_SINGLE_TOP, and because nid
	 * stays 0 each notify replaces the previous one. For example, notifyProgress 40 shows the bar
	 * at 40 of 100.
	 */
	void notifyDownload(Context context) {
		Intent notificationIntent = new Intent(this.context, Config .class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		
		final 	NotificationCompat.Builder builder =
			     new NotificationCompat.Builder(context)
			     .setSmallIcon(android.R.drawable.stat_sys_download)
			     .setContentTitle("" + this.context.getString(R.string.COMPANY_NAME) + " Jalterix")
			     .setContentIntent(pendingIntent)
			     .setContentText(this.context.getString(R.string.database_updating));
		
		final NotificationManager systemService = (NotificationManager) context
			    .getSystemService(Context.NOTIFICATION_SERVICE);
	
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Stops when the download flag clears, so the text below tells how the whole
				// download, unzip included, ended.
				while (db_downloading == true) {
					
					builder.setProgress(100, notifyProgress, false);
					systemService.notify(nid, builder.build());

					try {
						Thread.sleep(500);
					} 
					catch (InterruptedException e) {
					}
				}
				
				// Read once after the loop ends. A failed download leaves the progress bar at its
				// last value; success clears it with setProgress(0, 0, false).
				if (db_downloading_error == true)
					builder.setContentText(Config.this.context.getString(R.string.database_download_error));
				else {
					builder.setProgress(0, 0, false);
					builder.setContentText(Config.this.context.getString(R.string.database_updated));
				}
				
				systemService.notify(nid, builder.build());
				// Cleared here as well as in onPostExecute, so a later dialog does not start from
				// a stale value.
				notifyProgress = 0;
				return;
			}
		}).start();
	}
	
	/**
	 * Dismisses any earlier dialog so only one is showing. The Handler binds to the calling
	 * thread, which must be the UI thread for the posted progress updates. Cancelling with back
	 * interrupts the polling thread and closes the activity, but the download task itself is not
	 * cancelled here.
	 */
	ProgressDialog download_dialog() {
	    
		if (barProgressDialog != null)
			barProgressDialog.dismiss();
		
		updateBarHandler = new Handler();
		
		barProgressDialog = new ProgressDialog(this);
	 
		barProgressDialog.setTitle(context.getString(R.string.download_database));
		barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		barProgressDialog.setProgress(getProgress());
		barProgressDialog.setMax(100);
		barProgressDialog.setIndeterminate(false);
		// A null format hides the "n/100" text, leaving only the percentage.
		barProgressDialog.setProgressNumberFormat(null);
		barProgressDialog.setCanceledOnTouchOutside(false);
		barProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

		    public void onCancel(DialogInterface dialog) {
				updateDialogNotify.interrupt();
				barProgressDialog.dismiss();
		    	finish();
		    }

		});
		
		// The polling thread starts here and the caller shows the dialog.
		updateDialogNotify();

		return barProgressDialog;
	}

	/**
	 * Every 500 ms it posts the current progress to the dialog through updateBarHandler; once the
	 * download ends it sets 100 and dismisses. Any exception, including the interrupt from
	 * onCancel, ends the thread silently.
	 */
	void updateDialogNotify() {
		updateDialogNotify = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while(isDownload())
							{
						Thread.sleep(500);
						updateBarHandler.post(new Runnable() {
							public void run() {							
								if (barProgressDialog != null) { 
									barProgressDialog.setProgress(getProgress());
								}
							}
						});
							}
					if (barProgressDialog != null && barProgressDialog.isShowing()) {
						barProgressDialog.setProgress(100);
						barProgressDialog.dismiss();
						barProgressDialog = null;
					}
				} catch (Exception e) {
				}
			}
		});

		if (updateDialogNotify != null)
			updateDialogNotify.start();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_config);
        activity_exist = true;
        context = this;

        // Display.getSize exists from API 13; older versions fall back to getWidth and getHeight.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)) {
        	Display display = getWindowManager().getDefaultDisplay();
        	Point size = new Point();
        	display.getSize(size);
        	width = size.x;
        	height = size.y;
        }
        else {
        	Display display = getWindowManager().getDefaultDisplay();
        	width = display.getWidth();
        	height = display.getHeight();
        }

        findViewById(R.id.BACK).setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	finish();
            }
          });
    	
        
        try {
			dbInstaller = new DatabaseHelper(getApplicationContext());			
		} catch (IOException e) {
			e.printStackTrace();
		 }	
        
    	// The settings helper used by checkConfig and by both checkbox branches.
    	sql =  new DatabaseHelper2(getApplicationContext(), "cnf.db");
    	
    	checkConfig();
    	showConfig();
    	setConfigListener();
    	
    	progressView(); 
    	
 	   PackageInfo pInfo;
	   try {
	       // Puts the package version name into textView8.
	       pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
	       String version = pInfo.versionName;
	       TextView versionmanager = (TextView)this.findViewById(R.id.textView8);
	       versionmanager.setText(version);
	   } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	   }

    }
    

    /**
     * Copies in 1024-byte chunks until read returns -1; it leaves both streams open for the caller
     * to close.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }	
    
    
	@Override
	public void onStop() {
		super.onStop();
		
		// DownloadDbTask checks this flag to skip dialogs and progress threads while the screen is
		// stopped.
		activity_exist = false;
	}
	
	public class DownloadDbTask extends AsyncTask<String, String, Integer>  {  
			
		/**
		 * Cleared only by onCancelled; doInBackground checks it once, after waiting for the
		 * loader.
		 */
		private volatile boolean running = true;
		Context ctx;
		
		public DownloadDbTask(Context context) {
		    super();
		    ctx = context;
		    db_downloading = true;
		    db_downloading_error = false;
		}
	    
		@Override
		  protected void onPreExecute() {
			    db_downloading = true;
				if (activity_exist) {
					// Offline: the OK button calls cancel(true), so onCancelled runs instead of
					// onPostExecute and reports the error through onPostExecute(null).
					if (!( new NetworkChecker(ctx)).isOnline()) {
						new AlertDialog.Builder(Config.this)
				        .setTitle(ctx.getString(R.string.error))
				        .setMessage(ctx.getString(R.string.networ_is_unreachable))
				        .setCancelable( false )
				        .setIcon(android.R.drawable.ic_dialog_alert)
				        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {           	    
				        	    cancel(true);
				            }
				        }).show();
				}
				else if (!TempTableLoader.isLoading()){
					Toast.makeText(ctx, ctx.getString(R.string.download_database), Toast.LENGTH_LONG).show();   
					Config.this.download_dialog().show();	
				}
			}
		}
		
		@Override
		protected void onCancelled() {
		    running = false;
		    // onPostExecute does not run for a cancelled task, so its resets run from here.
		    onPostExecute(null);
		}
		
		@Override
		protected Integer doInBackground(String... urls) {

			// Polls every 500 ms until the loader finishes; an interrupt is only logged, and
			// waiting continues.
			while (TempTableLoader.isLoading()) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
				
			if (running) { 
			    try {
			    	lock = true;
					DatabaseHelper db2 = new DatabaseHelper(ctx, downloadListener);
					
					lock = true;
					
					// The progress threads start only while the screen exists; the download itself
					// runs either way.
					if (activity_exist) {
						Config.this.progressView();
						Config.this.notifyDownload(ctx);
					}
			   
					// Passing this task lets the download report through setProgress. An
					// IOException from the DatabaseHelper constructor instead falls through to
					// return null, which counts as a failure.
					return db2.network.httpClient.downloadDatabase(this);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
				
		/**
		 * Called from the download on the worker thread: the int feeds the polling threads and the
		 * string reaches onProgressUpdate on the UI thread.
		 */
		public void setProgress(String pct, int progress) { 
			notifyProgress = progress;
			publishProgress(pct);
		}
		
		@Override 
		protected void onProgressUpdate(String... progress) {	 
			// Only the first published string is kept.
			prog = progress[0];	
		}
		
		@Override
		protected void onPostExecute(Integer result) {
	
			// 4104 leaves everything untouched; 909313 and null, no download, report a failure
			if ((result == null) || ( result.intValue() != 4104 )) {
				// Any non-null result other than these two codes counts as success.
				if ((result != null) && (( result.intValue() != 909313 ))) 	{
					db_downloading_error = false;
					
					prog = "100%";
						
					if (progressText != null) 
						progressText.setText(prog);

					Toast.makeText(ctx, ctx.getString(R.string.database_updated), Toast.LENGTH_LONG).show();
					
					// Waits until the loader is loaded or stops loading, then rebuilds the temp
					// tables off the UI thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								
								while (!TempTableLoader.isLoaded() && TempTableLoader.isLoading()) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}					
								}
								
								(new TempTableLoader(ctx)).createTempTables();
								
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				
					// Reloads the dynamic flag from the freshly downloaded database.
					Config.this.setThings(ctx);
				}
				else {
					Toast.makeText(ctx, ctx.getString(R.string.database_download_error), Toast.LENGTH_LONG).show();
					db_downloading_error = true;
				}
			}
			
			// Every path reaches these resets, 4104 included, so both polling loops and
			// progressView stop.
			lock = false;
			db_downloading = false;
			notifyProgress = 0;
		}
	}
}
