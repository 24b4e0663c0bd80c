/*
 * Supplies one ImageView per drawable in StaticStrings.mHomeThumbNails for a grid, sized from the
 * decoded bitmap. getItem returns null and every id is 0, so click handlers can only use the
 * position.
 */
package com.obrivan.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class HomeIconsGridAdapter extends BaseAdapter 
{
    Context mContext;

    public HomeIconsGridAdapter(Context context) {
        this.mContext = context;
    }

    public int getCount() {
        return StaticStrings.mHomeThumbNails.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        // The layout size is set only when a view is created; a recycled view keeps the size of
        // the thumbnail it was first built for and just gets a new image.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            
            // Decoded only to read its pixel width and height.
            Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), StaticStrings.mHomeThumbNails[position]);           
                        
            // Shrink the thumbnail height on 800px and 480px tall screens.
            int nScreenHeight = ((MCAMain)mContext).getWindow().getWindowManager().getDefaultDisplay().getHeight();
            if (nScreenHeight ==  800)
            {
            	imageView.setLayoutParams(new AbsListView.LayoutParams(image.getWidth(), 
               		(image.getHeight()-StaticStrings.grid_img_height_reduce_hdpi) )); 
            }
            else if (nScreenHeight == 480)
            {
            	imageView.setLayoutParams(new AbsListView.LayoutParams(image.getWidth(), 
               		(image.getHeight()-StaticStrings.grid_img_height_reduce_mdpi) )); 
            }
           else
           {
        	   imageView.setLayoutParams(new AbsListView.LayoutParams(image.getWidth(), 
                  		(image.getHeight()) )); 	
           }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(0,0,0,0);
            
            ImageView.resolveSize(5 , 10) ;
        } else {
            imageView = (ImageView) convertView;
        }

        imageView.setImageResource(StaticStrings.mHomeThumbNails[position]);
        return imageView;
    }
}
