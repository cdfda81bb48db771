/*
 * Builds the overlay in code: a cover image filling the frame, a title at the top left, a centred
 * play/pause label and a full-screen label at the bottom right, all in white text with 12 dp
 * padding. NiceVideoPlayer.setController links it back to the player. Clicks call the player's
 * start, pause and full-screen methods, and the player reports each play-state change through
 * onPlayStateChanged to update the labels.
 */
package com.elvidor.hfhp.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.squareup.picasso.Picasso;

/**
 * Controls laid over a NiceVideoPlayer: the cover image and title until playback starts, a
 * play/pause button and a full-screen toggle.
 */
public class NiceVideoPlayerController extends FrameLayout implements View.OnClickListener {
    private NiceVideoPlayer player;
    private ImageView image;
    private TextView title;
    private TextView play;
    private TextView full;

    public NiceVideoPlayerController(Context context) {
        super(context);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the text views added after it are drawn above the image.
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = newText(context, Gravity.TOP | Gravity.START);
        play = newText(context, Gravity.CENTER);
        play.setText("播放");
        full = newText(context, Gravity.BOTTOM | Gravity.END);
        full.setText("全屏");
        play.setOnClickListener(this);
        full.setOnClickListener(this);
    }

    private TextView newText(Context context, int gravity) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        // 12 dp converted to pixels, e.g. 36 px on a screen of density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * Loads the cover image shown before playback.
     */
    public void setImage(String url) {
        Picasso.with(getContext()).load(url).placeholder(R.drawable.item_img_def).error(R.drawable.item_img_def).into(image);
    }

    void onPlayStateChanged(boolean playing) {
        play.setText(playing ? "暂停" : "播放");
        // Cover and title are hidden once playback starts, and nothing in this class shows them
        // again, even after pause or completion.
        if (playing) {
            image.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before setController has linked a player are ignored.
        if (player == null) {
            return;
        }
        if (v == play) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        } else if (v == full) {
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else {
                player.enterFullScreen();
            }
            // The label is set from the player's state after the call, so it stays correct when
            // enterFullScreen declines, for example outside an Activity.
            full.setText(player.isFullScreen() ? "退出全屏" : "全屏");
        }
    }
}
