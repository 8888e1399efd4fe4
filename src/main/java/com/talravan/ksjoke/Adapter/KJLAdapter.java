/*
 * Shows joke list rows with an icon, a title and a modification date, using the theme's text and
 * background colours from KCommand. The colours are cached when the adapter is built and refreshed
 * after each data-change notification, so a theme switch takes effect on the next rebind.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.KJLData;
import com.talravan.ksjoke.util.KCommand;

import java.util.List;

public class KJLAdapter extends ArrayAdapter<KJLData> {

    private final LayoutInflater mInflater;
    private int TextColor;//主题字体颜色
    private int BackGroupColor;

    public KJLAdapter(Context context, List<KJLData> apps) {
        super(context, 0, apps);
        mInflater = LayoutInflater.from(context);

        //init theme
        ThemeMode();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KJLData bean = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_joke, parent, false);
        }


        // The background is set on every bind, so recycled rows pick up the current theme colour.
        convertView.setBackgroundColor(BackGroupColor);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.ItemImage);
        // The bean supplies a resource id. It is applied as the view's background rather than as
        // its image content.
        imageView.setBackgroundResource(bean.getImageID());

        TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
        ItemTitle.setTextColor(TextColor);
        ItemTitle.setText(bean.getTitle());

        TextView ItemData = (TextView) convertView.findViewById(R.id.ItemData);
        ItemData.setText(bean.getModifyDate());
        ItemData.setTextColor(TextColor);

        return convertView;
    }

    private void ThemeMode() {
        //title color
        TextColor = KCommand.getTextColor();
        //Background color
        BackGroupColor = KCommand.getBackGroupColor();
    }

    /**
     * Observers are notified first and the cached colours are re-read afterwards. The rows rebuilt
     * in the following layout pass read the fresh values.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ThemeMode();
    }


}
