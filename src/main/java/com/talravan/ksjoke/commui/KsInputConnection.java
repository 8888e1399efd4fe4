/*
 * Wraps an InputConnection, logs committed text and key events, and passes each commit to an
 * optional ChatEditText callback before delegating.
 */
package com.talravan.ksjoke.commui;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.talravan.ksjoke.util.P;

public class KsInputConnection extends InputConnectionWrapper{

	private ChatEditText.CommitEditTextListener listener;
	
	public void setListener(ChatEditText.CommitEditTextListener l){
		listener = l;
	}
	
	public KsInputConnection(InputConnection target, boolean mutable) {
		super(target, mutable);
	}
	
	@Override
	public boolean commitText(CharSequence text, int newCursorPosition) {
		P.v("cmd","text=" + text + " " + newCursorPosition );
		// The callback runs before the commit reaches the wrapped connection, so the editor's
		// content does not yet include text.
		if(listener != null){
			listener.commitback(text,newCursorPosition);
		}
		return super.commitText(text, newCursorPosition);
	}
	
	@Override
	public boolean sendKeyEvent(KeyEvent event) {
		P.v("cmd","sendKeyEvent===" + event.toString());
		return super.sendKeyEvent(event);
	}
}
