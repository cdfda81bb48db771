/*
 * Treats a VideoView and an optional controller as one unit that can be set up, played, paused,
 * released and moved to full screen. setUp stores the address and headers and marks the video
 * unopened. start registers the player with NiceVideoPlayerManager, which releases any other
 * current player; it opens the URI only on the first start after setUp or release, then reports
 * the play state to the controller. Full screen detaches the view and re-adds it to the activity's
 * content view, saving parent, index and layout params so exitFullScreen can put it back in the
 * same slot.
 */
package com.elvidor.hfhp.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * Video player view: a VideoView with a controller laid over it. The video is opened on the first
 * start(); full screen moves the view into the activity's content view and back.
 */
public class NiceVideoPlayer extends FrameLayout {
    private VideoView videoView;
    private NiceVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    /**
     * False until start() has handed the URI to the VideoView; setUp and release clear it, so the
     * next start reopens the video instead of resuming.
     */
    private boolean opened;
    private boolean fullScreen;
    /**
     * The place the view held before full screen, read by exitFullScreen to restore the same
     * position and size; it is set only while fullScreen is true.
     */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // At the end of the video the controller is told playback stopped, so its button reads
        // play again; the cover stays hidden, because onPlayStateChanged(false) does not show it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controller != null) {
                    controller.onPlayStateChanged(false);
                }
            }
        });
    }

    /**
     * @param url     the video's address
     * @param headers request headers for the video, or null
     */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        // Clearing opened makes the next start() load this url rather than continue the previously
        // opened one.
        opened = false;
    }

    public void setController(NiceVideoPlayerController controller) {
        // Only one controller is kept: the old one leaves the frame before the new one is added on
        // top of the VideoView.
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (url == null) {
            return;
        }
        // Registering before playing lets the manager release the previously current player first.
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        if (!opened) {
            videoView.setVideoURI(Uri.parse(url), headers);
            opened = true;
        }
        videoView.start();
        if (controller != null) {
            controller.onPlayStateChanged(true);
        }
    }

    public void pause() {
        videoView.pause();
        if (controller != null) {
            controller.onPlayStateChanged(false);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen() {
        // Does nothing when already in full screen, when the context is not an Activity and so has
        // no content view to reach, or when the view is not attached to a parent.
        if (fullScreen || !(getContext() instanceof Activity) || getParent() == null) {
            return;
        }
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        normalParent = (ViewGroup) getParent();
        // Index and params are read before removeView, because after removal the view has no index
        // in its old parent.
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullScreen = true;
    }

    /**
     * @return true if the player was in full screen and went back to its place
     */
    public boolean exitFullScreen() {
        if (!fullScreen) {
            return false;
        }
        ((ViewGroup) getParent()).removeView(this);
        // Re-inserted at the saved index with the saved params, so siblings keep their order and
        // the player gets its original size back.
        normalParent.addView(this, normalIndex, normalParams);
        fullScreen = false;
        return true;
    }

    /**
     * Stops playback and closes the video; the next start() opens it again.
     */
    public void release() {
        // Leaving full screen first puts the view back in its page before the video closes; on a
        // normal-size player this call just returns false.
        exitFullScreen();
        videoView.stopPlayback();
        opened = false;
        if (controller != null) {
            controller.onPlayStateChanged(false);
        }
    }
}
