/*
 * Holds a row's views. MyDownloadAdapter fills only the name, play button and play label, so the
 * other fields can be null; setHolderBeforePause checks the progress bar for that reason.
 */
package com.lu.ringbannermulw.adpters;

import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表中一行铃声的控件
 */
public class ViewHolder {
	public TextView nameTextView;
	public TextView artistTextView;
	public TextView categoryTextView;
	public ImageButton playButton;
	public TextView playTextView;
	public ProgressBar downloadProgressBar;
	public ImageButton setAsButton;
}
