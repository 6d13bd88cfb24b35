/*
 * Sets up the main screen. It applies the dark theme, and warns when the Google search app (Jelly
 * Bean and later) or the voice search app (older releases) is missing. While their preference
 * flags are set, it shows the changes, first-run import and instruction dialogs, then adds
 * FragmentActions and starts the license check. A static instance lets finishMain close the
 * activity from elsewhere. The action bar's up arrow follows the fragment back stack:
 * onBackStackChanged refreshes it and the home item pops one entry. Each resume may send a
 * start-service broadcast, and onDestroy releases the license checker.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.lorrarix.smartvoiceassistant.license.LicenseChecker;
import com.lorrarix.smartvoiceassistant.pro.R;
import com.lorrarix.smartvoiceassistant.provider.UpgradeManager;

public class ActivityMain extends ActionBarActivity implements FragmentManager.OnBackStackChangedListener {
	
	private LicenseChecker speechController;
	/**
	 * Set in onCreate and read by finishMain, so finishMain closes the most recently created main
	 * activity.
	 */
	static ActivityMain instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					
			// The dark theme only recolors the action bar here. It recolors the status bar only on
			// Lollipop and later, where setStatusBarColor exists.
			if(prefs.getBoolean("pref_key_theme_dark", false))
			{
				this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.color.grey));
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
	                this.getWindow().setStatusBarColor(Color.BLACK);        
				}
			}
		
		instance = this;
		
		
		// Each dialog appears only when its app is absent and the activity is not already
		// finishing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
		{
			if (!isGoogleSearchInstalled() && !this.isFinishing()) {
				ApplicationSVA.createAlertDialogBuilder(this)
				.setOnCancelListener(new MainCancelListener(this))
				.setTitle(R.string.dialog_message_google_search)
				.setMessage(R.string.dialog_message_google_search_msg)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton("OK", new GoogleSearchClickListener(this)).show();
			
			}
		}else {
			if (!isVoiceSearchInstalled() && !this.isFinishing()) {
				ApplicationSVA.createAlertDialogBuilder(this)
				.setOnCancelListener(new MainDialogCancelListener(this))
				.setTitle(R.string.dialog_message_voice_search)
			    .setMessage(R.string.dialog_message_voice_search_msg)
			    .setIcon(R.drawable.ic_launcher)
			    .setPositiveButton("OK", new VoiceSearchClickListener(this)).show();
			}
		}

		// The flag defaults to true and is cleared right after the dialog is shown, so the changes
		// dialog appears only once while the preference persists.
		if (prefs.getBoolean("info38", true) && !this.isFinishing()) {			
  	        final AlertDialog.Builder alertDialog = ApplicationSVA.createAlertDialogBuilder(this);
  	        if ("pro".equals("pro")) {  
  	        	alertDialog.setMessage(R.string.dialog_message_changes_msg);    		 
  	        } else {	  	
  	        	    String freeMessage = getResources().getString(R.string.dialog_message_changes_msg_free);
  	        	    String changesMessage = getResources().getString(R.string.dialog_message_changes_msg);
  	        	    alertDialog.setMessage(freeMessage + changesMessage);
  	        	   alertDialog.setNeutralButton(R.string.dialog_pro_command_btn, new MarketProClickListener(this));  		
  	        }
  	        alertDialog.setTitle(R.string.dialog_message_changes_title).setIcon(R.drawable.ic_launcher).setNegativeButton(R.string.dialog_message_changes_rate,
  		    		  new MarketRateListener(this)).setPositiveButton("OK", new ChangesDismissListener(this)); 
  		    AlertDialog dialog = alertDialog.create();
  		       dialog.show(); 
  		    SharedPreferences.Editor editPrefs = prefs.edit();
  		    editPrefs.putBoolean("info38", false); 	       
  		    editPrefs.commit();
      	}
		
		// Unlike info38, this flag is not changed here; the dialog's OK listener is handed the
		// preferences instead.
		if (prefs.getBoolean("instruction", true) && !this.isFinishing()) {			
 	        this.showInstructionDialog();
		}
		
		// firstRun is cleared right after the import dialog is requested, so UpgradeManager's
		// import offer comes up only on the first launch.
		if (prefs.getBoolean("firstRun", true) && !this.isFinishing()) {			
 	        if ("pro".equals("pro")) {
	  		      new UpgradeManager(this).showImportDialog();	            
	            }
		    SharedPreferences.Editor editPrefs = prefs.edit();
		    editPrefs.putBoolean("firstRun", false); 	       
		    editPrefs.commit();
	 	}
		
		// Only on a fresh start; after recreation the fragment manager restores FragmentActions
		// itself, and adding it again would stack a duplicate. commitAllowingStateLoss lets the
		// commit go through even after state has been saved.
		if(savedInstanceState == null) {
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(R.id.main, new FragmentActions());
			ft.commitAllowingStateLoss();
		}
		
	    // Loads the AsyncTask class; any failure is swallowed.
	    try {
	      Class.forName("android.os.AsyncTask");
	    } catch (Throwable ignore) {
	      // ignored
	    }
	    
	    // updateHomeButton runs once here for the restored back stack, and afterwards on each
	    // change through onBackStackChanged.
	    getSupportFragmentManager().addOnBackStackChangedListener(this);
		updateHomeButton();
		
		AdHelper.initAds(this);
		
		// Built with the static instance, which already points at this activity.
		speechController = new LicenseChecker(instance);
		speechController.checkLicense();
	} 
	   
	@Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
    }
	
	@Override
	  public void onResume() {
		super.onResume();	
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// With autorun enabled the start-service broadcast is sent on every resume, not only
			// the first.
			if(prefs.getBoolean("pref_key_autorun", false))
				this.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.startservice"));
					
		ApplicationSVA.trackActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		// The interstitial call comes before the default back handling, so it runs even when back
		// only pops a fragment.
		AdHelper.showInterstitial();
		super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		// Guarded because the checker is the last thing created in onCreate.
		if (speechController != null) {
			speechController.release();
		}
		super.onDestroy();
	}
	
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = this.getMenuInflater();
	    inflater.inflate(R.menu.main, menu);
	    return true;
	  } 
	  
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
	    switch (item.getItemId()) {
	      case R.id.settings:
	    	// Honeycomb and later get the settings screen with an action bar; older releases use
	    	// ActivitySettings.
	    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
	    		this.startActivity(new Intent(this, ActivitySettingsWithActionBar.class));
	    	}
	    	else
	    		this.startActivity(new Intent(this, ActivitySettings.class));
	    	break;
	      case R.id.info:
		  showInstructionDialog();
		  break;
	      // The up arrow is enabled only while the back stack is non-empty, so this pops one
	      // fragment.
	      case android.R.id.home:
    	 getSupportFragmentManager().popBackStack();
    	 break;
	      default:
	        result = super.onOptionsItemSelected(item); break;
	    }
	    return result;
	  }
 
	  /**
	   * Any exception is swallowed, including the one from a null instance when no main activity
	   * was created, so the call then does nothing.
	   */
	  public static void finishMain() {	
        try{
            instance.finish();			
		}catch(Exception e){};
		}

	   /**
	    * Returns true when the package is found and false on NameNotFoundException. Any other
	    * failure is logged and counted as installed, so the missing-app dialog stays hidden when
	    * the check itself fails.
	    */
	   private boolean isGoogleSearchInstalled(){
		   String TAG = "MainActivity"; 
		   try{ 
		      PackageManager mPackageManager = getPackageManager(); 
		      try{ 
		         mPackageManager.getPackageInfo("com.google.android.googlequicksearchbox", PackageManager.GET_ACTIVITIES); 
		         return true; 
		      }catch(PackageManager.NameNotFoundException e){ 
		    } 
		   }catch(Exception e){ 
		      Log.d(TAG, "cannot check if google search is installed"); 
		      return true; 
		   } 
		   return false; 
	   }
	
	   /**
	    * Same rules as isGoogleSearchInstalled, applied to the voice search package.
	    */
	   private boolean isVoiceSearchInstalled(){
		   String TAG = "MainActivity"; 
		   try{ 
		      PackageManager mPackageManager = getPackageManager(); 
		      try{ 
		         mPackageManager.getPackageInfo("com.google.android.voicesearch", PackageManager.GET_ACTIVITIES); 
		         return true; 
		      }catch(PackageManager.NameNotFoundException e){} 
		   }catch(Exception e){ 
		      Log.d(TAG, "cannot check if voice search is installed"); 
		      return true; 
		   } 
		   return false; 
	   }	
	   
	    /**
	     * Not cancelable, so it closes only through its buttons. It is shown at startup while the
	     * instruction flag is set, and again from the info menu item.
	     */
	    private void showInstructionDialog() {

		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		    	
			AlertDialog.Builder alertDialog = ApplicationSVA.createAlertDialogBuilder(this);
	    	alertDialog.setTitle(getResources().getString(R.string.ab_instruction));        
			alertDialog.setMessage(getResources().getString(R.string.instruction))
	        .setCancelable(false)
	        .setPositiveButton("OK", new InstructionDismissListener(this, prefs))
	        .setNegativeButton(R.string.dialog_message_changes_rate, new MarketRateAltListener(this));	        		    	
			
			AlertDialog alert = alertDialog.create();
			alert.show();
		} 
	    

	    public void updateHomeButton() {
	    	// Zero entries hides the up arrow; one or more shows it.
	    	boolean show = getSupportFragmentManager().getBackStackEntryCount() > 0;
	    	getSupportActionBar().setDisplayHomeAsUpEnabled(show);
	    }

		@Override
		public void onBackStackChanged() {
			updateHomeButton();			
		}
}
