/*
 * A titleless dialog with a title, one edit field and OK and Cancel buttons, taken from the
 * dialog_text layout. The constructor sets the layout and looks up the views, so every setter can
 * be used right after construction. Callers supply both button listeners; no other click handling
 * is set here. setByteMaxLength limits the input by its GBK byte count rather than its character
 * count.
 */
package com.talravan.ksjoke.UI;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;

import java.io.UnsupportedEncodingException;

public class EditTextDialog extends Dialog
{
	private TextView tvTitle = null;
	private EditText etContent = null;
	private Button btnOk = null;
	private Button btnCancel = null;
	private Context context;

	public EditTextDialog(Context context)
	{
		super(context);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_text);
		this.context = context;
		initView();
	}

	/** 初始化 **/
	private void initView()
	{
		tvTitle = (TextView) findViewById(R.id.dt_title);
		etContent = (EditText) findViewById(R.id.dt_edit);
		btnOk = (Button) findViewById(R.id.dt_ok);
		btnCancel = (Button) findViewById(R.id.dt_cancel);
	}

	/** 设置标题 **/
	public void setCustomTitle(String title)
	{
		tvTitle.setText(title
				+ "                                                                                                                                             ");
	}

	/** 设置标题 **/
	public void setCustomTitle(int resId)
	{
		setCustomTitle(context.getResources().getString(resId));
	}

	/** 获取编辑框中的内容 **/
	public String getContent()
	{
		return etContent.getText().toString();
	}

	/** 初始化编辑框内容 **/
	public void init(String str)
	{
		etContent.setText(str);
		// Puts the cursor after the last character.
		etContent.setSelection(getContent().length());
	}

	/** 设置编辑框行数 **/
	public void setLines(int lines)
	{
		etContent.setLines(lines);
		// Setting both to the same value fixes the field to exactly that many lines.
		etContent.setMaxLines(lines);
	}

	/** 设置确定按钮监听事件 **/
	public void setBtnOkListener(View.OnClickListener listener)
	{
		btnOk.setOnClickListener(listener);
	}

	/** 设置取消按钮监听事件 **/
	public void setBtnCancelListener(View.OnClickListener listener)
	{
		btnCancel.setOnClickListener(listener);
	}

	/**
	 * 描述：获取编辑框
	 */
	public EditText getEditText()
	{
		return etContent;
	}

	/**
	 * 描述：限制字节输入
	 * 
	 * @param length
	 *            最大字节长度
	 */
	public void setByteMaxLength(final int length)
	{
		getEditText().addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

				try
				{
					// Allowed characters are the current count plus the bytes still free: with a
					// limit of 10 and "ab中" (3 chars, 4 bytes) l is 3 + 6 = 9, since each added
					// character costs at least one byte.
					int l = s.toString().length()
							+ (length - s.toString().getBytes("gbk").length);
					etContent.setFilters(new InputFilter[]
					{ new InputFilter.LengthFilter(l) });
					// Text that is still too long, such as a paste, loses its last character;
					// setText fires this listener again, so trimming repeats until the text fits.
					if (getContent().getBytes("gbk").length > length)
					{
						etContent.setText(getContent().subSequence(0,
								getContent().length() - 1));
						// Puts the cursor back at the end after trimming.
						etContent.setSelection(getContent().length());
					}
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				Log.e("~~~~~~~~~s", "~~~~~~~~~s = " + s);
				Log.e("~~~~~~~~~start", "~~~~~~~~~start = " + start);
				Log.e("~~~~~~~~~count", "~~~~~~~~~count = " + count);
				Log.e("~~~~~~~~~after", "~~~~~~~~~s = " + after);
				try
				{
					int length = s.toString().getBytes("gbk").length;
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}
}
