/*
 * Feeds a grid with one thumbnail per story. It reads InstaAction.storyList on every call, so it
 * shows whatever list getStories stored last. getView reuses a recycled view when given one and
 * has Glide load that story's thumb URL into it, cropped to fill the square.
 */
package com.mimelio.storym;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One square thumbnail per item of InstaAction.storyList, in the list's order.
 */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return InstaAction.storyList.size();
    }

    public Object getItem(int position) {
        return InstaAction.storyList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, since items carry no other key.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds as long as the grid only recycles views that this method created.
        SquareImageView imageView = convertView == null ? new SquareImageView(mContext) : (SquareImageView) convertView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(mContext).load(InstaAction.storyList.get(position).thumb).into(imageView);
        return imageView;
    }
}
