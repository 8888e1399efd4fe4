/*
 * Lists the user's groups with a title, a logo, a marker for unread content and an optional delete
 * icon. Logos come from AsyncIcoLoader, either synchronously from its cache or later through a
 * callback. The callback only updates the row if the row still carries that URL as its tag.
 * Deleting a group removes it from the same list the adapter displays, rewrites the stored group
 * file through KGroupManage, and refreshes the list. The text colour follows KCommand's theme and
 * is re-read whenever the data is marked changed.
 */
package com.talravan.ksjoke.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.MyGroupBean;
import com.talravan.ksjoke.bean.StoreItemBean;
import com.talravan.ksjoke.file.KGroupManage;
import com.talravan.ksjoke.util.AsyncIcoLoader;
import com.talravan.ksjoke.util.KCommand;

import java.util.ArrayList;

public class KJGAdapter extends ArrayAdapter<MyGroupBean> {

    private final LayoutInflater mInflater;
    private Context m_ctx;
    /**
     * This is the same list handed to the superclass, so removing an entry here removes its row
     * from the adapter.
     */
    private ArrayList<MyGroupBean> sapps = null;
    private AsyncIcoLoader imageLoader = null;
    private int TextColor;//主题字体颜色
    /**
     * This flag decides whether each row's delete icon is visible. A caller changes it with
     * SetDelVisible and then refreshes the list for the change to show.
     */
    private boolean isDelVisible=false;

    public KJGAdapter(Context context, ArrayList<MyGroupBean> apps) {
        super(context, 0, apps);
        mInflater = LayoutInflater.from(context);
        sapps = apps;
        m_ctx = context;

        ThemeMode();
        imageLoader = AsyncIcoLoader.GetObject(m_ctx);
    }
    public void SetDelVisible(boolean isDelVisible)
    {this.isDelVisible=isDelVisible;}
    public boolean GetDelVisible()
    {return isDelVisible;}

    /**
     * The listener is bound to one group. It serves as the delete icon's click handler and also as
     * the positive button of the confirmation dialog built by DeleteGroupData.
     */
    class OnJGClickListener implements View.OnClickListener, DialogInterface.OnClickListener
    {
        StoreItemBean bean;
        public OnJGClickListener(StoreItemBean bean)
        {
            this.bean=bean;
        }
        /**
         * Tapping the delete icon removes the group right away, without a dialog. The remaining
         * list is then written back to the group file and the adapter is refreshed.
         */
        @Override
        public void onClick(View v) {
            sapps.remove(bean);
            KGroupManage.GetHandler().WriteRAMFile(sapps);
            KJGAdapter.this.notifyDataSetChanged();
        }
        public void DeleteGroupData(StoreItemBean bean)
        {
            // The dialog cannot be cancelled with back. The positive button routes to this
            // listener's dialog onClick, and the negative button only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(m_ctx);
            builder.setMessage("确定要删除" + bean.getTitle() + "分类吗?");
            builder.setCancelable(false);
            builder.setPositiveButton("需要", this);
            builder.setNegativeButton("不需要", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        /**
         * The confirmed removal follows the same sequence as the icon click: remove from the list,
         * persist the list, then refresh.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //删除RAM中的文件
            sapps.remove(bean);
            KGroupManage.GetHandler().WriteRAMFile(sapps);
            KJGAdapter.this.notifyDataSetChanged();
        }
    }

    private void ThemeMode() {
        TextColor = KCommand.getTextColor();
    }
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ThemeMode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyGroupBean bean = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_group, parent, false);
        }
        final ImageView ItemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
        final ImageView ItemDel = (ImageView) convertView.findViewById(R.id.ItemDel);
        // A new listener is attached on every bind, so a recycled row always deletes the group it
        // currently shows.
        ItemDel.setOnClickListener(new OnJGClickListener(bean));
        if(isDelVisible)
            ItemDel.setVisibility(View.VISIBLE);
        else
            ItemDel.setVisibility(View.GONE);
        TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
        ItemTitle.setText(bean.getTitle());
        ItemTitle.setTextColor(TextColor);
        // A null or empty URL keeps the default icon. When the loader returns a cached drawable it
        // is shown now; otherwise the default icon stays until the callback sets the loaded one,
        // if the row still shows the group it was asked for (its tag).
        ItemImage.setTag(bean.getLogoUrl());
        if (bean.getLogoUrl() != null && !bean.getLogoUrl().equals(""))
        {
            Drawable drawImage = imageLoader.loadDrawable(bean.getLogoUrl(), new ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (imageDrawable != null && imageUrl.equals(ItemImage.getTag())) {
                        ItemImage.setImageDrawable(imageDrawable);
                    }
                }
            });
            if(drawImage!=null)
            {
                ItemImage.setImageDrawable(drawImage);
            }
            else
            {
                ItemImage.setImageResource(R.drawable.ico_product);
            }
        }
        else
        {
            ItemImage.setImageResource(R.drawable.ico_product);
        }

        ImageView ItemAdd = (ImageView) convertView.findViewById(R.id.ItemAdd);
        // The unread marker appears only when getUnread is exactly 1. Any other value hides it.
        if (bean.getUnread() == 1)
            ItemAdd.setVisibility(View.VISIBLE);
        else
            ItemAdd.setVisibility(View.GONE);

        return convertView;
    }


}
