/*
 * Chat input box built on EditText that logs text changes, wraps the keyboard's InputConnection in
 * KsInputConnection so committed text reaches the cetl callback first, and reports taps to a
 * ChatEditTextListener. A tap is reported through inputpadOpen when a touch ends with up or
 * cancel, the default handling consumed it, and no long press was flagged through setisLongtouch.
 * The flag is cleared after every such ending, so it covers one gesture only.
 */
package com.talravan.ksjoke.commui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.talravan.ksjoke.struct.ChatEditTextListener;
import com.talravan.ksjoke.util.P;

/**
 * 用于聊天窗口的输入框,继承至EditText
 */
public class ChatEditText extends EditText{

	/**
	 * Set from outside by setisLongtouch and cleared at each ACTION_UP or ACTION_CANCEL, so it
	 * suppresses the inputpadOpen callback for the current gesture only.
	 */
	private boolean islongtouch ;

	private ChatEditTextListener chateditlistener;

	/**
	 * 设置输入框的监听
	 * @param l
	 */
	public void setListener(ChatEditTextListener l)
	{
		chateditlistener = l;
	}
	
	/**
	 * 是否长按了输入框
	 * @param b
	 */
	public void setisLongtouch(boolean b)
	{
		islongtouch = b;
	}
	
	/**
	 * Handed to every KsInputConnection this view creates, so it receives each committed text
	 * before the editor applies it.
	 */
	CommitEditTextListener cetl = new CommitEditTextListener(){

		@Override
		public void commitback(CharSequence text, int newCursorPosition) {
		}

	} ;
	
	/**
	 * 监听输入框文本的改变,仅输出日志
	 */
	TextWatcher textwatch = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable e) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			P.v("cmd","change=start="+start+" before="+ before+ " count="+count+" s:"+ s );
			
			if((count==0 && s.length() > 0) || count > 0){
				
						
			}
		}
		
	};

	public ChatEditText(Context context) {
		super(context);
		init();
	}

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init()
	{
		P.v("cmd","chatedit init");
		this.addTextChangedListener(textwatch);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		P.v("dispatchKeyEvent=" + event.getKeyCode());
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DEL:
			
			break;
		}
		//根据上面的处理再结果加上默认的处理
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 包装默认的InputConnection,以便回调提交的文本
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// A fresh wrapper is built on each call, around the default connection, with mutable set
		// to false.
		KsInputConnection kinc = 
				new KsInputConnection(super.onCreateInputConnection(outAttrs),false);
		kinc.setListener(cetl);
		return  kinc;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		this.requestFocus();
		
		boolean b = super.onTouchEvent(event);

		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// b is the default handler's result; the listener is told only about handled touches
			// that were not flagged as long presses.
			if (b && !islongtouch) {
				// 通知父界面输入框的触摸.
				if(chateditlistener!=null) chateditlistener.inputpadOpen(b);
			}
			islongtouch = false;
			break;
		}
		return b;
	}
	
	/**
	 * 此接口用于getText后的InputConnector后
	 */
	public static interface CommitEditTextListener{
		
		/**
		 * 返回输入的文本和光标位置
		 * @param text
		 * @param newCursorPosition
		 */
		public void commitback(CharSequence text,int newCursorPosition);
	}
	
	public void insertFace(int where, CharSequence facehotkey)
	{
		getText().insert(where, facehotkey);
	}
}
