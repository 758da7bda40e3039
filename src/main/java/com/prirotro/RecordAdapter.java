/*
 * Backs the recordings grid by turning each record in a shared list into a cell with a cover
 * picture, a check mark and a flag icon. getView inflates a new cell or reuses a recycled one
 * through its Holder. On every call it decodes the cover file from disk on the calling thread,
 * then tags the cover view with its record so a click handler can find it. Records with neither a
 * video nor a cover path are drawn as hidden cells.
 */
package com.prirotro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecordAdapter extends BaseAdapter {
	/**
	 * Static, so every RecordAdapter shares the one list last passed to the constructor or
	 * setList; getCount, getItem and getView all read it by position.
	 */
	public static ArrayList<RecordFilesActivity.RecrdFilesClass> list = null;
	public static ArrayList<RecordFilesActivity.RecrdFilesClass> list2 = null;  
	public static Map<String,Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>(); 
	private Context context = null;
	private LayoutInflater inflater = null;
	public RecordAdapter(Context context,ArrayList<RecordFilesActivity.RecrdFilesClass> list)
	{
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public void addFiles(RecordFilesActivity.RecrdFilesClass file){  
	      list2.add(file);  
	}
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setList(ArrayList<RecordFilesActivity.RecrdFilesClass> list){
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) 
        {
			holder = new Holder();  
			convertView = inflater.inflate(R.layout.record_view, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover_image);
			holder.check = (ImageView) convertView.findViewById(R.id.check_image);
			holder.flag_image = (ImageView) convertView.findViewById(R.id.flag_image);
			
			// The click listener reads this tag back to get the tapped record straight from the
			// cell.
			holder.cover.setTag(list.get(position));
			if(list.get(position).cover_url != null)
			{
		 		Bitmap bitmap = get_local_bitmap(list.get(position).cover_url);
		 		holder.cover.setImageBitmap(bitmap);

			}
			else if(list.get(position).cover_url ==null)
			{
				holder.cover.setBackgroundColor(Color.BLACK);
			}			
			if(list.get(position).check)
			{
				holder.check.setVisibility(View.VISIBLE);
			}
			else {
				holder.check.setVisibility(View.GONE);
			}
			// A record with neither path is a placeholder; hiding all three views leaves an empty
			// slot in the grid.
			if(list.get(position).video_url==null &&list.get(position).cover_url==null)
			{
				holder.check.setVisibility(View.GONE);
				holder.cover.setVisibility(View.GONE);
				holder.flag_image.setVisibility(View.GONE);
			}
			
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();

			holder.cover.setTag(list.get(position));
			if(list.get(position).cover_url != null)
			{
		 		Bitmap bitmap = get_local_bitmap(list.get(position).cover_url);
		 		holder.cover.setImageBitmap(bitmap);

			}
			else if(list.get(position).cover_url ==null)
			{
				// A recycled cell may still show the previous record's cover, so it is cleared
				// before the black background is set.
				holder.cover.setImageBitmap(null);
				holder.cover.setBackgroundColor(Color.BLACK);
			}
			if(list.get(position).check)
			{
				holder.check.setVisibility(View.VISIBLE);
			}
			else {
				holder.check.setVisibility(View.GONE);
			}
			// Visibility is reset first because the recycled cell may have been a hidden
			// placeholder; the check below hides it again if this record is one too.
			holder.cover.setVisibility(View.VISIBLE);
			holder.flag_image.setVisibility(View.VISIBLE);
			if(list.get(position).video_url==null &&list.get(position).cover_url==null)
			{
				holder.check.setVisibility(View.GONE);
				holder.cover.setVisibility(View.GONE);
				holder.flag_image.setVisibility(View.GONE);
			}
			
		}
		return convertView;
	}
	
	/**
	 * Returns null when the file cannot be opened or read.
	 */
	public Bitmap get_local_bitmap(String url)
	{
		Bitmap bitmap = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(url);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return bitmap;
		}
		try {
			// The stream stays open only for the decode; the finally block closes it whether the
			// decode returns a bitmap, returns null or throws IOException.
			bitmap = BitmapFactory.decodeFileDescriptor(in.getFD());
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	/**
	 * Keeps the three child views of a cell so a recycled cell skips findViewById.
	 */
	public class Holder
	{
		ImageView cover;
		ImageView check;
		ImageView flag_image;
	}
}
