/*
 * Hosts a native game inside an OpenGL surface view and gives it static entry points for packed
 * files, images, HTTP, text input, video, ads, analytics, scores, billing and rating prompts. The
 * constructor must run first: it stores the activity, view, renderer and two handlers in static
 * fields that static methods such as loadVFile and showTextInput rely on. Lifecycle, focus, touch,
 * key and accelerometer events flow from Android into native callbacks, mostly while holding the
 * renderer's lock. The shared isPaused and isLoading flags decide whether those events are
 * forwarded. Packed files are found through a name table read once from one asset and then read by
 * offset from numbered assets. A hidden edit text overlay collects typed text and reports changes
 * and the final string back to native code.
 */
package com.talbedor.engine;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.InputFilter;
import android.text.LoginFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.millennialmedia.android.MMAdView;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.talbedor.engine.inAppBilling.InAppBilling;
import com.talbedor.engine.inAppBilling.InAppBillingListener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Hashtable;

public class App extends GLSurfaceView implements SensorEventListener, TextView.OnEditorActionListener, InAppBillingListener
{
	private final static String TAG = "AndroidEngine";
	private final static boolean DEBUG = true;
	private final static boolean RGBA8888 = true;
	
	/**
	 * Set by the constructor; static methods and handlers reach the view, activity and renderer
	 * through these, so they are null until an App is built.
	 */
	protected static App instance;
	protected static DefaultActivity activity;
	protected static DefaultRenderer renderer;
	/**
	 * Both handlers are created in the constructor on the constructing thread, so messages posted
	 * from other threads are handled there.
	 */
	protected static Handler videoHandler;
	protected static Handler indicatorHandler;
    /**
     * Three banner slots, filled and added hidden by initMillenial; launchAd indexes into them, so
     * valid ids are 0 to 2.
     */
    public static MMAdView[] adView = new MMAdView[3];
    public static String deviceId;
    static Display display;
    /**
     * Read when the constructor sizes the input spacer and when the rating dialog sizes its text;
     * this class never assigns them.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static final boolean LICENSING = true;
    public static final boolean TSTOREPURCHASE = false;
    public static final String AppID = "YOUR_TSTORE_APP_ID";
    /**
     * Returned as is by getLicenseInfo; this class never changes it.
     */
    public static boolean isLicenseAccepted = true;
    /**
     * Gates showRate; while false that call does nothing.
     */
    public static boolean USE_APPRATER = false;
    private static Sensor accelerometer;
    private static SensorManager sensorManager;
    private static ProgressDialog progressDialog;
    /**
     * True from API level 5, where the constructor picks the multi-touch handler.
     */
    private static boolean SUPPORT_MULTITOUCH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	
    /**
     * Chosen by reflection in the constructor; onTouchEvent delegates every accepted event to it.
     */
    private TouchHandler touchHandler;
    
	/**
	 * Text as last seen by the edit text's onMeasure; only its length is compared there to detect
	 * a change.
	 */
	public static String tmpText = "";
	/**
	 * Set to true by onMeasure when a layout pass sees no text change, which it treats as the
	 * keyboard closing.
	 */
	public static boolean hideKeyboard = false;
	protected static EditText editText;
	protected static LinearLayout editTextGroup;
	
	/**
	 * Set at construction and on each resume, under the renderer lock when resuming.
	 */
	public static long lastTime = 0;
	/**
	 * Starts true and becomes false at the end of the constructor; the pause and focus methods
	 * flip it so native onLostFocus and onFocus each run once per transition.
	 */
	public static boolean isPaused = true;
	public static float[] acceleration = new float[3];
	
	/**
	 * True between startRotateIndicator and stopRotateIndicator; while set, touches and keys are
	 * not forwarded and pauses do not notify native code.
	 */
	public static boolean isLoading = false;
	/**
	 * Set by a volume key press so the focus change caused by the volume panel is ignored once in
	 * onWindowFocusChanged.
	 */
	public static boolean isVolumeChanging = false;
	/**
	 * Root layout holding this view, the ad banners and, while text is being typed, the input
	 * overlay.
	 */
	public static AbsoluteLayout viewGroup;
	
	/**
	 * When true, back (without alt) and menu go to the system handlers instead of native onKey.
	 */
	public static boolean isBackLeftForSystem = true;
	public static boolean isMenuLeftForSystem = true;
	
	/**
	 * Parallel tables filled by loadVthFilesMap: entry i maps filesNames[i] to filesSize[i] bytes
	 * at filesOffset[i] inside asset f<filesId[i]>.vth.jpg.
	 */
	protected static int filesNumber;
	protected static String[] filesNames;
	protected static int[] filesOffset;
	protected static int[] filesSize;
	protected static int[] filesId;
	
	/**
	 * Flurry calls are skipped while flurryUse is false; flurryId is the key passed to session
	 * start.
	 */
	public static boolean flurryUse = false;
	public static String flurryId;
	public static String PID = "";
	
	public static final int MSG_INDICATOR_START = 0;
	public static final int MSG_INDICATOR_STOP = 1;
	public static final int MSG_INDICATOR_RESIZE = 2;
	Indicator indicatorTask;
	
