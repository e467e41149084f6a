/*
 * Renders a conversation history of SpeechRecord rows in three layouts chosen by item type: plain
 * text, text with an optional logo, and a collapsible music list with a header for the current
 * track. Music rows are wired to the shared JL_MediaPlayer from JL_MediaPlayerServiceManager.
 * Tapping a track hands the row's list to the player and plays it, and the player's play and pause
 * callbacks rebind the whole list so highlights and the spinning cover follow playback. Records
 * are added at the front in batches, or at the end one at a time with a scroll to the newest row.
 */
package com.vellenia.aimate.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.component.Logcat;
import com.jieli.component.utils.HandlerManager;
import com.jieli.component.utils.ValueUtil;
import com.vellenia.aimate.R;
import com.vellenia.aimate.bean.SpeechRecord;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 默认语音记录适配器
 */
public class DefaultSpeechRecordAdapter extends BaseMultiItemQuickAdapter<SpeechRecord, BaseViewHolder> {
    private String tag = getClass().getSimpleName();

    /**
     * Shared player fetched once in initData and used both for playback and for callback
     * registration.
     */
    private JL_MediaPlayer mediaPlayer;
    private Drawable baikeLogo;
    /**
     * Glide options shared by every header cover: the default cover serves as placeholder and on
     * error, and images are cropped to a circle.
     */
    private RequestOptions options = new RequestOptions();



    public DefaultSpeechRecordAdapter(Context context, List<SpeechRecord> data) {
        super(data);
        mContext = context;
        // These ints are the values convert switches on: 1 is text with logo, 2 is the music list,
        // and 0 or any other type falls to the plain-text branch.
        addItemType(0, R.layout.item_default_record_one);
        addItemType(1, R.layout.item_default_record_two);
        addItemType(2, R.layout.item_default_record_three);
        // Runs after mContext is set, since initData loads drawables from it.
        initData();
    }

