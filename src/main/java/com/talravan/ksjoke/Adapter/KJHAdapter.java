/*
 * Renders joke entries in the home list, each with a title, a foldable description, counters for
 * support, favourites, shares and comments, a marker for new entries and an optional thumbnail.
 * Thumbnails come from ItemImageLoader and are scaled to 108x81 by zoomDrawable. The thumbnail is
 * shown either right away from the cache or later through a callback that checks the row's tag.
 * OnKClickListener handles taps on the counters: it records events through KTotal, stores
 * favourites through DataPersist, and starts sharing through KCommand. Theme colours and the
 * highlighted id are held in fields, and notifyDataSetChanged refreshes them before rows are
 * rebound.
 */
package com.talravan.ksjoke.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talravan.ksjoke.Interface.ImageCallback;
import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.bean.KJHData;
import com.talravan.ksjoke.db.DataParam;
import com.talravan.ksjoke.db.DataPersist;
import com.talravan.ksjoke.total.KTotal;
import com.talravan.ksjoke.util.ItemImageLoader;
import com.talravan.ksjoke.util.KCommand;

import java.util.List;

public class KJHAdapter extends ArrayAdapter<KJHData> {

    private final LayoutInflater mInflater;
    private Context m_ctx;
    private int TextColor;//主题字体颜色
    private int BackGroupColor;
    private ItemImageLoader imageLoader;
    /**
     * This is the id of the highlighted entry. The value -1 means no entry is highlighted, unless
     * some entry actually has that id.
     */
    private int selectID = -1;

    public KJHAdapter(Context context, List<KJHData> apps) {
        super(context, 0, apps);
        mInflater = LayoutInflater.from(context);
        m_ctx = context;
        imageLoader = new ItemImageLoader(context);
        ThemeMode();
    }

    private void ThemeMode() {
        BackGroupColor = KCommand.getBackGroupColor();
        TextColor = KCommand.getTextColor();
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        ThemeMode();
    }

    /**
     * Changing the selection triggers a full refresh, so the old highlighted row loses its colour
     * and the new one gains it.
     */
    public void SetSelectID(int ID) {
        selectID = ID;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final KJHData bean = getItem(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_home, parent, false);
        }
        TextView ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
        final TextView ItemDesc = (TextView) convertView.findViewById(R.id.ItemDesc);
        ItemTitle.setText(bean.getTitle());
        ItemTitle.setTextColor(TextColor);

        //set item select status.
        if (selectID == bean.getID()) {
            convertView.setBackgroundResource(R.color.HomeItemSelectbg);
        } else {
            convertView.setBackgroundColor(BackGroupColor);
        }
        ItemDesc.setTextColor(TextColor);
        ItemDesc.setText(bean.getDesc());
        // An empty description hides its view entirely instead of leaving a blank line.
        if(bean.getDesc().length()==0)
                ItemDesc.setVisibility(View.GONE);
        else
                ItemDesc.setVisibility(View.VISIBLE);
        // Desc是否折叠
        if (bean.isDescShow()) {
            // An expanded description shows all its lines; a folded one is cut to 8.
            ItemDesc.setMaxLines(Integer.MAX_VALUE);
            convertView.setBackgroundResource(R.color.HomeItemShowDescbg);
        } else {
            ItemDesc.setMaxLines(8);
        }

        // One listener per bind holds this row's position and id. The three tappable counters
        // share it and tell themselves apart by view id.
        OnKClickListener kclick = new OnKClickListener(position, bean.getID());
        TextView tempItem = (TextView) convertView.findViewById(R.id.ItemSupportCount);
        // The counter labels embed the current numbers. For example, a support count of 5 shows as
        // 项(5).
        tempItem.setText("项(" + bean.getSupport() + ")");
        tempItem.setTextColor(TextColor);
        tempItem.setOnClickListener(kclick);

        tempItem = (TextView) convertView.findViewById(R.id.ItemFavoriten);
        tempItem.setOnClickListener(kclick);
        tempItem.setTextColor(TextColor);
        tempItem.setText("收藏(" + bean.getFavor() + ")");
        tempItem = (TextView) convertView.findViewById(R.id.ItemShare);
        tempItem.setOnClickListener(kclick);
        tempItem.setTextColor(TextColor);
        tempItem.setText("共享(" + bean.getShare() + ")");
        tempItem = (TextView) convertView.findViewById(R.id.ItemAddComment);
        tempItem.setTextColor(TextColor);
        tempItem.setText("评论(" + bean.getComment() + ")");
        //显示new button
        ImageView itemNew = (ImageView) convertView.findViewById(R.id.ItemNew);
        if (bean.getIsNew())
            itemNew.setVisibility(View.VISIBLE);
        else
            itemNew.setVisibility(View.GONE);

