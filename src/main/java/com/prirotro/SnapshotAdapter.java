/*
 * Backs the snapshot grid with a list of PotoFilesActivity.SnapshotClass items, showing each
 * item's image file and a check mark. getView decodes the image on the calling thread, while
 * AsyncTask_Bitmap decodes in the background instead. A background load stores the bitmap on the
 * item and sets it on an ImageView held through a weak reference. task_num counts running loads,
 * capped at 30, and each item's load flag stops a second load for the same position;
 * recycleBitmapCaches cancels unfinished loads for a range of positions.
 */
package com.prirotro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SnapshotAdapter  extends BaseAdapter {
	public static Map<String,Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>(); 
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Replaced by setList; the caller then notifies the adapter so the grid redraws.
	 */
	private ArrayList<PotoFilesActivity.SnapshotClass> list = null;
	
	/**
	 * Number of background loads started and not yet finished or cancelled; raised in
	 * AsyncTask_Bitmap, lowered in onPostExecute and recycleBitmapCaches.
	 */
	private int  task_num = 0;
	public SnapshotAdapter(Context context,ArrayList<PotoFilesActivity.SnapshotClass>list)
	{
		
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public void setList(ArrayList<PotoFilesActivity.SnapshotClass> list){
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
		Bitmap bitmap;
		if(convertView == null) 
        {
			holder = new Holder();  
			convertView = inflater.inflate(R.layout.snapshot_view, null);
			holder.img = (ImageView) convertView.findViewById(R.id.snapshot_image);
			holder.check = (ImageView) convertView.findViewById(R.id.check_image);
			
			// Image path null hides the picture; a failed decode in a recycled view clears the
			// last item's bitmap.
			if(list.get(position).image != null)
			{
				holder.img.setVisibility(View.VISIBLE);
		 		bitmap = get_bitmap(list.get(position).image);
		 		if(bitmap != null)
		 			holder.img.setImageBitmap(bitmap);
			}
			else
			{
				holder.img.setVisibility(View.GONE);
			}
			holder.img.setTag(list.get(position).url);
			
			if(list.get(position).check)
			{
				holder.check.setVisibility(View.VISIBLE);
			}
			else {
				holder.check.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
        }else {
			holder = (Holder) convertView.getTag();
			if(list.get(position).image != null)
			{
				holder.img.setVisibility(View.VISIBLE);
		 		bitmap = get_bitmap(list.get(position).image);
		 		if(bitmap != null)
		 			holder.img.setImageBitmap(bitmap);
		 		else
		 			holder.img.setImageBitmap(null);
			}
			else
			{
				holder.img.setVisibility(View.GONE);
			}
			holder.img.setTag(list.get(position).url);
			if(list.get(position).check)
			{
				holder.check.setVisibility(View.VISIBLE);
			}
			else {
				holder.check.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Decodes on the calling thread; null for a null path or an unreadable file.
	 */
	public Bitmap get_bitmap(String path)
	{
		Bitmap bitmap = null;
		FileInputStream in = null;
		if(path != null)
		{
			
			try {
				in = new FileInputStream(path);
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				return bitmap;
			}
			try {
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
		}
		
		
		return bitmap;
	}
	
	/**
	 * Re-encodes the image as JPEG, lowering quality by 10 until the output is at most 29 KB by
	 * integer division, then decodes it back. Example: a 45 KB encode at 100 leads to encodes at
	 * 100, 90, 80 and so on until one is under 30 KB. The first retry repeats quality 100 because
	 * options drops only after compressing.
	 */
	private Bitmap compressImage(Bitmap image) 
	{
		Bitmap bitmap = null;
		if(image != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			while (baos.toByteArray().length / 1024 > 29) {
				baos.reset();
	
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
	
				options -= 10;
			}
	
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
	
			try {
				bitmap = BitmapFactory.decodeStream(isBm, null, null);
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
				System.out.println("-------------------out of memory----------------1");
			}
		}
		return bitmap;
	}
	public void async_task_cancel()
	{
	}
			/**
     * 异步加载图片
     */
    public void AsyncTask_Bitmap(int i,ImageView snapshotIamge) 
    {
    	// Starts a load only when fewer than 30 tasks are running and the item is not already
    	// loading; otherwise the call is dropped, not queued.
    	if (task_num < 30 && list.get(i).load == false)
    	{
    		list.get(i).load = true;
    		SetOBJ set_bitmap = new SetOBJ();
            set_bitmap.index = i;
            set_bitmap.url = list.get(i).image;
            // The task is stored on the item so recycleBitmapCaches can cancel it later.
            list.get(i).task = new _AsyncTask_Bitmap(snapshotIamge);
            set_bitmap.task = list.get(i).task;
            list.get(i).task.execute(set_bitmap);
            task_num++;
    	}
    }
    

	public class Holder 
	{
		ImageView img;
		ImageView check;
	}
	
	 
  	class _AsyncTask_Bitmap extends AsyncTask<SetOBJ, Void, GetOBJ> 
  	{
          // 使用弱引用来保存ImageView的引用，确保AsyncTask不会影响ImageView的垃圾收集
          private final WeakReference<ImageView> imageViewReference;
          
          public _AsyncTask_Bitmap(ImageView imageView) {
              imageViewReference = new WeakReference<ImageView>(imageView);
          }
  		@Override
  		protected GetOBJ doInBackground(SetOBJ... params) 
  		{
  			GetOBJ get_bitmap = new GetOBJ();
  			SetOBJ set_bitmap = params[0];
  			// The index travels with the result so onPostExecute can write back to the right list
  			// item.
  			get_bitmap.task = set_bitmap.task;
  			get_bitmap.index = set_bitmap.index;
  			
  			
  			try
  			{
  				get_bitmap.bitmap = get_bitmap(set_bitmap.url);
  			}
  			catch(Exception e)
  			{
  				e.printStackTrace();
  	            System.gc();
  			}
  			return get_bitmap;
  		}

  		@Override
  		protected void onPostExecute(GetOBJ result) 
  		{
  			// Runs on the UI thread, so task_num and the item fields change on one thread. A
  			// cancelled load discards its bitmap and frees the item's load flag so a later
  			// AsyncTask_Bitmap call can retry.
  			task_num--;
  			/** 判断此加载任务是否已被取消 */
  			if (isCancelled() == true)
  			{
  				if (result.bitmap != null && result.bitmap.isRecycled() == false)
  				{
  					result.bitmap.isRecycled();
  					result.bitmap = null;
  				}
  				
  				list.get(result.index).bitmap = null;//可能会异常
  				list.get(result.index).load = false;
  			}
  			else
  			{
  				list.get(result.index).bitmap = result.bitmap;//可能会异常
  				// The view is set only if it has not been garbage collected, the bitmap decoded,
  				// and the bitmap is not recycled.
  				if (imageViewReference != null && result.bitmap != null) {
  	                  final ImageView imageview = imageViewReference.get();
  	                  if (imageview != null)
  	                  {
  	                	  if (list.get(result.index).bitmap.isRecycled() == false)
  	                	  imageview.setImageBitmap(list.get(result.index).bitmap);
  	                  }
  				}
  	    		list.get(result.index).load = false;
  			}
  			
  		}
  		@Override
  		protected void onCancelled() 
  		{
  			cancel(true);
  			super.onCancelled();
  		}
  		
  	}//_AsyncTask_Bitmap
	
    /**
     * Input to a load: list position, image path and the task itself.
     */
    class SetOBJ
    {
    	_AsyncTask_Bitmap task;
    	public int index;
    	public String url;
    }
    
    /**
     * Result of a load, carrying the position back along with the decoded bitmap, or null.
     */
    class GetOBJ
    {
    	_AsyncTask_Bitmap task;
    	public int index;
    	public Bitmap bitmap;
    }
    
  	 /**
  	  * Covers positions from fromPosition inclusive to toPosition exclusive. Only items still
  	  * loading (bitmap null, load true) whose task is not cancelled get cancelled, and each such
  	  * cancel frees a slot in task_num.
  	  */
  	 public void recycleBitmapCaches(int fromPosition,int toPosition)
  	 {

  		 for(int i = fromPosition;i<toPosition;i++)
  		 {
  			 if( list.get(i).bitmap == null && list.get(i).load == true && !list.get(i).task.isCancelled())
  			 {
  				 list.get(i).task.cancel(true);
  	   			list.get(i).load = false;
	      		task_num--;
	                System.out.println(
	             		   "--------task position---------: ");
  			 }
  		}
  	 }
}
