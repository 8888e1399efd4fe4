/*
 * Shows a brightness dialog whose seek bar runs from 0 to 10 and starts at the ScreenBrightValue
 * preference, read with 5 as the fallback. Every change applies the level at once through
 * KCommand.ScreenBrightness. Confirming stores the bar's value and reports to the optional
 * KActivityStatus. Cancelling reapplies the stored value, which undoes the live preview.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Interface.KActivityStatus;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;

public class SeekDialog {
	private SeekBar mSeekBar;
	private Activity m_context;
	public void ShowDialog(Activity context, final KActivityStatus result) {
		   int value = SaveData.readPreferencesInt(context,
					"ScreenBrightValue",5); 
			// The listeners below reach the activity through this field, because an anonymous
			// class cannot capture the non-final parameter.
			m_context = context;
		    AlertDialog.Builder  builder = new AlertDialog.Builder(context);        
		    View alertSeekView=LayoutInflater.from(context).inflate(R.layout.alert_dialog_seekbar, null);
		    builder.setView(alertSeekView);
		   
		    builder.setTitle("屏幕亮度调节");
		    mSeekBar = (SeekBar) alertSeekView.findViewById(com.talravan.ksjoke.M8.R.id.alert_sbDisplayLuminosity);
		    // Progress values 0 to 10 go straight to ScreenBrightness, so the brightness scale is
		    // set by this maximum.
		    mSeekBar.setMax(10);
            mSeekBar.setProgress(value);
    		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
    			public void onStopTrackingTouch(SeekBar seekBar) {
   	     
    			}

    			public void onStartTrackingTouch(SeekBar seekBar) {

    			}

    			// fromUser is ignored, so any progress change previews the brightness. The earlier
    			// setProgress runs before this listener is attached and does not trigger it.
    			public void onProgressChanged(SeekBar seekBar, int progress,
    					boolean fromUser) {
    				KCommand.ScreenBrightness(m_context,progress);
    			}
    		});
		    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	   int value = mSeekBar.getProgress(); // get the value set by the seekbar 
		        	   SaveData.writePreferencesInt(m_context,"ScreenBrightValue",value);
		        	   if(result!=null)
		        		 result.KActivityResult(1,1,0,"");  
		           }
		       });

		    builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		    	
		           public void onClick(DialogInterface dialog, int whichButton) {
		        	   // Restores the last confirmed level, because onProgressChanged has already
		        	   // applied the unconfirmed one.
		        	   int value = SaveData.readPreferencesInt(m_context,"ScreenBrightValue");
		        	   KCommand.ScreenBrightness(m_context,value);
		           }
		       });

		    builder.create();
		    builder.show(); 
	}
}
