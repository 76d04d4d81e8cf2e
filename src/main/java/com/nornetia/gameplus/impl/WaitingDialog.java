/*
 * Shows a modal waiting dialog with a frame animation and ends it through a login callback. show()
 * starts two daemon timers. One posts a frame-advance message every 100 ms. The other posts a
 * close message once the wait time has passed. Both messages go to a main-looper handler, so views
 * and the callback are only touched on the UI thread. The close message and the cancel button each
 * report their own error code before dismissing. hide() and dismiss() cancel and drop both timers.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornetia.gameplus.GamePlus;
import com.nornetia.gameplus.callback.LoginCallback;
import com.nornetia.gameplus.util.ErrorCodeUtil;
import com.nornetia.gameplus.util.ResourceUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog shown while login waits. It reports through the callback and closes when the close timer
 * fires or cancel is tapped; the back key and outside taps do not close it.
 */
public class WaitingDialog extends Dialog implements android.view.View.OnClickListener{  
	/**
	 * Message codes for mHandler; they only need to differ from each other.
	 */
	private final int CLOSE_TIMER= 30;
	private final int LOADING_FLASH = 20;
    private Context _ctx;
    private final int DEFAULT_INDEX = 1;
    private final int DEFAULT_MIN = 1;
    /**
     * Frame numbers stay in 1..20, and the drawables looked up are named ico_loading_ followed by
     * a number in this range.
     */
    private final int DEFAULT_MAX = 20;
    private int _playIndex = DEFAULT_INDEX;
	private Timer _loading_timer;
	private Timer _close_timer;
	private int	TIMER_PERIOD=100;
	/**
	 * Default close delay in milliseconds (150 s). initView() replaces it with
	 * GamePlus.getLoadWaitTime().
	 */
	private int CLOSE_TIMER_PERIOD = 150 * 1000;
	private ImageView	_loading_flash;
    private TextView cancelBtn;
    private LoginCallback _callback;
	
    public WaitingDialog(Context context,LoginCallback callback) {
        super(context);
        _ctx = context;
        _callback=callback;
    }
 
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(_ctx, "gl_login_waiting_dlg"));
        
        initView();  
    }
    
	/**
	 * The TimerTasks run on Timer threads, so they post here and the main looper performs the view
	 * update, callback and dismiss.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what)
			{
				case LOADING_FLASH:
				try
				{
					// The index grows before the bounds check, so the first frame shown is 2, and
					// frame 20 wraps to 1 on the next tick (21 > DEFAULT_MAX).
					_playIndex++;
					
					if (_playIndex > DEFAULT_MAX || _playIndex < DEFAULT_MIN)
					{
						_playIndex = DEFAULT_MIN;
					}
					
					int resId = ResourceUtil.getDrawableId(_ctx, "ico_loading_" + _playIndex);
					_loading_flash.setBackgroundResource(resId);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				break;
				case CLOSE_TIMER:
					// Reports the timeout code with its message and an empty map. dismiss() then
					// cancels and clears both timers.
					if(_callback!=null)
						_callback.callback(Integer.valueOf("-10869630"), ErrorCodeUtil.getMessageByErrorCode("-10869630", ""), new HashMap<String, String>());
					dismiss();
					if(_close_timer!=null)
					{
						_close_timer.cancel();
						_close_timer=null;
					}
				break;
			}
		}
	};
	
    private void initView() {  
    	_loading_flash=((ImageView)findViewById(ResourceUtil.getId(_ctx, "loadingimg")));
    	cancelBtn = (TextView) findViewById(ResourceUtil.getId(_ctx, "btn_cancel"));
		if(cancelBtn!=null)
		{
			cancelBtn.setOnClickListener(this);
		}
		// The value is used as a delay in milliseconds when show() schedules the close task.
		CLOSE_TIMER_PERIOD = GamePlus.getLoadWaitTime();
		System.out.println("initView close period=" + CLOSE_TIMER_PERIOD);
		
		setOnKeyListener(new OnKeyListener() {  
			  
	        @Override  
	        public boolean onKey(android.content.DialogInterface dialog, int keyCode,  
	                android.view.KeyEvent event) {  
	  
	        	System.out.println("setOnKeyListener onKey keyCode" + keyCode);
	            // Consuming only the back key stops it from cancelling the dialog; every other key
	            // returns false and passes through.
	            return keyCode == KeyEvent.KEYCODE_BACK;  
	        }  
	    }); 
        setCanceledOnTouchOutside(false);
    }
    
    @Override
	public void onClick(View v) {
		int id = v.getId();

		// Reports to the callback and closes the dialog.
		if (id == ResourceUtil.getId(_ctx, "btn_cancel")) {
			if(_callback!=null)
				_callback.callback(Integer.valueOf("-10869629"), ErrorCodeUtil.getMessageByErrorCode("-10869629", ""), new HashMap<String, String>());
			dismiss();
		}
	}
    
	/**
	 * Can be called from any thread; each call builds and shows a new dialog on the UI thread.
	 */
	public static void showUI(final Activity act,final LoginCallback callback)
	{
		act.runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				final WaitingDialog showbox = new WaitingDialog(act,callback);
				showbox.show();
			}
		});
	}
	
	@Override
	public void show() {
		System.out.println("WaitingDialog show");
		// super.show() comes first because it runs onCreate on first display, so initView() has
		// set CLOSE_TIMER_PERIOD before it is used below.
		super.show();
		if (_loading_timer == null)
		{
			_loading_timer = new Timer(true);
		}

		TimerTask iTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = LOADING_FLASH;
				mHandler.sendMessage(message);
			}
		};
		
		// The first frame comes after 100 ms, then one every 100 ms with fixed delay.
		_loading_timer.schedule(iTimerTask, TIMER_PERIOD, TIMER_PERIOD);
		
		if (_close_timer == null)
		{
			_close_timer= new Timer(true);
		}

		TimerTask closeTimerTask = new TimerTask() {
			@Override
			public void run() {
				System.out.println("_close_timer run");
				Message message = new Message();
				message.what = CLOSE_TIMER;
				mHandler.sendMessage(message);
			}
		};
		
		// One-shot: it fires once after CLOSE_TIMER_PERIOD ms unless hide() or dismiss() cancels
		// it first.
		_close_timer.schedule(closeTimerTask, CLOSE_TIMER_PERIOD);
	}
	
    @Override
    public void hide() {
    	System.out.println("WaitingDialog hide");
        super.hide();
		if (_loading_timer != null)
		{
			// A cancelled Timer accepts no new tasks, so the field is nulled for show() to create
			// a fresh one.
			_loading_timer.cancel();
			_loading_timer = null;
		}
		
		if(_close_timer!=null)
		{
			_close_timer.cancel();
			_close_timer=null;
		}
    }
    
    
	@Override
	public void dismiss() {
		System.out.println("WaitingDialog dismiss");

		// Cleared as in hide(), so that a later show() makes new timers.
		if (_loading_timer != null)
			_loading_timer.cancel();
		_loading_timer = null;
		
		if(_close_timer!=null)
			_close_timer.cancel();
		_close_timer = null;
		
		super.dismiss();
	}

}