    public static final int BP_Port = 0;
    public static final String BP_IP = null;
    public static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};  
    public static String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	
    public static void setPublicKey(String key)
    {
    	BASE64_PUBLIC_KEY = key;
    }
    
    /**
     * Reports the stored flag without performing any check itself.
     */
    public static boolean getLicenseInfo()
    {
        System.out.println("LICENSE getLicense");
        return isLicenseAccepted;        
    }
	
    /**
     * Takes a center point and radius and stores a square of side 2*size by its top-left corner: x
     * 100, y 50, size 20 give Indicator.size 40, x 80, y 30. A resize message is posted only when
     * one of these changes, and the handler starts a new indicator only if Indicator.pd is null.
     */
    public static void setIndicatorSizePos(int x, int y, int size)
    {
		if(size << 1 != Indicator.size || x - size != Indicator.x || y - size != Indicator.y)
		{
			Indicator.size = size << 1;	
    		Indicator.x = x - (Indicator.size >> 1);
    		Indicator.y = y - (Indicator.size >> 1);
    		
    		Message msg = new Message();
            msg.what = MSG_INDICATOR_RESIZE;
            indicatorHandler.sendMessage(msg); 
		}    	
    }
    
	/**
	 * Sets isLoading before posting so input is blocked at once; the handler ignores the start
	 * while Indicator.size is 0 or an earlier indicator has not finished. Needs indicatorHandler
	 * from the constructor.
	 */
	public static void startRotateIndicator()
	{    
		isLoading = true;
		Message msg = new Message();
        msg.what = MSG_INDICATOR_START;
        indicatorHandler.sendMessage(msg);
	}
	
	/**
	 * Clears isLoading after posting; the handler only sets Indicator.isFinished.
	 */
	public static void stopRotateIndicator()
	{
		Message msg = new Message();
        msg.what = MSG_INDICATOR_STOP;
        System.out.println("INDICATOR STOP");
        indicatorHandler.sendMessage(msg);
        isLoading = false;
	}
	
	/**
	 * Runs on the UI thread and does nothing unless USE_APPRATER is set.
	 */
	public static void showRate()
	{
		activity.runOnUiThread(new Runnable() {
			        public void run()
			        {
			        	if(USE_APPRATER)
			        		AppRater.app_launched(activity);
			        }
			});	
	}
	
	/**
	 * Builds three hidden banner views with the same settings and the same view id on the UI
	 * thread and adds them to viewGroup; launchAd shows one later. A second call replaces the
	 * array entries and adds further views.
	 */
	public static void initMillenial()
	{
			activity.runOnUiThread(new Runnable() {
			        public void run()
			        {
			        	Hashtable<String,String> map = new Hashtable<String,String>();
			    		map.put("age", "45");
			    		map.put("zip", "90210");
			    		map.put("income", "50000");
			    		adView[0] = new MMAdView(activity, "YOUR_MM_APID", "MMBannerAdBottom", 30, map);
			    		adView[0].setId(0x711E41A1);
			    		viewGroup.addView(adView[0]);
			    		adView[0].setVisibility(MMAdView.INVISIBLE);
			    		
			    		adView[1] = new MMAdView(activity, "YOUR_MM_APID", "MMBannerAdBottom", 30, map);
			    		adView[1].setId(0x711E41A1);
			    		viewGroup.addView(adView[1]);
			    		adView[1].setVisibility(MMAdView.INVISIBLE);
			    		
			    		adView[2] = new MMAdView(activity, "YOUR_MM_APID", "MMBannerAdBottom", 30, map);
			    		adView[2].setId(0x711E41A1);
			    		viewGroup.addView(adView[2]);
			    		adView[2].setVisibility(MMAdView.INVISIBLE);
			    		
			        }
			});
	}
	
	/**
	 * Must run on the UI thread after initMillenial's runnable has filled the slot, or the entry
	 * is null; an id outside 0 to 2 throws.
	 */
	public static void launchAd(int id)
	{
		adView[id].setVisibility(MMAdView.VISIBLE);
	}
	
	public static boolean isOFAvalible()
	{
		return OpenFeint.isUserLoggedIn();
	}
	
	public static void showOF()
	{
		Dashboard.open();   
	}
	
	/**
	 * Submits with no display text; success or failure is only printed.
	 */
	public static void sendOFLeaderboardScore(String leaderboardID, long scoreValue)
	{
		System.out.println("OF Wysylam Score");
		   
		Score s = new Score(scoreValue, null);
		Leaderboard l = new Leaderboard(leaderboardID); 
		s.submitTo(l,new Score.SubmitToCB() {
	        @Override
	        public void onSuccess(boolean newHighScore)
	        {
		        System.out.println("OF Score posted!");
	        }
	        
	        @Override
	        public void onFailure(String exceptionMessage)
	        {
	        	System.out.println("Error ("+exceptionMessage + ") posting score.");
	        }
		});
	}
	
	/**
	 * Results are only printed; nothing is reported back to native code.
	 */
	public static void sendOpenFeintAchievement(String achievementID)
	{
		System.out.println("OF Wysylam achievement");
		Achievement a = new Achievement(achievementID);
	    a.unlock(new Achievement.UnlockCB() {
	        @Override
	        public void onFailure(String exceptionMessage)
	        {
	            System.out.println("Error (" + exceptionMessage + ") unlocking achievement: ");
	        }

	        @Override
	        public void onSuccess(boolean isNew)
	        {
	            System.out.println("Super unlocking achievement succed! ");
	        }
	    });
	}
	
	/**
	 * The context must be a DefaultActivity. Billing is initialized with this view as its
	 * listener, and the static fields set here are what the static helpers that touch activity,
	 * handlers or viewGroup depend on.
	 */
	public App(Context context, DefaultRenderer renderer, boolean motionEvent)
	{
		super(context);
		
		activity = (DefaultActivity)context;
		Indicator.context = activity;
		
		InAppBilling.getInstance().initialize(activity, this);
		
		instance = this;
		
		try
		{
			// Builds the class name from the API level, giving MultiTouchHandler or
			// SingleTouchHandler; any failure to load or instantiate falls back to the
			// single-touch one.
			Class<?> clazz = Class.forName("com.talbedor.engine." + (SUPPORT_MULTITOUCH ? "Multi" : "Single") + "TouchHandler");
			touchHandler = (TouchHandler) clazz.newInstance();
		}
		catch (Exception e)
		{
			touchHandler = new SingleTouchHandler();
		}
		
		try
		{
			// A failure is only logged; while filesNumber stays 0, loadVFile finds nothing and
			// returns null.
			loadVthFilesMap();
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error: " + e.getMessage());
		}
		
		// A translucent surface with 8 bits each for red, green, blue and alpha, a 16-bit depth
		// buffer and an 8-bit stencil buffer; the EGL config must be chosen before setRenderer.
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		
		if (motionEvent)
		{
			// The accelerometer listener is registered only when motionEvent is true; otherwise
			// sensorManager stays null and the pause, resume and exit code skips it.
			sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
		
		// While this stays true, onResume and onWindowFocusChanged do not call native onFocus.
		DefaultRenderer.firstCreation = true;
		
		App.renderer = renderer;
		setRenderer(renderer);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
		// Lets this view take focus so key events reach onKeyDown and onKeyUp.
		setFocusableInTouchMode(true);
		
		lastTime = System.currentTimeMillis();
		isPaused = false;
		
		// Runs on the thread that built this view. Creating the surface waits 40 ms, then creates
		// the video view. Stopping removes the view, clears video, notifies native code and
		// returns focus to the game view.
		videoHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch(msg.what)
				{
					case Video.MSG_CREATE_VIDEO_SURFACE:
						try
						{
							Thread.sleep(40);
						}
						catch (Exception e) {}
						video.createView();
						break;
					case Video.MSG_CREATE_VIDEO_PLAYER:
						if(video != null)
							video.createPlayer();
						break;
					case Video.MSG_STOP_VIDEO:
						
							if(video != null)
							{
								viewGroup.removeView(video.getView());
								video = null;
								
								setMovieStop();
							}

		    				instance.requestFocus();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			};
		};
		
		// Start is ignored while size is 0 or an earlier indicator has not finished. Stop only
		// sets Indicator.isFinished. Resize starts a new indicator only when Indicator.pd is null.
		indicatorHandler = new Handler()
		{
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
					case MSG_INDICATOR_START:
				        if(Indicator.size == 0 || !Indicator.isFinished)
				        	break;
				        indicatorTask = new Indicator();
						indicatorTask.execute();
						break;
					case MSG_INDICATOR_STOP:
						System.out.println("INDICATOR MESSAGE STOP");
						Indicator.isFinished = true;
						break;
					case MSG_INDICATOR_RESIZE:
						if(Indicator.pd == null)
						{
							indicatorTask = new Indicator();
							indicatorTask.execute();
						}
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		// The GL view is the first child; showTextInput compares the child count against this.
		viewGroup = new AbsoluteLayout(activity);
		viewGroup.addView(this);
		
		// Overlay: a full-size vertical layout whose first child is a spacer half the screen tall,
		// placing the edit text below it until showTextInput shrinks the spacer to 0.
		editTextGroup = new LinearLayout(activity);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		editTextGroup.setLayoutParams(llp);
		editTextGroup.setOrientation(LinearLayout.VERTICAL);
		editTextGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout top = new LinearLayout(activity);
		// Half the screen height by shift: 800 gives 400.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, screenHeight >> 1);
		top.setLayoutParams(llp1);
		editTextGroup.addView(top);
    		
		editText = new EditText(activity) {
			// Toggled by onMeasure to pair layout passes: one pass arms it, the next checks for a
			// text change.
			public boolean visible = false;
			
			// Catches back before the keyboard consumes it. On release the keyboard is hidden,
			// native onTextInputEnd gets the final text and the overlay is removed on the UI
			// thread, and the key is reported handled; the back press and other keys go to
			// dispatchKeyEvent.
			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event)
			{
		        // back key released: close the text input
		        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		        {			    		
		        	activity.runOnUiThread(new Runnable() {
				        public void run()
				        {
				        	InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);				    		
				    		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				    		
							onTextInputEnd(editText.getText().toString());
							editText.clearFocus();
							viewGroup.removeView(editTextGroup);
		    				instance.requestFocus();
				        }
				    });
		            
		            return true;
		        }
		        else
		        {
		            return super.dispatchKeyEvent(event);
		        }
			}
			
			// Uses layout passes as the change signal. An armed pass with nonzero height that sees
			// a new text length strips every character other than word characters, dots,
			// whitespace, underscores and hyphens, resets the text and reports it; typing "ab#"
			// reports "ab". A pass with the same length is taken as the keyboard closing, so a
			// same-length edit takes that branch too.
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	        {
				int actualHeight = getHeight();
				
				if(actualHeight != 0 && visible)
				{		
					if(editText.getText().toString().length() != tmpText.length())
					{
						String tmp = editText.getText().toString().replaceAll("[^\\w\\.\\s_\\-]", "");					    	
					    // Clearing and appending leaves the cursor at the end of the filtered
					    // text.
					    editText.setText("");
					    editText.append(tmp);
					    
						onTextInputChange(editText.getText().toString());	
						tmpText = editText.getText().toString();
					}
					else
					{
						visible = false;
						hideKeyboard = true;				
		    			tmpText = "";
					}					
							
				}
				else
				{
					visible = true;
				}
	            
	            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	        }
	        
			// Returning null gives the input method no connection to this view.
			public InputConnection onCreateInputConnection(EditorInfo outAttrs)
			{
				return null;
			}
        };
        
		// Text and background are transparent, so typing shows nothing on screen; native code gets
		// the text only through the callbacks.
		editText.setBackgroundColor(Color.TRANSPARENT);
		editText.setTextColor(Color.TRANSPARENT);
		editText.setSingleLine();
		editText.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.setLayoutParams(llp2);	
		// Clearing bits 0 and 2 and then setting IME_ACTION_DONE (6) forces the low three action
		// bits to 6 whatever they were, so 0, 2 or 5 all become done; higher flag bits are kept.
		editText.setImeOptions((editText.getImeOptions() & ~5) | EditorInfo.IME_ACTION_DONE);		
		// onEditorAction ends input on done, go, next or enter.
		editText.setOnEditorActionListener(this); 
		editTextGroup.addView(editText);

	}
	
	/**
	 * Does nothing unless flurryUse is set; exit ends the session.
	 */
	public static void flurryAction(boolean start) 
	{
		if (flurryUse)
		{
			if(start)
				FlurryAgent.onStartSession(activity, flurryId);
			else
				FlurryAgent.onEndSession(activity);
		}
	}
	
	public static void flurryEvent(String event) 
	{
		if (flurryUse)
			FlurryAgent.onEvent(event, null);
	}
	
	/**
	 * Implemented in native code; the key and focus callers in this class invoke them while
	 * holding the renderer's lock.
	 */
	public static native void onDraw2D();
	public static native void onDraw3D();
	public static native void onInit(int width, int height, String path);
	public static native void onRun(float x , float y , float z , float dt);
	public static native void onMouse(int x, int y, int button, int phase);
	private static native void onKey(int keyCode, int type, boolean down, boolean alt);
	
	public static native void onTextInputEnd(String text);
	public static native void onTextInputChange(String text);
	private static native void onLostFocus();
    private static native void onFocus();
    public static native void onExit();
    public static native void setMovieStop();
    public static native void reloadImages();
    
    //Multimedia
    public static Video video;
    /**
     * Replaces the shared video, then prepares and plays it on a new thread, so this returns at
     * once. While video is non-null, onPause and onResume pause and resume it instead of the game,
     * and a stop message through videoHandler removes its view and clears it.
     */
    public static void playMovie(String fileName)
    {
    	video = new Video(fileName);
    	
    	Thread t = new Thread()
		{
			public void run()
			{				
				video.prepare();
				video.play();
			}
			
		};
		t.start();
    }
    
    public static native void micropaymantsCallback(int actionId, String productId);
    
	/**
	 * Proceeds only while viewGroup holds at most one child, so a second overlay is not stacked.
	 * Filters and text are set on the caller's thread; attaching the overlay, focusing and forcing
	 * the keyboard are posted to the UI thread.
	 */
	public static void showTextInput(String text, int maxLength, int y, boolean allCaps)
	{
		if(viewGroup.getChildCount() <= 1)
		{	    			
			editText.setText(text);
			InputFilter filters[];
			// With allCaps, input passes a length cap, the mail-login character filter, a filter
			// that rejects a whole inserted chunk if any character is not a letter, digit, space,
			// underscore or hyphen (pasting "a!b" inserts nothing), then upper-casing.
			if(allCaps)
				filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength), new LoginFilter.PasswordFilterGMail(), new InputFilter() {

		    		// Returning an empty string drops the whole source range; null keeps it
		    		// unchanged.
		    		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	    	            for (int i = start; i < end; i++) {
	    	                if (!Character.isLetterOrDigit(source.charAt(i)) && source.charAt(i) != ' ' && source.charAt(i) != '_' && source.charAt(i) != '-') {
	    	                    return "";
	    	                }
	    	            }
	    	            return null;
		    		}
				}, new InputFilter.AllCaps()};
			else
				filters = new InputFilter[]{new InputFilter.LengthFilter(maxLength), new LoginFilter.PasswordFilterGMail()};
			editText.setFilters(filters);	    			
			// Shrinks the spacer to height 0, so the edit text sits at the top of the overlay.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
			editTextGroup.getChildAt(0).setLayoutParams(llp);	
			
	    	activity.runOnUiThread(new Runnable() {
		        public void run()
		        {	
		    		viewGroup.addView(editTextGroup);		    		
		    		editText.requestFocus();
		    		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		    		inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);		    			
		    		
		        }
		    });		    	
		}
	}
	
	/**
	 * Reads the table from asset b.vth: a count, then per entry a name, offset, size, id and one
	 * int that is read and discarded. The ints are big-endian, as DataInputStream reads them.
	 */
	private static void loadVthFilesMap() throws Exception
	{
		InputStream aInMap = activity.getAssets().open("b.vth");
		DataInputStream inMap = new DataInputStream(aInMap);
		
		filesNumber = inMap.readInt();
		filesNames = new String[filesNumber];
		filesId = new int[filesNumber];
		filesOffset = new int[filesNumber];
		filesSize = new int[filesNumber];
		
		byte [] tempName = new byte[255];
		
		for (int i=0; i<filesNumber; i++)
		{
			// file names are zero-terminated and stored with inverted bytes
			int c = 0; int b;
			// Single bytes read from the raw stream stay in step with inMap because
			// DataInputStream reads straight through without buffering. A 0 byte or end of stream
			// ends the name, and a name must fit in 255 bytes.
			while( ( b = aInMap.read()) > 0 )
			{
				// Subtraction binds before the mask, so a stored 200 becomes 55.
				tempName[c++] = (byte) (255 - b & 0xff);
			}
            
			// Decoded with the platform default charset.
			filesNames[i] = new String(tempName, 0, c);
			filesOffset[i] = inMap.readInt();
			filesSize[i] = inMap.readInt();
			filesId[i] = inMap.readInt();
			inMap.readInt();
		}
		
		inMap.close();
		aInMap.close();
	}
	
	/**
	 * Scans the name table for an exact match, opens asset f<id>.vth.jpg (id 3 gives f3.vth.jpg),
	 * skips to the entry's offset and reads its size in bytes. Returns null when no name matches,
	 * when skip reports a negative count, or when an exception occurs before the buffer exists;
	 * try-with-resources closes the stream.
	 */
	public static byte[] loadVFile(String fileName)
	{
		System.out.println("Odczytuje plik: " + fileName);
		byte[] buffer = null;
		
		for (int i=0; i<filesNumber; i++)
		{
			if (filesNames[i].compareTo(fileName) == 0)
			{
				int offset = filesOffset[i];
				int sizeLeft = filesSize[i];
				try (InputStream in = activity.getAssets().open("f" + filesId[i] + ".vth.jpg"))
				{
		        	// skip may move fewer bytes than asked, so it repeats until the offset is used
		        	// up; offset then restarts at 0 and serves as the write position.
		        	while (offset > 0)
		        	{
		        		int skipped = (int)in.skip(offset);
		        		if (skipped < 0)
		        			return buffer;		        		
			        	offset -= skipped;
		        	}
		        	
		        	buffer = new byte[sizeLeft];
	        	
		        	// read may return fewer bytes than asked, so the loop keeps filling; if the
		        	// asset ends early the rest of the buffer stays zero and is still returned.
		        	while (sizeLeft > 0)
		        	{
		        		System.out.println("wczytuje... sizeLeft:"+sizeLeft);
		        		int read = in.read(buffer, offset, sizeLeft);
		        		System.out.println("wczytuje... read:"+read);
		        		if ( read < 0)
		            		break;
		            	sizeLeft -= read;
		            	offset += read;
		        	}
		        		
				}
				catch (Exception e) { e.printStackTrace(); }
				break;
			}
		}
		return buffer;
	}
	
    /**
     * Decodes a packed file into pixels; width and height come back in element 0 of the two
     * arrays, which are left untouched when null is returned.
     */
    public static int[] loadImageOut(String name, int[] originalWidth, int[] originalHeight)
    {
    	System.out.println("LoadImageOut w app 1 o nazwie: " + name);
        byte[] bitmapData = loadVFile(name);
        if (bitmapData == null)
        	return null;
        
        return loadImageOut(bitmapData, bitmapData.length, originalWidth, originalHeight);
    }
    
    /**
     * length[0] carries the byte count, because the downloaded array can be longer than the data
     * it holds; offline, loadWebBuffer returns null and so does this.
     */
    public static int[] loadImageOutFromUrl(String url, int[] originalWidth, int[] originalHeight)
    {
    	int[] length = new int[1];
    	byte[] bitmapData = loadWebBuffer(url, length);
        return loadImageOut(bitmapData, length[0], originalWidth, originalHeight);
    }
    
    /**
     * Returns ARGB pixels row by row with stride equal to the width: a 4 by 2 image gives 8 ints
     * with pixel (x, y) at y*4 + x. Null or undecodable data yields null.
     */
    private static int[] loadImageOut(byte[] bitmapData, int length, int[] originalWidth, int[] originalHeight) {
    	
        int[] buffer = null;
        
        if (bitmapData != null)
        {
        	Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapData, 0, length);
        	
        	if (bitmap != null)
        	{
        		bitmapData = null;
        		
        		int ow = bitmap.getWidth();
        		int oh = bitmap.getHeight();
        		
				originalWidth[0] = ow;
				originalHeight[0] = oh;
				
				buffer = new int[ow * oh];		
				bitmap.getPixels(buffer, 0, ow, 0, 0, ow, oh);
				
	        	// Frees the bitmap's pixel memory at once, since only the int copy is returned.
	        	bitmap.recycle();
        	}
        }
        
        return buffer;
    }
    
    /**
     * Tears down in order: ends the analytics session, stops any video, destroys the license
     * checker, shuts down OpenFeint, unregisters the sensor, tells native code, then kills the
     * process.
     */
    public static void exit()
	{
		flurryAction(false);
		if(video != null)
			video.stop();
		
		DefaultActivity.mChecker.onDestroy();
		OpenFeint.onExit();
		
		if (sensorManager != null)
			sensorManager.unregisterListener(instance);
		onExit();
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * super.onPause pauses the GL rendering thread. During video only the video is paused and the
	 * sensor stays registered; otherwise native onLostFocus runs once per pause, skipped while
	 * loading, and the accelerometer listener is removed.
	 */
	public void onPause()
	{
		super.onPause();
		System.out.println("App.java::onPause()");
		
		if(video != null)
		{
			video.pause();
		}
		else
		{
			if (!isPaused && !isLoading)
			{
				isPaused = true;
				// The lock keeps this native call from overlapping touch and key calls, which take
				// the same lock.
				synchronized (renderer)
				{
					onLostFocus();
				}
			}
		
			if (sensorManager != null)
			{
				sensorManager.unregisterListener(this);
			}
		
			Log.e(TAG, "Surface onPause");
		}
	}
	
	/**
	 * Mirrors onPause: video resumes if present; otherwise native onFocus runs once if paused and
	 * the first creation has finished, and lastTime is reset. The listener is registered again
	 * whenever a sensor manager exists, video or not.
	 */
	public void onResume()
	{
		super.onResume();
		
		System.out.println("App.java::onResume()");
		System.out.println(DefaultRenderer.firstCreation+" "+isPaused);
		
		if(video != null)
		{
			video.resume();
		}
		else
		{
			if (isPaused && !DefaultRenderer.firstCreation)
			{
				isPaused = false;
				synchronized (renderer)
				{
					onFocus();
					lastTime = System.currentTimeMillis();
				}
			}
		}
			
		if (sensorManager != null)
		{
			System.out.println("TILT rejestruje listener");
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
		
		Log.e(TAG, "Surface onResume, end");
	}
	
	/**
	 * After a volume key press the next focus change is ignored and the flag cleared, so the
	 * volume panel does not pause the game. Otherwise gaining focus resumes and losing focus
	 * pauses, with the same guards as onResume and onPause.
	 */
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if(!isVolumeChanging)
		{
			System.out.println("App.java::onWindowFocusChanged()");
			
			if(hasWindowFocus) 
			{
				if (isPaused && !DefaultRenderer.firstCreation)
				{
					isPaused = false;
					synchronized (renderer)
					{
						onFocus();
						lastTime = System.currentTimeMillis();
					}
				}
			}
			else
			{
				if (!isPaused && !isLoading)
				{
					isPaused = true;
					synchronized (renderer) {
						onLostFocus();
					}
				}
			}
		}
		else
		{
			isVolumeChanging = false;
		}
	}
	
	/**
	 * Touches go to the touch handler only while running and not loading; returning false
	 * otherwise leaves the event unconsumed.
	 */
	public boolean onTouchEvent(final MotionEvent event)
	{
		if (renderer != null && !isPaused && !isLoading)
		{
			synchronized (renderer)
			{
				touchHandler.onTouchEvent(event);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Keys kept for the system get the default handling and its result. Other keys are consumed
	 * even while loading but reach native onKey only when not loading, with the event's unicode
	 * character as the second argument.
	 */
	public boolean onKeyDown(int key, KeyEvent event)
	{
		boolean ret = true;			        
		System.out.println("key: "+ key);
		
		if(key == KeyEvent.KEYCODE_VOLUME_DOWN || key == KeyEvent.KEYCODE_VOLUME_UP)				        	
			isVolumeChanging = true;
		
		boolean alt = event.isAltPressed();
		if (isKeyLeftForSystem(key, alt))
		{
			ret = super.onKeyDown(key, event);
		}
		else if (!isLoading)
		{
			synchronized (renderer)
			{
				onKey(key, event.getUnicodeChar(), true, alt);
			}
		}
		
		return ret;	        	
	}
    
    /**
     * Same routing as onKeyDown, with down set to false.
     */
    public boolean onKeyUp(int key, KeyEvent event)
    {
    	boolean ret;
    	boolean alt = event.isAltPressed();
    	if (isKeyLeftForSystem(key, alt))
    	{
    		ret = super.onKeyUp(key, event);
    	}
    	else
    	{
    		ret = true;
    		if (!isLoading)
    		{
    			synchronized (renderer)
    			{
    				onKey(key, event.getUnicodeChar(), false, alt);
    			}
    		}
    	}
	    
    	return ret;    	
    }
    
    /**
     * Back goes to the system only when isBackLeftForSystem is set and alt is not held, so
     * alt+back always reaches the game. Volume keys always go to the system, menu follows
     * isMenuLeftForSystem, and every other key goes to the game.
     */
    private boolean isKeyLeftForSystem(int keyCode, boolean altPressed)
    {
    	switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				return isBackLeftForSystem && !altPressed;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				return true;
			case KeyEvent.KEYCODE_MENU:
				return isMenuLeftForSystem;
			
			default:
				return false;
		}
    }
    
	/**
	 * Duration is in milliseconds; the app needs the vibrate permission.
	 */
	public static void vibrate(int milliseconds)
	{
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
	
	/**
	 * hasVibrator exists only from API level 11, so older devices are assumed to have a vibrator.
	 */
	public static boolean hasVibrate()
	{
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			return true;
		
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator.hasVibrator();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		
	}

	/**
	 * Remaps the axes when the display is wider than tall. At rotation 0 a reading of (x 1, y 2)
	 * becomes (2, -1); rotation 2 swaps x and y, and rotation 3 negates y. A copy of the event's
	 * values is changed in place and kept as acceleration.
	 */
	public void onSensorChanged(SensorEvent event)
	{
		// Only accelerometer readings are kept; in portrait, or at rotation 1 in landscape, the
		// values stay as reported.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			acceleration = event.values.clone();
			int width = activity.getWindowManager().getDefaultDisplay().getWidth();
			int height = activity.getWindowManager().getDefaultDisplay().getHeight();
			int angle = activity.getWindowManager().getDefaultDisplay().getOrientation();
			if (width > height)
			{
				if (angle == 0)
				{
					float tmp = -acceleration[0];
					acceleration[0] = acceleration[1];
					acceleration[1] = tmp;
				}
				else if (angle == 2)
				{
					float tmp = acceleration[0];
					acceleration[0] = acceleration[1];
					acceleration[1] = tmp;
				}
				else if (angle == 3)
				{
					acceleration[1] = -acceleration[1];
				}
			}
		}
		
	}

	/**
	 * Any non-null active network counts as online; its connected state is not examined.
	 */
	public static boolean checkInternetFlag()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		if(activeNetInfo != null)
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * Downloads the whole body. Returns null when offline, leaving size untouched, or on any
	 * error; otherwise size[0] holds the bytes read, which can be fewer than the array length.
	 */
	public static byte[] loadWebBuffer(String fileAddress, int[] size)
	{
		byte[] buffer = null;		
		
		if(checkInternetFlag())
		{
			if(size != null)
				size[0] = 0;
			
			BufferedInputStream rd = null;
			try {
			      // Create a URL for the desired page
			      URL url = new URL(fileAddress);

			      URLConnection conn = url.openConnection();
			      rd = new BufferedInputStream(conn.getInputStream(), 32768);
			      
					int length = conn.getContentLength();
					int offset = 0;
					byte[] data;
					if (length == -1)
					{
						// if the server did not report a content length
						// reallocate the buffer as the data is downloaded
						length = 32768;
						data = new byte[length];
						byte[] tempBuffer = new byte[32768];
						
						while (true)
						{
							int read = rd.read(tempBuffer);
							if (read == -1)
							{
								if(size != null)
									size[0] = offset;
								break;
							}
							
							// Capacity doubles when the next chunk would reach it: with capacity
							// 32768, offset 30000 and a 4000-byte read, 34000 >= 32768, so it
							// becomes 65536. One doubling is enough because a read is at most
							// 32768 bytes and capacity is at least that.
							if (offset + read >= length)
							{
								length <<= 1;
								byte[] grown = new byte[length];
								System.arraycopy(data, 0, grown, 0, offset);
								data = grown;
							}
							
							System.arraycopy(tempBuffer, 0, data, offset, read);
							offset += read;
						}
					}
					else
					{
						data = new byte[length];
						// Stops early if the stream ends before the declared length; the tail
						// stays zero and size[0] reports the shorter count.
						while (offset < length)
						{
							int read = rd.read(data, offset, length - offset);
							if (read == -1)
								break;
							offset += read;
						}
						if(size != null)
							size[0] = offset;
					}
					
					rd.close();
					buffer = data;
			} catch (Exception e) {
			      e.printStackTrace();
			} finally {
				try { if (rd != null) rd.close(); } catch (Exception e) {}
			}
		}
		
		return buffer;
	}
	
	/**
	 * Posts values as a form body and reads the response the same way loadWebBuffer does. size[0]
	 * is reset first, so it is 0 when null comes back on error.
	 */
	public static byte[] sendHttpPostRequest(String fileAddress, String values, int[] size)
    {
		if(size != null)
			size[0] = 0;
		OutputStreamWriter out = null;
		BufferedInputStream rd = null;
        try
        {
        	URL url = new URL(fileAddress);
        	URLConnection conn = url.openConnection();
        	
        	conn.setDoOutput(true);
        	
        	out = new OutputStreamWriter(conn.getOutputStream());
        	String post = "";
        	int indexOfEquals = 0, indexOfEnd = 0;
        	
        	// Splits key=value pairs on & and URL-encodes each key and value: "a=1 2&b=x" becomes
        	// "a=1+2&b=x". Text after the last & without an = is dropped, so "a=1&b" becomes
        	// "a=1&".
        	while((indexOfEquals = values.indexOf('=')) != -1)
        	{

        		// URLEncoder.encode(String) uses the platform default charset.
        		post += URLEncoder.encode(values.substring(0, indexOfEquals)) + "=";

        		indexOfEquals++;
        		          		
            	if((indexOfEnd = values.indexOf('&')) == -1)
            	{
            		post += URLEncoder.encode(values.substring(indexOfEquals));
            		break;
            	}
            	else
            		indexOfEnd++;
            	
            	post += URLEncoder.encode(values.substring(indexOfEquals, indexOfEnd - 1)) + "&";
            	values = values.substring(indexOfEnd);         	
        	}
        	Log.e(TAG,"Post values=\n"+post);
        	
        	//Send data
        	out.write(post);
        	out.flush();
   
			rd = new BufferedInputStream(conn.getInputStream(), 32768);
			
		    // Read response
			int length = conn.getContentLength();
			byte[] buffer;
			int offset = 0;
			if (length == -1)
			{
				// if the server did not report a content length
				// reallocate the buffer as the data is downloaded
				length = 32768;
				buffer = new byte[length];
				byte[] tempBuffer = new byte[32768];
				
				while (true)
				{
					int read = rd.read(tempBuffer);
					if (read == -1)
					{
						if(size != null)
							size[0] = offset;
						break;
					}
					
					if (offset + read >= length)
					{
						length <<= 1;
						byte[] grown = new byte[length];
						System.arraycopy(buffer, 0, grown, 0, offset);
						buffer = grown;
					}
					
					System.arraycopy(tempBuffer, 0, buffer, offset, read);
					offset += read;
				}
			}
			else
			{
				buffer = new byte[length];
				while (offset < length)
				{
					int read = rd.read(buffer, offset, length - offset);
					if (read == -1)
						break;
					offset += read;
				}
				if(size != null)
					size[0] = offset;
			}
 
			rd.close();
        	out.close();
        	return buffer;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	try { if (rd != null) rd.close(); } catch (Exception e) {}
        	try { if (out != null) out.close(); } catch (Exception e) {}
        }
        return null;
    }
	
    /**
     * Opens a chooser for any app handling a send intent; the HTML body is converted to styled
     * text first.
     */
    public static void sendEmail(String to, String subject, String body)
    {
    		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    		emailIntent.setType("text/html");
    		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
    		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    		
    		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
    		activity.startActivity(android.content.Intent.createChooser(emailIntent, "Send mail..."));    		
    }
    
    /**
     * Errors such as no app able to view the link are logged and swallowed.
     */
    public static void openUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(urlIntent);
		}
		catch (Exception e) {
			Log.e("Vivid OpenURL", "Error occured when trying to open url: " + url);
			e.printStackTrace();
		}
	}
    
    /**
     * Returns year, month, week of year, day of month, hour (0-23), minute and second in that
     * order; Calendar months start at 0, so +1 makes January 1.
     */
    public static int[] getCurrentDateTime()
    {
    	Calendar c = Calendar.getInstance();
    	int[] values = new int[7];
    	
    	values[0] = c.get(Calendar.YEAR);
    	values[1] = c.get(Calendar.MONTH) + 1;
    	values[2] = c.get(Calendar.WEEK_OF_YEAR);
    	values[3] = c.get(Calendar.DAY_OF_MONTH);
    	values[4] = c.get(Calendar.HOUR_OF_DAY);
    	values[5] = c.get(Calendar.MINUTE);
    	values[6] = c.get(Calendar.SECOND);
    	
    	return values;
    }
    
    /**
     * Returns the language code of the current locale, such as "en".
     */
    public static String getCurrentSystemLanguage()
    {
    	Configuration configuration = instance.getResources().getConfiguration();
    	return configuration.locale.getLanguage();
    }
    
    /**
     * Done, go, next or an enter key event ends input the same way as back in onKeyPreIme, but
     * directly on the calling thread; other actions return false and pass on.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
    	boolean handled = false;
    	
    	if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
	        
    		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    		inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

			onTextInputEnd(editText.getText().toString());
			editText.clearFocus();
			viewGroup.removeView(editTextGroup);
			instance.requestFocus();
	        handled = true;
    	}
    	
    	return handled;
    }
    
    
    /**
     * Counts launches and keeps the first launch time in preferences named after the package plus
     * ".apprater", then shows the dialog once both thresholds are met: with 3 days and 5 launches,
     * the fifth call made at least 3 days after the first shows it. A stored dontShowAgain stops
     * everything unless both thresholds are 0.
     */
    public static void checkIfPlayerShouldRateApp(int daysUntilPrompt, int launchesUntilPrompt, 
    		String url, String dialogTitle, String dialogBody, String buttonRate, String buttonRemindLater, String buttonNoThanks) {
    	final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + ".apprater", Context.MODE_PRIVATE);     
    	
    	if (prefs.getBoolean("dontShowAgain", false) && !(daysUntilPrompt == 0 && launchesUntilPrompt == 0))
    		return;
    	
    	final SharedPreferences.Editor editor = prefs.edit();        

        // Get 'Launch Count'
        long launchCount = prefs.getLong("launchCount", 0) + 1;
        // Each call counts as one launch.
        editor.putLong("launchCount", launchCount);

        // Get 'Date Firstlaunch'
        Long dateFirstLaunch = prefs.getLong("dateFirstLaunch", 0);
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("dateFirstLaunch", dateFirstLaunch);
        }

        if (launchCount >= launchesUntilPrompt) {
            // 24L keeps the product in long: 30 days is 2,592,000,000 ms, past the int maximum of
            // 2,147,483,647.
            if (System.currentTimeMillis() >= dateFirstLaunch + (daysUntilPrompt * 24L * 60 * 60 * 1000)) {
            	showRateDialog(editor, url, dialogTitle, dialogBody, buttonRate, buttonRemindLater, buttonNoThanks);
            }
        }

        // Committed right after the dialog is posted, so the counts are saved whatever the user
        // later picks.
        editor.commit();
    }
    
    /**
     * Null texts fall back to defaults built from the app_name string resource, and a null url to
     * the market page for this package. The dialog is built on the UI thread with its text width
     * at half the screen width.
     */
    private static void showRateDialog( final SharedPreferences.Editor editor, String url, 
    		String dialogTitle, String dialogBody, String buttonRate, String buttonRemindLater, String buttonNoThanks) 
    {
    	Resources res = activity.getResources();
		String appTitle = res.getText(res.getIdentifier("app_name", "string", activity.getPackageName())).toString();  	
    	
    	final String urlFinal = url == null ? "market://details?id=" + activity.getPackageName() : url;

        final String dialogTitleFinal = dialogTitle == null ? "Rate " + appTitle : dialogTitle;
        final String dialogBodyFinal = dialogBody == null ? "If you enjoy using " + appTitle + ", please take a moment to rate it. Thanks for your support!" : dialogBody;
        final String buttonRateFinal = buttonRate == null ? "Rate " + appTitle : buttonRate;
        final String buttonRemindLaterFinal = buttonRemindLater == null ? "Remind me later" : buttonRemindLater;
        final String buttonNoThanksFinal = buttonNoThanks == null ? "No, thanks" : buttonNoThanks;
        
        final SharedPreferences.Editor editorFinal;
        // A null editor opens the same preference file, so No thanks can still save its choice.
        if (editor == null)
        {
        	final SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + ".apprater", Context.MODE_PRIVATE);
        	editorFinal = prefs.edit();
        }
        else
        {
        	editorFinal = editor;
        }
        
        activity.runOnUiThread(new Runnable() {
        	public void run()
        	{
        		final Dialog dialog = new Dialog(activity);
            dialog.setTitle(dialogTitleFinal);

            LinearLayout ll = new LinearLayout(activity);
            ll.setOrientation(LinearLayout.VERTICAL);
             
            TextView tv = new TextView(activity);
            tv.setText(dialogBodyFinal);
            tv.setWidth(screenWidth>>1);
            tv.setPadding(4, 0, 4, 10);
            ll.addView(tv);

            Button b1 = new Button(activity);
            b1.setText(buttonRateFinal);
            // Rate opens the link and dismisses without setting dontShowAgain, so the prompt can
            // return on a later qualifying call.
            b1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	openUrl(urlFinal);
                	
                	dialog.dismiss();
                }
            });
            ll.addView(b1);

            Button b2 = new Button(activity);
            b2.setText(buttonRemindLaterFinal);
            // Remind later only dismisses; the counters are not reset, so the next qualifying call
            // shows it again.
            b2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                	dialog.dismiss();
                }
            });
            ll.addView(b2);

            Button b3 = new Button(activity);
            b3.setText(buttonNoThanksFinal);
            // No thanks stores dontShowAgain, which blocks later prompts unless both thresholds
            // are 0.
            b3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    if (editorFinal != null) {
                    	editorFinal.putBoolean("dontShowAgain", true);
                    	editorFinal.commit();
                    }
                    dialog.dismiss();
                }
            });
            ll.addView(b3);

            dialog.setContentView(ll);
            dialog.show();
        	}
        });        
    }
    
    /**
     * Looks up a string resource by name at run time; a missing name gives id 0 and getText
     * throws.
     */
    public static String getAppName()
	{
    	Resources res = activity.getResources();
    	return res.getText(res.getIdentifier("app_name", "string", activity.getPackageName())).toString();
	}
    
    public static String getAppVersion()
	{
    	Resources res = activity.getResources();
    	return res.getText(res.getIdentifier("app_version", "string", activity.getPackageName())).toString();
	}  
    
    public static String getAppVendor()
	{
    	Resources res = activity.getResources();
    	return res.getText(res.getIdentifier("app_vendor", "string", activity.getPackageName())).toString();
	}
    
    /**
     * The result arrives later through inAppBillingCallback.
     */
    public static void purchaseItem(String productId)
    {
    	InAppBilling.getInstance().purchaseItem(productId, null);
    }
    
	/**
	 * Forwards billing results unchanged to native micropaymantsCallback.
	 */
	@Override
	public void inAppBillingCallback(int actionId, String productId)
	{
		System.out.println("micropaymantsCallback: aID: " + actionId + " pID: " + productId);
		micropaymantsCallback(actionId, productId);
	}
    
    public static boolean inAppBillingSupported()
    {
    	return InAppBilling.getInstance().inAppBillingSupported();
    }
}
