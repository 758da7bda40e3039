/*
 * Shows saved videos or photos as a swipeable full-screen pager. The boolean extra VIDEO_OR_PHOTO
 * picks the mode, and video is used when it is absent. Paging starts at the index given by
 * EXTRA_IMAGE_INDEX. ImagePagerAdapter inflates one page per entry of the list picked in onCreate,
 * while pageChangListener keeps currentposition and videoabspath in step with the visible page.
 * The trash icon opens a confirm dialog whose Yes button runs deletelistener, which deletes the
 * files, drops the entry and rebuilds the adapter. Tapping an image slides the top and bottom bars
 * out or back in.
 */
package com.zenvevan.filemaneger;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.prirotro.BaseActivity;
import com.prirotro.MyVideoPlayer;
import com.prirotro.MyVideoPlayer3d;
import com.prirotro.PotoFilesActivity;
import com.prirotro.PotoFilesActivity.SnapshotClass;
import com.prirotro.R;
import com.prirotro.RecordFilesActivity;
import com.prirotro.RecordFilesActivity.RecrdFilesClass;
import com.prirotro.VrAvtivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"InflateParams", "CutPasteId", "ClickableViewAccessibility"})
public class ImagePagerActivity extends BaseActivity {
	private HackyViewPager mPager;
	private ImagePagerAdapter mAdapter;
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String VIDEO_OR_PHOTO = "modechose";
	// Index of the page on screen; deletelistener removes the entry at this index, so it must
	// follow every page change.
	private int currentposition;
	// When true, the next onPageScrolled call records its position as the current page; set in
	// onCreate and after a delete that lands on page 0.
	private boolean firstScrolled;
	// True for video mode, false for photo mode; the listeners and the adapter branch on it.
	private boolean modechose;
	private ImageView hackdelete;
	private List<RecordFilesActivity.RecrdFilesClass> videoList = new ArrayList<RecrdFilesClass>();
	private List<PotoFilesActivity.SnapshotClass> photoList = new ArrayList<SnapshotClass>();
	// Replaced on every findHackyView call, so it refers to the views of the page inflated most
	// recently.
	private HackyHolder holder;
	private LayoutInflater inflater;
	private View hackyview = null;
	private View mTopView;
	private View mBottomView;
	private Intent intent;
	// Video path of the current page, read by videoClickListener when the play icon is tapped.
	private String videoabspath;

