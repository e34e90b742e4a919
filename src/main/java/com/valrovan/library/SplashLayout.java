/*
 * Builds a splash view entirely in code. A white RelativeLayout fills this LinearLayout and holds
 * an ImageView stretched over all of it. Callers reach the ImageView through getImageView to set
 * the picture.
 */
package com.valrovan.library;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 动态加载布局
 */
public class SplashLayout extends LinearLayout{
    private ImageView mImageView;
    public SplashLayout(Context context){
        super(context);
        initUI(context);
    }

    /**
     * 代码布局
     * @param context
     */
    private void initUI(Context context){
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Unqualified LayoutParams resolves to LinearLayout.LayoutParams, which matches the parent
        // this layout is added to.
        relativeLayout.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.setBackgroundColor(Color.WHITE);

        mImageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.addView(mImageView,params);
        addView(relativeLayout);
    }

    /**
     * Returns the view made in the constructor, so it is never null once the layout exists; no
     * image is set here.
     */
    public ImageView getImageView(){
        return mImageView;
    }

}