        final ImageView itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
        // Hidden first so a recycled row does not keep an earlier image. It is shown only once a
        // scaled drawable exists, either returned from cache now or delivered later to the
        // callback while the row still shows the joke it was asked for (its tag).
        itemImage.setVisibility(View.GONE);
        itemImage.setTag(bean.getImgUrl());
        try {
            if (bean.getImgUrl() != null && !bean.getImgUrl().equals("")) {

                Drawable drawImage = imageLoader.loadDrawable(bean.getImgUrl(), new ImageCallback() {
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (imageDrawable != null && imageUrl.equals(itemImage.getTag())) {

                            Drawable tempImage = zoomDrawable(imageDrawable, 108, 81);
                            if (tempImage != null) {
                                itemImage.setImageDrawable(tempImage);
                                itemImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                if (drawImage != null) {
                    itemImage.setImageDrawable(zoomDrawable(drawImage, 108, 81));
                    itemImage.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            itemImage.setImageDrawable(null);
            itemImage.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * The bitmap has the drawable's intrinsic size. Its format is ARGB_8888 unless the drawable
     * reports itself opaque, in which case RGB_565 is used. A drawable with no intrinsic size
     * gives a non-positive width, which makes Bitmap.createBitmap throw. zoomDrawable catches that
     * and returns null.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();   // 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;        // 取drawable的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);     // 建立对应bitmap
        Canvas canvas = new Canvas(bitmap);         // 建立对应bitmap的画布
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);      // 把drawable内容画到画布中
        return bitmap;
    }

    /**
     * This stretches the drawable to exactly w by h, with the two axes scaled separately. For a
     * 400x300 image and a 108x81 target, both factors are 0.27 and the result is 108x81. For a
     * 200x300 image, the factors are 0.54 and 0.27, so the aspect ratio changes. It returns null
     * for oversized input and on any exception.
     */
    Drawable zoomDrawable(Drawable drawable, int w, int h) {
        try {
            // 为了防止内存溢出，只接受宽不超过500、高不超过800的图片。
            if (drawable == null) return null;
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (width > 500 || height > 800) return null;
            Bitmap oldbmp = drawableToBitmap(drawable);             // drawable转换成bitmap
            Matrix matrix = new Matrix();   // 创建操作图片用的Matrix对象
            float scaleWidth = ((float) w / width);   // 计算缩放比例
            float scaleHeight = ((float) h / height);
            matrix.postScale(scaleWidth, scaleHeight);         // 设置缩放比例
            Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);       // 建立新的bitmap，其内容是对原bitmap的缩放后的图
            return new BitmapDrawable(newbmp);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The database handle is opened and closed around the single insert. The result code picks the
     * message: 1 means added, and only then is a favourite event recorded; 2 means already
     * present; any other code means failure.
     */
    private void AddFavoriten(KJHData bean) {
        String msgbox = "";
        DataParam m_dbHandler = DataPersist.OpenWrite(m_ctx);
        int result = DataPersist.AddFavoriten(m_dbHandler, bean);
        DataPersist.closeDB(m_dbHandler);
        switch (result) {
            case 1:
                msgbox = "成功添加到您的收藏夹";
                KTotal.AddTotal(m_ctx, KTotal.RMark.Favoriten, bean.getID(), null);
                break;
            case 2:
                msgbox = "收藏夹里已经存在";
                break;
            default:
                msgbox = "插入失败";
        }
        Toast.makeText(m_ctx, msgbox, Toast.LENGTH_SHORT).show();
    }

    /**
     * This flips the folded state of the entry at the stored position. It then refreshes the list,
     * so getView applies the new line limit and background.
     */
    public class Toggle implements View.OnClickListener {
        private int m_pos;

        public Toggle(int pos) {
            m_pos = pos;
        }

        @Override
        public void onClick(View v) {
            KJHData bean = getItem(m_pos);
            bean.setDescShow(!bean.isDescShow());
            KJHAdapter.this.notifyDataSetChanged();
        }
    }

    public class OnKClickListener implements View.OnClickListener {

        int id;
        int pos;

        public OnKClickListener(int pos, int id) {
            this.id = id;
            this.pos = pos;
        }

        /**
         * The bean is looked up again by position at click time. The support case records the
         * event, raises the local count by one, refreshes the list and shows a confirmation toast.
         * The favourite case delegates to AddFavoriten, which shows its own toast.
         */
        @Override
        public void onClick(View v) {
            String msgbox = "";
            KJHData bean = KJHAdapter.this.getItem(pos);
            switch (v.getId()) {
                case R.id.ItemSupportCount:
                    KTotal.AddTotal(KJHAdapter.this.m_ctx, KTotal.RMark.support, id, null);
                    msgbox = "提交成功";
                    //修改更新口水笑话数量
                    bean.setSupport(bean.getSupport() + 1);
                    KJHAdapter.this.notifyDataSetChanged();
                    Toast.makeText(m_ctx, msgbox, Toast.LENGTH_SHORT).show();
                    break;
                case R.id.ItemFavoriten:
                    AddFavoriten(bean);
                    break;
                case R.id.ItemShare:
                    //修改共享数量
                    // Sharing records a share and a support, but the local support count shown is
                    // not raised.
                    KTotal.AddTotal(KJHAdapter.this.m_ctx, KTotal.RMark.share, bean.getID(), null);
                    KTotal.AddTotal(KJHAdapter.this.m_ctx, KTotal.RMark.support, bean.getID(), null);//共享成功后自动加一次项
                    KCommand.SendShare(KJHAdapter.this.m_ctx, bean.getTitle(), bean.getDesc());
                    break;
            }


        }
    }

}
