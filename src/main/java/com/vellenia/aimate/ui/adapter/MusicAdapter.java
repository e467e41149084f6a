/*
 * Lists Music tracks and highlights the one whose id equals the stored selected id, but only while
 * PlayControlImpl reports mode 0. Callers move the highlight through either setSelectedMusic
 * overload, and each one rebinds every row. formatTime turns a duration in milliseconds into a
 * clock string.
 */
package com.vellenia.aimate.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.audio.media_player.Music;
import com.vellenia.aimate.R;
import com.vellenia.aimate.playcontroller.PlayControlImpl;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<Music, BaseViewHolder> {

    /**
     * Stays -1 until a track is chosen; compared with each item's id in convert.
     */
    private long selectMusicId = -1;
    private TextView tvTime;
    private OnLoveSelectListener onLoveSelectListener;
    public MusicAdapter(Context context, List<Music> data) {
        super(R.layout.item_default_music, data);
        mContext = context;
        setNewData(data);

    }

    public long getSelectMusicId() {
        return selectMusicId;
    }

    public void setOnLoveSelectListener(OnLoveSelectListener listener) {
        onLoveSelectListener = listener;
    }

    /**
     * Takes the id from the given Music, so any row carrying that id is highlighted on the rebind.
     */
    public void setSelectedMusic(Music music) {
        selectMusicId = music.getId();
        notifyDataSetChanged();
    }

    public void setSelectedMusic(long  musicId) {
        selectMusicId = musicId;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, final Music item) {
        if (viewHolder == null || item == null) return;
        int position = viewHolder.getLayoutPosition();

        ImageView bg = viewHolder.getView(R.id.music_state_iv);
        ImageView iv = viewHolder.getView(R.id.iv_play_status);

        TextView name = viewHolder.getView(R.id.tv_music_name);
        TextView artistTv = viewHolder.getView(R.id.tv_music_artist);
        TextView indexTv = viewHolder.getView(R.id.tv_music_num);
        TextView tvTime = viewHolder.getView(R.id.tv_music_time);
        //获取当前播放状态
        boolean selected = item.getId() == selectMusicId && (PlayControlImpl.getInstance().getMode() == 0);
        // Row text joins title and artist with a separator, e.g. "Song  一  Band"; the selected
        // flag lets the name view show its selected look.
        name.setText(item.getTitle() + "  一  " + item.getArtist());
        name.setSelected(selected);
    }


    /**
     * Casts the icon's drawable to AnimationDrawable, runs it for a selected row and stops it
     * otherwise; an icon without a drawable is left alone.
     */
    private void updateMusicIcPlayStatus(ImageView iv, boolean isSelected) {
        if (iv.getDrawable() != null) {
            AnimationDrawable drawable = (AnimationDrawable) iv.getDrawable();
            if (isSelected) {
                drawable.start();
            } else {
                drawable.stop();
            }
        }
    }

    /**
     * Converts milliseconds to HH:MM:SS and drops the hour part below one hour; zero or less gives
     * "00:00". E.g. 3,725,000 ms is 3725 s: hour 1 gives "01:", (3725 % 3600) / 60 = 2 gives
     * "02:", and 3725 % 60 = 5 gives "05", so the result is "01:02:05"; 59,000 ms gives "00:59".
     */
    static String formatTime(int duration) {
        if (duration <= 0) return "00:00";
        int minute, hour = 0;
        StringBuilder stringBuilder = new StringBuilder();
        duration = duration / 1000;

        if ((hour = duration / (60 * 60)) > 0) {
            stringBuilder.append(String.format("%02d", hour));
            stringBuilder.append(":");
        }
        // Minutes come from the remainder after whole hours, so 3725 s shows 02 minutes, not 62.
        if ((minute = duration / 60) > 0) {
            stringBuilder.append(String.format("%02d", ((duration % 3600) / 60)));
            stringBuilder.append(":");
        } else {
            stringBuilder.append("00:");
        }
        stringBuilder.append(String.format("%02d", duration % 60));
        return stringBuilder.toString();
    }

    /**
     * Callbacks for marking and unmarking a track; the listener is stored through
     * setOnLoveSelectListener.
     */
    public interface OnLoveSelectListener {
        void onSelected(Music music);
        void onUnelected(Music music);
    }


}
