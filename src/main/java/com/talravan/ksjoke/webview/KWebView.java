/*
 * Turns horizontal flings and left/right D-pad presses into broadcasts that carry a numeric
 * message code. Code 1 comes from the left key or a rightward fling, and code 2 from the right key
 * or a leftward fling. Touch events go through a GestureDetector whose listener acts only in
 * onFling, while the WebView still gets every event. sendMsg builds an Intent on the action from
 * KCommand.getReaderFilter, with msg, arg1 and arg2 extras.
 */
package com.talravan.ksjoke.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.talravan.ksjoke.util.KCommand;

public class KWebView extends WebView{

	private Context m_context;
	private static final int FLING_MIN_DISTANCE = 120; 
	private static final int SPACE_MIN_DISTANCE = 30;
	private GestureDetector  detector;

	public KWebView(Context context) {
		super(context);
		m_context= context;
		detector = new GestureDetector(context, new KLearnGestureListener()); 
	}

	public KWebView(Context context, AttributeSet attrs) {
		super(context,attrs);
		m_context = context;
		detector = new GestureDetector(context, new KLearnGestureListener());
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		Log.v("fling","onKeydown");
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			sendMsg(1,0,0);
        break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			sendMsg(2,0,0);
			break;
		}
		// Returning super's result means the key still reaches the WebView after the broadcast.
		return super.onKeyDown (keyCode, event);
		
	}
	 

	class KLearnGestureListener  implements GestureDetector.OnGestureListener{


		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			boolean bNeedJump = false;
			// Horizontal travel must beat vertical travel by at least 30 px; for example dx 150
			// and dy 130 differ by 20, so the fling is ignored.
			if (Math.abs(e1.getX() - e2.getX()) - Math.abs(e1.getY() - e2.getY()) < SPACE_MIN_DISTANCE)
			{
				return false;
			}
			// A positive difference means the finger moved left; more than 120 px sends 2, for
			// example x going from 400 to 250.
			if(e1.getX() - e2.getX() >FLING_MIN_DISTANCE ){
				sendMsg(2,0,0);
				bNeedJump = true;
			}
			else if(e1.getX() - e2.getX() < -FLING_MIN_DISTANCE){
				sendMsg(1,0,0);
				bNeedJump = true;
			}
			return bNeedJump;
		}
		@Override
		public void onLongPress(MotionEvent e) {
			
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so scrolling and taps always reach the WebView too.
		detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
	
	public void sendMsg(int msg, int arg1, int arg2)
	{
		Log.v("wmh", "KWebView:SendMsg Start");
		Intent intent = new Intent(KCommand.getReaderFilter(m_context));
		intent.putExtra("msg", msg);
	
		intent.putExtra("arg1", arg1);
		intent.putExtra("arg2", arg2);

		// 发送广播
		m_context.sendBroadcast(intent);
	}
}
