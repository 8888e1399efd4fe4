/*
 * Builds and shows a dialog for one group, with its name, description and logo at the top and a
 * list of its entries below. KBookListService supplies the list data and receives the list's
 * scroll events. This object is both the item click handler and the INotifyDataSetChanged callback
 * handed to the service. Tapping an entry passes its bean to the caller's IKListItemClickListener
 * and closes the dialog.
 */
package com.talravan.ksjoke.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talravan.ksjoke.Adapter.KbookListAdapter;
import com.talravan.ksjoke.Interface.IKListItemClickListener;
import com.talravan.ksjoke.Interface.INotifyDataSetChanged;
import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.Service.KBookListService;
import com.talravan.ksjoke.bean.KBookListBean;
import com.talravan.ksjoke.util.AsyncIcoLoader;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;

/**
 * 分组条目列表对话框
 */
public class KBookListDialog implements AdapterView.OnItemClickListener,INotifyDataSetChanged {
    private Dialog dialog;
	private ListView m_lvJIPageList;
	private KbookListAdapter m_KbookListAdapter;
    private KBookListService m_booklistService;
    private ArrayList<KBookListBean> m_ArrayData;
	private AsyncIcoLoader imageLoader = null;
	private IKListItemClickListener itemClickListener;
	
    public void showdialog(final Activity activity,int tag,int GroupID, String GroupName,
    		String GroupDesc, String GroupLogoUrl, int ItemCount, boolean order,IKListItemClickListener itemClickListener) {
    	this.itemClickListener=itemClickListener;
    	imageLoader = AsyncIcoLoader.GetObject(activity);    	
        dialog = new Dialog(activity);
        try {
			// This runs before setContentView, as the window feature must be requested before
			// content is set; if it fails, the dialog just keeps its title bar.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(R.layout.kbooklistdialog);
		
		LinearLayout allPanel = (LinearLayout)dialog.findViewById(R.id.lyAllPanel);
		// The panel and header text colours come from the current KCommand theme when the dialog
		// is built and are not updated afterwards.
		allPanel.setBackgroundColor(KCommand.getBackGroupColor());
		
        Button button = (Button) dialog.findViewById(R.id.yes);
        Button button1 = (Button) dialog.findViewById(R.id.no);        

        final TextView ItemTitle = (TextView)dialog.findViewById(R.id.ItemTitle);		
		final TextView ItemDesc = (TextView)dialog.findViewById(R.id.ItemDesc);
		
		m_lvJIPageList = (ListView) dialog.findViewById(R.id.lvJIPageList);
		m_lvJIPageList.setOnItemClickListener(this);
		
		ItemTitle.setText(GroupName);
		ItemTitle.setTextColor(KCommand.getTextColor());
		ItemDesc.setText(GroupDesc);
		ItemDesc.setTextColor(KCommand.getTextColor());
		
		LinearLayout Loading=(LinearLayout)dialog.findViewById(R.id.lyLoading);
        
        m_booklistService = new KBookListService(activity,Loading);
        // This dialog is passed as the INotifyDataSetChanged target, so the service can call
        // NotifyDataSetChanged below to refresh the adapter.
        m_ArrayData = m_booklistService.InitData(3,GroupID,tag,this);                   
        m_KbookListAdapter = new KbookListAdapter(activity,m_ArrayData);        
        m_lvJIPageList.setAdapter(m_KbookListAdapter);
        m_lvJIPageList.setOnScrollListener(m_booklistService);        
        m_lvJIPageList.setOnItemClickListener(this);
        
		final ImageView ItemImage = (ImageView)dialog.findViewById(R.id.ItemImage);
		Drawable drawImage = null;
    	if ((GroupLogoUrl == null) || (GroupLogoUrl.equals(""))) {
    		drawImage = null;
		} else {
			// The header has a single ImageView per dialog, so, unlike the list rows, the callback
			// sets any non-null result without a tag check.
			drawImage = imageLoader.loadDrawable(GroupLogoUrl,
					new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null) {
								try {
									ItemImage.setImageDrawable(imageDrawable);
								} catch (Exception e) {
									e.printStackTrace();
									ItemImage.setImageResource(R.drawable.ico_product);
								}
							}
						}
					});
		}
		// A non-null return is shown now; otherwise the placeholder stays until the callback
		// replaces it.
		if (drawImage != null) {
			ItemImage.setImageDrawable(drawImage);
		} else {
			ItemImage.setImageResource(R.drawable.ico_product);
		}
        dialog.show();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes m_ArrayData directly because the adapter was built on that same list.
		itemClickListener.onItemClick(m_ArrayData.get(position));
		dialog.dismiss();
	}

	@Override
	public void NotifyDataSetChanged(int cmd,Object value) {
		// cmd and value are ignored, so any notification simply redraws the list.
		m_KbookListAdapter.notifyDataSetChanged();
	}
}
