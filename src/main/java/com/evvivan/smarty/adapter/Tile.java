/*
 * Compound view holding four image cells inflated from the tile layout, each starting on the same
 * f0 drawable. Callers change the cells one at a time with the setIm methods, or all four at once
 * with setImgs.
 */
package com.evvivan.smarty.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvivan.smarty.R;

public class Tile extends RelativeLayout {
    public ImageView image1, image2, image3, image4;

    public Tile(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = null;

        if (inflater != null) {
            // With attachToRoot true, the layout is added under this Tile and the returned view is
            // the Tile itself, so the lookups below search its new children.
            layout = inflater.inflate(R.layout.tile, this, true);
        }
        if (layout != null) {
            image1 = (ImageView) layout.findViewById(R.id.c1);
            setIm1(R.drawable.f0);
            image2 = (ImageView) layout.findViewById(R.id.c2);
            setIm2(R.drawable.f0);
            image3 = (ImageView) layout.findViewById(R.id.c3);
            setIm3(R.drawable.f0);
            image4 = (ImageView) layout.findViewById(R.id.c4);
            setIm4(R.drawable.f0);
        }
    }

    /**
     * imgs needs at least four entries, read in cell order. A cell that was not found is skipped.
     */
    public void setImgs(int[] imgs) {
        if (image1 != null) {
            image1.setImageResource(imgs[0]);
        }
        if (image2 != null) {
            image2.setImageResource(imgs[1]);
        }
        if (image3 != null) {
            image3.setImageResource(imgs[2]);
        }
        if (image4 != null) {
            image4.setImageResource(imgs[3]);
        }
    }

    public void setIm1(int p) {
        image1.setImageResource(p);
    }

    public void setIm2(int p) {
        image2.setImageResource(p);
    }

    public void setIm3(int p) {
        image3.setImageResource(p);
    }

    public void setIm4(int p) {
        image4.setImageResource(p);
    }
}
