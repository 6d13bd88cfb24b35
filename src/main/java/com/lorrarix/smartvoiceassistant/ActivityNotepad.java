/*
 * Shows a single note titled by the Title intent extra, either read-only or for dictation
 * depending on the write extra. In read mode the Note extra fills the text, which may be read
 * aloud through TTSService, and an auto-scroll timer runs while the activity is resumed. In write
 * mode recognized speech arrives through appendSpoken, which capitalizes sentence starts and
 * replaces spoken punctuation phrases from ActionDatabase with symbols. A NotepadCommandReceiver
 * is registered on resume and normally released on pause, and static references let other code
 * finish the notepad or drop the receiver.
 */
package com.lorrarix.smartvoiceassistant;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ActivityNotepad extends ActionBarActivity{
	
	/**
	 * Recreated by startReadTimer on each resume in read mode and cancelled in onPause.
	 */
	CountDownTimer readTimer;
	/**
	 * Set after sentence-ending punctuation, after deletions that reach a sentence end and after
	 * clearing; appendSpoken uppercases the next chunk's first letter and then resets it.
	 */
	private boolean capitalizeNext;
    ScrollView noteScroll;	
    /**
     * Static so finishNotepad and clearReceiver can reach the notepad; it points at the most
     * recently created one.
     */
    private static ActivityNotepad instance = null;
    private TextView titleView;
    TextView modeView;
    /**
     * Static and read from the write extra in onCreate; onResume and onPause check it to decide
     * whether the read timer exists.
     */
    public static boolean writeMode;
    int scrollDirection = 1;
    int lastScrollY; 
    EditText noteText;
    /**
     * Static so clearReceiver can unregister a receiver that onPause left registered while
     * DialogCancelAndConfirm was showing.
     */
    private static BroadcastReceiver notepadReceiver = null;
    protected AdView adView;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState); 
   	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					
	    if(prefs.getBoolean("pref_key_theme_dark", false)) {
			setContentView(R.layout.dark_activity_notepad);
			this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.color.grey));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(Color.BLACK);        
			}
		}
	    else
		   setContentView(R.layout.activity_notepad);
	    
	    instance = this;	
	     
	    String title = this.getIntent().getStringExtra("Title"); 
	    writeMode = this.getIntent().getBooleanExtra("write", false);
	    titleView=(TextView) findViewById(R.id.TitleId);
	    modeView=(TextView) findViewById(R.id.mode);
		noteText=(EditText)findViewById(R.id.noteText);
		noteScroll = (ScrollView)findViewById(R.id.scrollView);

	    titleView.setText(title);
	    // Only read mode loads the Note extra; write mode starts empty and is filled through
	    // appendSpoken.
	    if(writeMode == false){
	    	String text = this.getIntent().getStringExtra("Note");
		    noteText.setText(text);
		    if (prefs.getBoolean("pref_key_auto_read", false)) {		
				   TTSService.speak(noteText.getText().toString());					
		    }
	    }
	    this.capitalizeNext = true;	
        
        adView= (AdView) findViewById(R.id.ad);
        AdHelper.loadBannerAd(adView);
        
    }
    
    @Override
    public void onResume() {
    	adView.resume();
        super.onResume();
        	// Mode 4 is held only while the notepad is in the foreground; onPause sets it back to
        	// 0.
        	VoiceService.recognitionMode = 4;
					if(writeMode == false) {
						startReadTimer();
						readTimer.start();
						modeView.setText(R.string.note_read_access);
					}
					else
						modeView.setText(R.string.note_write_access);
					
					// A new receiver for the notepad action is registered on each resume and
					// replaces the static reference.
					notepadReceiver = new NotepadCommandReceiver(this);
			       this.registerReceiver(notepadReceiver, new IntentFilter("notepad"));
        ApplicationSVA.trackActivity(this);
      }
    
    @Override
    public void onPause() {
    	adView.pause();
        super.onPause();
        	VoiceService.recognitionMode = 0;
        				// While DialogCancelAndConfirm is showing, the receiver stays registered
        				// so broadcasts still arrive behind the dialog; clearReceiver releases it
        				// later.
        				if(notepadReceiver != null && DialogCancelAndConfirm.isShowing == false) {
        					Log.d("onPause", "unregister");
        					unregisterReceiver(notepadReceiver);
        					notepadReceiver = null;
        				}
        				// Only read mode has a timer, so write mode skips the cancel.
        				if(writeMode == false)
        					readTimer.cancel();
      }
    
    public static void clearReceiver() {

		Log.d("clearBroadcastReceiver", "clear");
		
		        // A failed unregister is logged, and the reference is dropped either way.
		        if(notepadReceiver != null) {
		        	try{
						instance.unregisterReceiver(notepadReceiver);
						}catch(Exception e)
						{
		                Log.d("clearBroadcastReceiver", "cannot clear");
						}
		        	notepadReceiver = null;
		        }	
    }
    
    @Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
    public void appendSpoken(String spoken)
    {      	
    	// Empty input changes nothing: no text, caret or scroll update.
    	if(!spoken.equals("")) {
    		// For example, with the flag set, "hello there" becomes "Hello there".
    		if(capitalizeNext) {
    			spoken = spoken.substring(0, 1).toUpperCase() + spoken.substring(1, spoken.length());        	
	        	capitalizeNext = false;
	        }
	                            
	    // The first chunk goes in without a leading space; later chunks get one before
	    // applyPunctuation. That lets a punctuation phrase at the very start of a chunk match its
	    // space-prefixed pattern and join the previous word: if the comma phrase is "comma", "
	    // comma next" becomes ", next".
	    if(noteText.getText().toString().equals("")){
	       	  noteText.setText(applyPunctuation(spoken));
	          // The end of the last line is the end of the text, so the caret follows the newest
	          // words.
	          int pos= noteText.getLayout().getLineEnd(noteText.getLineCount()-1);
	          noteText.setSelection(pos);            	            	             	
	    }
	    else{       	          
    	    noteText.setText(noteText.getText().toString()+applyPunctuation(" " +spoken)); 
    	    int pos= noteText.getLayout().getLineEnd(noteText.getLineCount()-1);
    	           noteText.setSelection(pos); 
    	}
    	   
           // Posted so the scroll runs after the new text has been laid out.
           noteText.post(new NotepadScrollTaskA(this));
    }
    }
    
    /**
     * Reads the seven replacement phrases from ActionDatabase on every call and closes the
     * database before any replacing.
     */
    public String applyPunctuation(String spoken) {
   	 
   	    ActionDatabase db = new ActionDatabase(this);
		String coma = db.findAction("replaceComa").getPhrase();
		String dot = db.findAction("replaceDot").getPhrase();
		String question = db.findAction("replaceQuestion").getPhrase();
		String exclamation = db.findAction("replaceEx").getPhrase();
		String smile = db.findAction("replaceSmile").getPhrase();
		String sad = db.findAction("replaceSad").getPhrase();
		String kiss = db.findAction("replaceKiss").getPhrase();
		
		db.close();  
   	    
		
   		// Punctuation phrases need a space before them, so the symbol attaches to the previous
   		// word. Emoticon phrases are replaced wherever they occur.
   		String comaCap = coma.substring(0, 1).toUpperCase() + coma.substring(1, coma.length());
   		String dotCap = dot.substring(0, 1).toUpperCase() + dot.substring(1, dot.length());
		String questionCap = question.substring(0, 1).toUpperCase() + question.substring(1, question.length());
   		String exclamationCap = exclamation.substring(0, 1).toUpperCase() + exclamation.substring(1, exclamation.length());
   		
   		String smileCap = smile.substring(0, 1).toUpperCase() + smile.substring(1, smile.length());
   		String sadCap = sad.substring(0, 1).toUpperCase() + sad.substring(1, sad.length());
   		String kissCap = kiss.substring(0, 1).toUpperCase() + kiss.substring(1, kiss.length());
		// replace the spoken punctuation words, in lower and capitalized form, with their symbols
		String textWithPunctuation = spoken.replace(" " + coma, ",").replace(" " + dot, ".").replace(" " + exclamation, "!").replace(" " + question, "?")
									.replace(smile, ":-)").replace(sad, ":-(").replace(kiss, ":-*")
									.replace(" " + comaCap, ",").replace(" " + dotCap, ".").replace(" " + exclamationCap, "!").replace(" " + questionCap, "?")
									.replace(smileCap, ":-)").replace(sadCap, ":-(").replace(kissCap, ":-*");
		
	    
		
	    // If the dot phrase is "dot", " see you dot" becomes " see you." and sets the flag. Any
	    // ".", "!" or "?" in the chunk triggers it, not only a final one, and the flag is never
	    // cleared here.
	    if (textWithPunctuation.contains(".") || textWithPunctuation.contains("!") ||textWithPunctuation.contains("?")){
	        this.capitalizeNext = true;
	    }
		
		return textWithPunctuation;
	}
    
    public void deleteLastWord() {
    	  
		String spoken = noteText.getText().toString();	
		
		if(spoken.length() != 0){
		    // One trailing space is dropped first, so the loop starts inside the last word.
		    if(spoken.endsWith(" ")){
			    spoken = spoken.substring(0,spoken.length()-1);
		    }
		
		    // Characters come off the end until a word boundary is reached; a boundary after ".",
		    // "?" or "!" keeps the mark and sets capitalizeNext. Example: "Hello world. Next "
		    // becomes "Hello world." with the flag set, while "Hello big world" becomes "Hello
		    // big".
		    while(spoken.length() != 0 && !spoken.endsWith(" ")){
			     spoken = spoken.substring(0,spoken.length()-1);
			     if(spoken.endsWith(". ") || spoken.endsWith("? ") || spoken.endsWith("! ")){
				      spoken = spoken.substring(0,spoken.length()-1);
				      this.capitalizeNext = true;
				      break;
			       }
			      else if (spoken.endsWith(" ")){
				           spoken = spoken.substring(0,spoken.length()-1);
				           break;
			             }
		   }
		  // Deleting the only word leaves an empty note, so the next word starts capitalized.
		  if(spoken.length() == 0)
		      this.capitalizeNext = true;
	  }
	   
	  noteText.setText(spoken);
	  int pos= noteText.getLayout().getLineEnd(noteText.getLineCount()-1);
	  noteText.setSelection(pos); 
	  noteScroll.post(new NotepadScrollTaskB(this));
	}
	  
    public void clearNote() {
    	
		noteText.setText("");
		this.capitalizeNext = true;
	}
    
    /**
     * Removes the last occurrence of the word with a space before it, in lower or
     * first-letter-capitalized form, together with everything after it. Example: with "Buy milk
     * and eggs today" and "eggs", the loop trims to "Buy milk and eggs" and the removal leaves
     * "Buy milk and".
     */
    public void deleteWord(String spoken) {
   
    	String text = noteText.getText().toString();
	    String spokenCap = spoken.substring(0, 1).toUpperCase() + spoken.substring(1, spoken.length());
	
	    // When neither form appears, the text is set back unchanged and only the caret and scroll
	    // move.
	    if(text.length() != 0 && spoken.length() != 0 && (text.contains(spoken) || text.contains(spokenCap))){
		    while(text.length() != 0 && !(text.endsWith(" " + spoken) || text.endsWith(" " + spokenCap))){
		    	text = text.substring(0,text.length()-1);
		    }
	
		   if(text.endsWith(" " + spoken) || text.endsWith(" " + spokenCap)){ 
		       text = text.substring(0,text.length()-(spoken.length()+1));
		  
		   }
			 
		   // The next word is capitalized when what remains ends a sentence or is empty.
		   if(text.endsWith(".") || text.endsWith("!") || text.endsWith("?") || text.length() == 0) 
		       this.capitalizeNext = true;
		   Log.d("delete since", spoken);
	    }
	    noteText.setText(text);
	    int pos= noteText.getLayout().getLineEnd(noteText.getLineCount()-1);
	    noteText.setSelection(pos); 
	    noteScroll.post(new NotepadScrollTaskC(this));
	    
    }
    
    final void copyNote() {
    	// Below Honeycomb only the older text clipboard exists, so each version uses the matching
    	// API.
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
    		copyNoteLegacy();
        else
		copyNoteModern();  
    }
    
    @SuppressWarnings("deprecation")
	private void copyNoteLegacy() {    	
   	 android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
             getSystemService(CLIPBOARD_SERVICE);
		   
      clipboard.setText(noteText.getText().toString());	      
    }
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyNoteModern() {    	
   	   android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
             getSystemService(CLIPBOARD_SERVICE);
              
           android.content.ClipData clip = android.content.ClipData.newPlainText("copyNote", noteText.getText().toString());
           clipboard.setPrimaryClip(clip);         
    }
	
    final void pasteNote() {
    	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
    		pasteLegacy();
        else
		pasteModern();  
	}
    
    @SuppressWarnings("deprecation")
	private void pasteLegacy() {    
    	
   	 android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
             getSystemService(CLIPBOARD_SERVICE);
             // An empty clipboard, or one that holds no text, pastes nothing.
             CharSequence copiedNote = clipboard.getText();
             if (copiedNote == null) return;
        // Pasted text goes through appendSpoken, so it gets the same capitalization and
        // punctuation replacement as dictated text.
        appendSpoken(copiedNote.toString());       
    }
    
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void pasteModern() {     
            	 
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
              getSystemService(CLIPBOARD_SERVICE); 
              		  
             // getText is deprecated on this ClipboardManager, hence the suppression; a null
             // result pastes nothing.
             CharSequence copiedNote = clipboard.getText();
             if (copiedNote == null) return;
             appendSpoken(copiedNote.toString());  
    }
   
    /**
     * Writes the note to SmartVoiceAssistant/notes/<title>.txt on external storage, replacing any
     * earlier file of that name, in the platform default charset. Any failure, including a
     * rejected title, is only logged.
     */
    final void saveNote() {        
	     try {
	    	String path = Environment.getExternalStorageDirectory()+"/SmartVoiceAssistant/notes"; 
	        File dir = new File(path);
	     	// The mkdirs result is ignored; a directory that could not be made surfaces as an
	     	// exception from FileOutputStream.
	     	dir.mkdirs();
	        File file = noteFile(dir, titleView.getText().toString());

	        FileOutputStream fileOutputStream = new FileOutputStream(file);
	         
	        OutputStreamWriter outWriter = new OutputStreamWriter(fileOutputStream);
	        outWriter.write(noteText.getText().toString());
	 
	        // Closing the writer flushes its buffer into the file stream.
	        outWriter.close();
	        fileOutputStream.close();
	     } catch (Exception e) {
	    Log.e("Exception", "File write failed: " + e.toString());
	     } 
    }
    
    /**
     * If noteFile rejects the title, nothing is deleted and the notepad stays open. Otherwise the
     * notepad closes whether or not the delete succeeded.
     */
    final void deleteNote() {
    	try {
    		File dir = new File(Environment.getExternalStorageDirectory()+"/SmartVoiceAssistant/notes");
	    	File file = noteFile(dir, titleView.getText().toString());
	     	file.delete();	
	     	ActivityNotepad.finishNotepad();  
	     } catch (Exception e) {
	    Log.e("Exception", "File delete failed: " + e.toString());
	     } 
    }
    
    /**
     * Rejects any title whose canonical path leaves dir. For example, "../x" resolves to the
     * parent folder's x.txt and throws, while "Shopping" gives notes/Shopping.txt. saveNote and
     * deleteNote share it, so both act on the same file.
     */
    private static File noteFile(File dir, String title) throws IOException {
        File file = new File(dir, title + ".txt");
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid note title: " + title);
        }
        return file;
    }
    
     /**
      * Any exception is swallowed, such as the one from a null instance when no notepad was
      * created.
      */
     public static void finishNotepad() {	
        	try{
	    instance.finish();
	        }
	        catch(Exception e)
	        {
	        
	        }
	}
	
     /**
      * A new timer is built on each resume because onPause cancels the previous one; onResume
      * starts it right after.
      */
     public void startReadTimer() {
 		readTimer = new NotepadAutoScrollTimer(this, 1000L, 20L);
    } 
     
    }
