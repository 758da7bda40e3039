/*
 * Plays a local video file in one view and copies its frames onto a second surface, so the same
 * picture shows in two places. onResume starts playback when the file exists. Once the player is
 * prepared, it is stored and the second surface is shown, and creating that surface starts a timer
 * that scales the player's current frame onto it every 42 ms. Destroying the surface, as happens
 * when onPause hides it with GONE, cancels the timer and recycles the last frame. The timer thread
 * and the UI thread share the player, the canvas and the frame.
 */
package com.prirotro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VrAvtivity extends BaseActivity {

    public static final String VIDEO_URL = null;
    private VideoView video1;
    private SurfaceView video2;
    String path = null;

    MediaPlayer media;
    private Timer  mTimer;
    private TimerTask mTimerTask;

    private int screenHeight;
    private int screenWidth;

    /**
     * Holds a locked canvas only between lockCanvas and unlockCanvasAndPost, or after a tick
     * throws between them, in which case the next tick draws on it instead of locking again.
     */
    private Canvas surfaceCanvas = null;
    /**
     * Last frame copied from the player; written on the timer thread and recycled by stopVideo.
     */
    private Bitmap currentFrame;
    private Bitmap cachedBitmap = null;

    File video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr);
        getScreenSize();

        video1 = (VideoView) findViewById(R.id.video1);
        video2 = (SurfaceView) findViewById(R.id.video2);


        View gr1 = findViewById(R.id.gr1);
        View gr2 = findViewById(R.id.gr2);

        // screenWidth and screenHeight are filled by getScreenSize above; called after these
        // lines, both would still be 0.
        gr1.getLayoutParams().width = screenWidth / 2;
        // Each view gets half of each screen dimension: a 1920x1080 screen gives 960x540 to both
        // gr1 and gr2.
        gr1.getLayoutParams().height = screenHeight / 2;
        gr2.getLayoutParams().width = screenWidth / 2;
        gr2.getLayoutParams().height = screenHeight / 2;

        path = getIntent().getStringExtra("video_path");
        // If the intent has no "video_path" extra, path is null and the File constructor throws
        // NullPointerException, ending onCreate.
        video = new File(path);

        setSurface();
    }


    public void getScreenSize() {
        this.screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //得到屏幕的宽高
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }


    private void setSurface() {
        // Ties drawing to the surface's lifetime: ticks start only once there is a surface to
        // lock, and they stop when it is destroyed.
        video2.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                draw3d();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                stopVideo();
            }
        });
    }

    private void draw3d(){
        // A new Timer is made each time the surface is created; stopVideo cancels and clears it
        // when the surface goes.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public synchronized void run() {
                try {
                    if (surfaceCanvas == null)
                        surfaceCanvas = video2.getHolder().lockCanvas(null);
                    // Until onPrepared stores media, getCurrentFrame throws NullPointerException
                    // here; the catch prints it and the timer keeps ticking.
                    if (surfaceCanvas != null) {

                        //把当前帧缩放到整个SurfaceView上绘制
                        currentFrame = media.getCurrentFrame();
                        Rect sourRect = new Rect(0, 0, currentFrame.getWidth(),
                                currentFrame.getHeight());
                        // Source covers the whole frame and destination the whole canvas, so the
                        // frame is stretched to fit, e.g. 640x360 drawn onto 1280x720 doubles both
                        // sides.
                        Rect dst = new Rect(0, 0, surfaceCanvas.getWidth(),
                                surfaceCanvas.getHeight());

                        surfaceCanvas.drawBitmap(currentFrame,sourRect,dst, null);


                        video2.getHolder().unlockCanvasAndPost(surfaceCanvas);
                        // Clearing the field makes the next tick lock a fresh canvas, since a
                        // posted canvas can't be drawn on again.
                        surfaceCanvas = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A 42 ms period gives about 1000 / 42 ≈ 24 frames per second; the delay of 0 draws the
        // first frame at once.
        mTimer.schedule(mTimerTask, 0, 42);  //每隔42毫秒 绘制一帧
    }

    /**
     * Re-encodes the bitmap as lossless PNG, then decodes it with inSampleSize 2 and RGB_565,
     * giving half the width and height at 2 bytes per pixel, e.g. 1280x720 becomes 640x360.
     */
    private Bitmap setConfig(Bitmap bitmap) {
        ByteArrayOutputStream dataByte = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, dataByte);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(dataByte.toByteArray(), 0, dataByte.size(), opts);
    }


    /**
     * The timer is cancelled before the frame is recycled so that no later tick draws the recycled
     * bitmap; cancel does not stop a tick that is already drawing, so its lock is waited for.
     */
    private void stopVideo(){
        if (mTimer !=null){
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask!=null){
            mTimerTask.cancel();
            synchronized (mTimerTask) {
                mTimerTask = null;
            }
        }
        if (currentFrame != null) {
            currentFrame.recycle();
        }
    }

    private void playVideo() {
        video1.setVideoPath(path);
        video1.requestFocus();
        video1.setMediaController(new MediaController(this));
        video1.setVideoLayout(2, 0);

        // The player object is only handed over once prepared, so media is set here, and making
        // video2 visible lets its surface exist for the frame timer.
        video1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                video1.start();
                media = mp;
                video2.setVisibility(View.VISIBLE);
            }
        });

        // At the end of playback the copy surface is hidden and the activity closes.
        video1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                video2.setVisibility(View.INVISIBLE);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is set up again on every resume, and only if the file exists; otherwise nothing
        // plays and media stays null.
        if (video.exists()) {
            playVideo();
        }
    }

    @Override
    protected void onPause() {
        video1.pause();
        // Setting video2 to GONE releases its surface, so surfaceDestroyed runs stopVideo and
        // frame copying stops while paused.
        video2.setVisibility(View.GONE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