    private void initData() {
        mediaPlayer = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
        baikeLogo = ContextCompat.getDrawable(mContext, R.mipmap.ic_baike_logo);
        // setCompoundDrawables draws with the drawable's own bounds, so without them the logo
        // under the text would have zero size.
        baikeLogo.setBounds(0, 0, baikeLogo.getIntrinsicWidth(), baikeLogo.getIntrinsicHeight());
        options.placeholder(R.mipmap.ic_default_speech_default_play_cover);
        options.error(R.mipmap.ic_default_speech_default_play_cover);
        options.circleCrop();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // While the list is on screen the shared player keeps this callback, so every play or
        // pause rebinds all rows of this adapter; a list taken off screen lets go of it.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mediaPlayer.registerMusicPlayerCallback(mJl_mediaPlayerCallback);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mediaPlayer.unregisterMusicPlayerCallback(mJl_mediaPlayerCallback);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, SpeechRecord item) {
        switch (helper.getItemViewType()) {
            case 1:
                if (item != null) {
                    helper.setText(R.id.item_default_record_tv, item.getText());
                    TextView contentTv = helper.getView(R.id.item_default_record_tv);
                    ImageView logoIv = helper.getView(R.id.item_default_record_logo);
                    // When shown, the logo appears both as a drawable below the text and as a
                    // separate image view; both are cleared otherwise so a recycled row does not
                    // keep them.
                    if (item.isShowLogo()) {
                        contentTv.setCompoundDrawables(null, null, null, baikeLogo);
                        logoIv.setVisibility(View.VISIBLE);
                    } else {
                        contentTv.setCompoundDrawables(null, null, null, null);
                        logoIv.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                // A record without a music list leaves the row's views as they were.
                if (item.getMusicList() == null)
                    return;
                boolean hasSelected = false;
                LinearLayout musicListContentLayout = helper.getView(R.id.rc_msg_track_info);
                Button expanBtn = helper.getView(R.id.btn_expan_track);
                // The expanded state is stored on the record, so it survives recycling and
                // rebinding.
                expanBtn.setText(item.isExpand() ? "收起" : "展开");
                helper.setVisible(R.id.view_default_speech_line_1, item.isExpand());
                expanBtn.setVisibility(item.getMusicList().size() > 0 ? View.VISIBLE : View.GONE);
                // Toggling updates only this holder's views in place instead of rebinding the row.
                expanBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.setExpand(!item.isExpand());
                        expanBtn.setText(item.isExpand() ? "收起" : "展开");
                        helper.setVisible(R.id.view_default_speech_line_1, item.isExpand());
                        musicListContentLayout.setVisibility(item.isExpand() ? View.VISIBLE : View.GONE);
                    }
                });
                // The holder may be recycled, so old track rows are removed before the list is
                // rebuilt from the record.
                musicListContentLayout.removeAllViews();
                musicListContentLayout.setVisibility(item.isExpand() ? View.VISIBLE : View.GONE);
                // Fetched once per bind; a track counts as playing only when its id matches and
                // the current track's getLocal() is nonzero.
                Music currentPlayMusic = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
                for (int i = 0; i < item.getMusicList().size(); i++) {
                    final int pos = i;
                    final Music musicItem = item.getMusicList().get(i);
                    TextView textView = createMusicItemView(musicItem, i);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player gets this record's whole list so pos indexes into it; the
                            // clicked row takes the selected colour after the others are reset,
                            // and the index is stored on the record for later binds.
                            mediaPlayer.setData(item.getMusicList());
                            resetTextViewSelected(musicListContentLayout);
                            textView.setTextColor(SkinCompatResources.getColor(mContext, R.color.item_selected_color));
                            mediaPlayer.play(pos);
                            item.setSelectMusicIndex(pos);
                            // The player's play or pause callback later rebinds all rows, which
                            // repeats this header update from the player's state.
                            initMusicListHeader(helper, musicItem, mediaPlayer.isPlaying());
                        }
                    });
                    if (currentPlayMusic != null && currentPlayMusic.getLocal() != 0 && currentPlayMusic.getId() == musicItem.getId()) {
                        hasSelected = true;
                        textView.setTextColor(SkinCompatResources.getColor(mContext, R.color.item_selected_color));
                        item.setSelectMusicIndex(i);
                        initMusicListHeader(helper, musicItem, mediaPlayer.isPlaying());
                    }
                    musicListContentLayout.addView(textView);
                }
                // When the playing track is not in this list, the header uses the record's stored
                // index with the cover still; an index out of range leaves the header untouched.
                if (!hasSelected && item.getSelectMusicIndex() >= 0
                        && item.getSelectMusicIndex() < item.getMusicList().size()) {
                    initMusicListHeader(helper, item.getMusicList().get(item.getSelectMusicIndex()), false);
                }
                break;
            default:
                if (item != null) {
                    helper.setText(R.id.item_default_record_tv, item.getText());
                }
                break;
        }
    }

    /**
     * Fills the header with title and artist, using fallback text when either is empty, and marks
     * the title selected while playing.
     */
    private void initMusicListHeader(BaseViewHolder baseViewHolder, Music musicItem, boolean isPlay) {
        String musicName = TextUtils.isEmpty(musicItem.getTitle()) ? "未知" : musicItem.getTitle();
        baseViewHolder.setText(R.id.tv_default_current_play_artist, TextUtils.isEmpty(musicItem.getArtist()) ? "未知艺术家" : musicItem.getArtist());
        baseViewHolder.setText(R.id.tv_default_current_play_name, musicName);
        baseViewHolder.getView(R.id.tv_default_current_play_name).setSelected(isPlay);
        ImageView coverView = baseViewHolder.getView(R.id.iv_default_current_play_cover);
        // The default cover resource is loaded when the track's url is empty; otherwise its cover
        // url is loaded with the shared options.
        Glide.with(mContext).load(TextUtils.isEmpty(musicItem.getUrl()) ? (Object) R.mipmap.ic_default_speech_default_play_cover : (Object) musicItem.getCoverUrl()).apply(options).into(coverView);
        // While playing, the cover turns once every 8000 ms around its centre, endlessly and at
        // even speed; an existing animation that has not begun is started rather than replaced.
        // When not playing, any attached animation is cancelled.
        if (isPlay) {
            if (coverView.getAnimation() == null) {
                RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(8000);
                animation.setInterpolator(new LinearInterpolator());
                coverView.startAnimation(animation);
            } else {
                if (!coverView.getAnimation().hasStarted()) {
                    coverView.getAnimation().start();
                }
            }
        } else {
            if (coverView.getAnimation() != null) {
                coverView.getAnimation().cancel();
            }
        }
    }

    private TextView createMusicItemView(Music musicItem, int index) {
        TextView textView = new TextView(mContext);
        // Rows are numbered from one, so index 0 with title A reads "1. A"; a long title stays on
        // one line and ends in an ellipsis.
        textView.setText((index + 1) + ". " + musicItem.getTitle());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // 6 dp of padding on top, right and bottom, and none on the left.
        int padding = ValueUtil.dp2px(mContext, 6);
        textView.setPadding(0, padding, padding, padding);
        textView.setTextColor(mContext.getResources().getColor(R.color.text_default_speech_robot));
        return textView;
    }


    /**
     * Puts every text child of the track list back to the default colour before one is
     * highlighted.
     */
    private void resetTextViewSelected(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof TextView) {
                ((TextView) viewGroup.getChildAt(i)).setTextColor(mContext.getResources().getColor(R.color.text_default_speech_robot));
            }
        }
    }

    @Override
    public void setNewData(@Nullable List<SpeechRecord> data) {
        // When the last record is a music list, every record is collapsed before the list reaches
        // the base class; a null or empty list is passed on unchanged.
        if (data != null && data.size() >= 1) {
            boolean haveMusic = data.get(data.size() - 1).getType() == 2;
            if (haveMusic) {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setExpand(false);
                }
            }
        }
        super.setNewData(data);
    }

    public void addDataOnStart(final List<SpeechRecord> data) {
        if (data == null || data.size() < 1) return;
        // Prepends in place; for example, three older records push the existing rows down by
        // three, and positions 0 to 2 are then reported as inserted through the main handler.
        getData().addAll(0, data);
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyItemRangeInserted(0, data.size());
            }
        });
    }

    public void addDataOnEnd(final SpeechRecord data) {
        if (data == null) return;
        // Appends, refreshes every row, and then posts the scroll so it runs after the refresh.
        getData().add(getData().size(),data);
        notifyDataSetChanged();
        HandlerManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The target counts footers: with 5 records and 1 footer it scrolls to adapter
                // position 5.
                getRecyclerView().scrollToPosition(getData().size() - 1 + getFooterLayoutCount());
            }
        });
    }

    /**
     * Both callbacks rebind every row, so track highlights and the header's cover animation are
     * recomputed from the player's current state.
     */
    private JL_MediaPlayerCallback mJl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicPlay() {
            super.onMusicPlay();
            notifyDataSetChanged();
            // Logs the name of the calling thread.
            Logcat.e(tag, "------------onMusicPlay--------------" + Thread.currentThread().getName());
        }

        @Override
        public void onMusicPause() {
            super.onMusicPause();
            notifyDataSetChanged();
            Logcat.e(tag, "------------onMusicPause--------------" + Thread.currentThread().getName());
        }
    };
}