	/*
	 * 删除/图片监听器
	 */
	private DialogInterface.OnClickListener deletelistener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (modechose == true) {
				if (videoList.size() == 1) {// 如果只有一条,就把当前变成第一个
					currentposition = 0;
				}
				RecrdFilesClass scanimg = videoList.get(currentposition);
				if (scanimg.video_url != null) {
					File videofile = new File(scanimg.video_url);
					if (videofile.exists() && !videofile.delete()) {
						return;
					}
				}
				// The cover's delete result is not checked, so a cover left on disk does not stop
				// the entry from being removed.
				if (scanimg.cover_url != null) {
					File coverfile = new File(scanimg.cover_url);
					if (coverfile.exists()) {
						coverfile.delete();
					}
				}
				// A clip that could not be deleted keeps its entry (the return above), so the list
				// still matches the files on disk.
				videoList.remove(currentposition);
				// Removing the only entry closes the viewer; otherwise the pager is rebuilt from
				// the shorter list.
				if (videoList.size() == 0) {
					finish();
				} else {
					// A new adapter makes the pager redraw all pages; setAdapter starts again from
					// page 0, which is why the branch below either re-arms firstScrolled or moves
					// back to currentposition.
					mAdapter = new ImagePagerAdapter(videoList);
					mPager.setAdapter(mAdapter);
					// Example: deleting index 2 of 5 leaves 4 entries, and setCurrentItem(2) shows
					// the entry that used to be index 3; deleting index 0 stays on page 0 and lets
					// onPageScrolled record it.
					if (currentposition == 0 || videoList.size() == 1) {
						firstScrolled = true;
						mPager.setOnPageChangeListener(pageChangListener);
					} else {
						mPager.setCurrentItem(currentposition);
					}
				}
			} else {
				// Photo mode follows the video branch, but each entry has a single file.
				if (photoList.size() == 1) {
					currentposition = 0;
				}
				SnapshotClass scanimg = photoList.get(currentposition);
				if (scanimg.url != null) {
					File coverfile = new File(scanimg.url);
					if (coverfile.exists() && !coverfile.delete()) {
						return;
					}
				}
				photoList.remove(currentposition);
				if (photoList.size() == 0) {
					finish();
				} else {
					mAdapter = new ImagePagerAdapter(photoList,null);
					mPager.setAdapter(mAdapter);
					if (currentposition == 0 || photoList.size() == 1) {
						firstScrolled = true;
						mPager.setOnPageChangeListener(pageChangListener);
					} else {
						mPager.setCurrentItem(currentposition);
					}
				}
			}
		}
	};

	/*
	 * 显示翻页/显示视频插写/自定义
	 */
	private ViewPager.OnPageChangeListener pageChangListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			currentposition = position;
			// In video mode the path the play icon opens is also refreshed.
			if (modechose == true) {
				int index = position;
				if (position > videoList.size()) {
					index = videoList.size();
				}
				videoabspath = videoList.get(index).video_url;
				if (videoabspath != null) {
					holder.videoIcon.setOnClickListener(videoClickListener);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (firstScrolled == true) { // 进来时先翻一页
				// Handles the starting page, such as page 0 after a delete, which may get no
				// onPageSelected call; later scrolls are ignored until the flag is set again.
				firstScrolled = false;
				currentposition = position;
				if (modechose == true) {
					videoabspath = videoList.get(position).video_url;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private View.OnClickListener videoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With the 3D switch on, the player is picked by file extension: .avi opens
			// VrAvtivity, while .3gp and .mp4 open MyVideoPlayer3d. With the switch off, every
			// file opens MyVideoPlayer.
			if (RecordFilesActivity.d3switch == true) {
				if (videoabspath.endsWith(".avi") == true) {
					intent = new Intent(ImagePagerActivity.this,
							VrAvtivity.class);
				} else if (videoabspath.endsWith(".3gp") == true) {
					intent = new Intent(ImagePagerActivity.this,
							MyVideoPlayer3d.class);
				} else if (videoabspath.endsWith(".mp4") == true) {
					intent = new Intent(ImagePagerActivity.this,
							MyVideoPlayer3d.class);
				}
			} else {
				intent = new Intent(ImagePagerActivity.this,
						MyVideoPlayer.class);
			}
			// The chosen player receives the path under the key video_path.
			intent.putExtra("video_path", videoabspath);
			startActivity(intent);
		}
	};

	/**
	 * 删除监听类
	 */
	class DelectListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Only the Yes button, placed in the negative slot, runs deletelistener; No has no
			// listener and just closes the dialog.
			AlertDialog.Builder builderdel = new AlertDialog.Builder(ImagePagerActivity.this);
			if (modechose == true) {
				builderdel.setTitle("Are you sure to delete this video?");
			} else {
				builderdel.setTitle("Are you sure to delete this picture?");
			}
			builderdel.setNegativeButton("Yes", deletelistener);
			builderdel.setPositiveButton("No", null);
			builderdel.create().show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		mPager = (HackyViewPager) findViewById(R.id.pager);
		hackdelete = (ImageView) findViewById(R.id.hackdelete);
		mTopView = findViewById(R.id.hackytitle);
		mBottomView = findViewById(R.id.hackybottom);
		findHackyView();
		// Defaults to video mode when the extra is missing.
		modechose = getIntent().getBooleanExtra(VIDEO_OR_PHOTO, true);
		Log.e("viewpager", "list.size" + RecordFilesActivity.record_files_list);
		firstScrolled = true;
		if (modechose == true) {
			// The other activity's list is used directly rather than copied, so deletions here
			// also shrink RecordFilesActivity.record_files_list.
			videoList = RecordFilesActivity.record_files_list;
			mAdapter = new ImagePagerAdapter(videoList);
		} else {
			// The same sharing applies here: deletions change PotoFilesActivity.snapshot_list.
			photoList = PotoFilesActivity.snapshot_list;
			mAdapter = new ImagePagerAdapter(photoList,this);
			Log.e("page", "size" + photoList.size());
		}
		mPager.setAdapter(mAdapter);
		// The listener is registered before setCurrentItem, so the jump to pagerPosition can
		// update currentposition and the video path; for position 0, firstScrolled covers that
		// instead.
		mPager.setOnPageChangeListener(pageChangListener);
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mPager.setCurrentItem(pagerPosition); // 去第(int)(position)项
		hackdelete.setOnClickListener(new DelectListener()); // 垃圾桶设置监听器
	}

	// Click handler for the screen's buttons; only R.id.hackyback acts, and it closes the viewer.
	public void onHackyClick(View view) {
		switch (view.getId()) {
		case R.id.hackyback:
			finish();// 返回
			break;
		default:
			break;
		}
	}

	/**
	 * 建立视图层
	 */
	@SuppressLint("InflateParams")
	private void findHackyView() {
		// Inflates a new page view and stores its photo and play-icon views in a new holder tagged
		// on that view.
		holder = new HackyHolder();
		inflater = LayoutInflater.from(this);
		// 加载同一个布局页(hackyView是一个相关UI界面的大集合)
		hackyview = inflater.inflate(R.layout.image_detail_hackypagerview, null);
		// 建立自定义视图,使用hackyview.findViewById(R.id.photoview)需要使用hackyview加载的地址(里面有这id)
		holder.photo = (PhotoView) hackyview.findViewById(R.id.photoview);
		holder.videoIcon = (ImageView) hackyview.findViewById(R.id.hackyvideoicon);
		// 绑定为装备界面数据，要的时候拿出来
		hackyview.setTag(holder);
	}

	/**
	 * 图片适配类
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		
		public Context context;
		/**
		 * Only one of videoFiles and photoFiles is filled, and modechose picks which one the adapter
		 * reads.
		 */
		public List<RecrdFilesClass> videoFiles = new ArrayList<RecrdFilesClass>();
		public List<SnapshotClass> photoFiles = new ArrayList<SnapshotClass>();
		
		public ImagePagerAdapter(List<RecrdFilesClass> videoList) {
			videoFiles = videoList;
		}
		
		public ImagePagerAdapter(List<SnapshotClass> photoList,Context context) {
			photoFiles = photoList;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The photo branch tests videoFiles for null but returns the size of photoFiles.
			if (modechose == true) {
				return videoFiles == null ? 0 : videoFiles
						.size();
			} else {
				return videoFiles == null ? 0 : photoFiles
						.size();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check
			// matches each view to its key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are inflated anew for every position, so a destroyed page only needs to be
			// detached.
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets its own inflated view, and holder refers to this page while it is
			// being filled.
			findHackyView();
			if (modechose == true) {
				RecrdFilesClass scanImage = videoFiles.get(position);
				String videopath = scanImage.video_url;
				Log.e("viewpager", "video_url" + videopath);
				String photopath = scanImage.cover_url;
				Log.e("viewpager", "photopath" + videopath);
				if (photopath != null) {
					Uri photouri = Uri.parse(photopath);
					holder.photo.setImageURI(photouri);
				}
				// The play icon shows only for entries that have a video path.
				if (videopath == null) {
					holder.videoIcon.setVisibility(View.GONE);
				} else {
					holder.videoIcon.setVisibility(View.VISIBLE);
					holder.videoIcon.setOnClickListener(videoClickListener);
				}
			} else {
				holder.videoIcon.setVisibility(View.GONE);
				SnapshotClass scanImage2 = photoFiles.get(position);
				String photopath2 = scanImage2.url;
				if (photopath2 != null) {
					Uri photouri2 = Uri.parse(photopath2);
					holder.photo.setImageURI(photouri2);
				}
			}
			// Tapping the image toggles the top and bottom bars.
			holder.photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					showOrHide();
				}
			});
			// The new view is attached and returned, and the same object serves as the page key.
			container.addView(hackyview);
			return hackyview;
		}

	}

	/*
	 * 私有holder,放视图
	 */
	private class HackyHolder {
		public PhotoView photo;
		public ImageView videoIcon;
	}

	// Empty listener, so the anonymous subclasses override only onAnimationEnd.
	private class AnimationImp implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	private void showOrHide() {
		// 隐藏清单上隐藏标题和真边框
		if (mTopView.getVisibility() == View.VISIBLE) {
			// Hiding clears any running animation and slides each bar out. A bar is set to GONE
			// only when its animation ends, so it stays drawn while it moves.
			mTopView.clearAnimation();
			Animation topAnimation = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_top);
			topAnimation.setAnimationListener(new AnimationImp() {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mTopView.setVisibility(View.GONE);
				}
			});
			mTopView.startAnimation(topAnimation);
			mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(this,
					R.anim.option_leave_from_bottom);
			bottomAnimation.setAnimationListener(new AnimationImp() {
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					mBottomView.setVisibility(View.GONE);
				}
			});
			mBottomView.startAnimation(bottomAnimation);
		} else {
			// Showing makes each bar visible first, so its slide-in animation is drawn.
			mTopView.setVisibility(View.VISIBLE);
			mTopView.clearAnimation();
			Animation topAnimation = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_top);
			mTopView.startAnimation(topAnimation);
			mBottomView.setVisibility(View.VISIBLE);
			mBottomView.clearAnimation();
			Animation bottomAnimation = AnimationUtils.loadAnimation(this,
					R.anim.option_entry_from_bottom);
			mBottomView.startAnimation(bottomAnimation);
		}
	}
}
