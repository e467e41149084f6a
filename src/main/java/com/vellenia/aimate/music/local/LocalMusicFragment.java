/*
 * Lists the phone's music from the shared JL media player, plays a tapped track and highlights the
 * track that is playing. onCreateView builds the adapter from the player's phone music list and
 * registers a list observer and a play-control listener. onActivityCreated highlights the current
 * track and registers a player callback. onDestroyView unregisters all three. List changes replace
 * the adapter data, and mode or track changes refresh the highlight.
 */
package com.vellenia.aimate.music.local;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jieli.audio.media_player.JL_MediaPlayer;
import com.jieli.audio.media_player.JL_MediaPlayerCallback;
import com.jieli.audio.media_player.Music;
import com.jieli.audio.media_player.MusicObserver;
import com.jieli.component.base.Jl_BaseFragment;
import com.jieli.component.ui.CommonDecoration;
import com.vellenia.aimate.R;
import com.vellenia.aimate.ai.AiManager;
import com.vellenia.aimate.bluetooth.BluetoothClient;
import com.vellenia.aimate.playcontroller.PlayControlCallback;
import com.vellenia.aimate.playcontroller.PlayControlImpl;
import com.vellenia.aimate.ui.adapter.MusicAdapter;
import com.vellenia.aimate.utils.JL_MediaPlayerServiceManager;

import java.util.List;

/**
 * 本地音乐
 */
public class LocalMusicFragment extends Jl_BaseFragment {
    private RecyclerView mRecyclerView;
    private MusicAdapter mMusicAdapter;


    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, container, false);

        // The adapter starts with the phone list as it is now; later changes arrive through
        // musicObserver.
        mMusicAdapter = new MusicAdapter(getContext(), JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getPhoneMusicList());
        mRecyclerView = view.findViewById(R.id.local_music_rc);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        int color = getResources().getColor(R.color.rc_decoration);
        mRecyclerView.addItemDecoration(new CommonDecoration(getContext(), 0, color, 1));
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mMusicAdapter);
        mMusicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (null != mMusicAdapter ) {
                    JL_MediaPlayer player = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer();
                     // This is a reference check: the player is switched to the phone list only
                     // when it holds a different list object. The tapped position then indexes the
                     // same list the adapter shows.
                     if (player.getData() != player.getPhoneMusicList()){
                        player.setData(player.getPhoneMusicList());
                    }
                    // On a connected device not using the St SDK, any TTS and speech recognition
                    // still running are stopped before music starts.
                    if (BluetoothClient.getInstance().isConnected() && !BluetoothClient.getInstance().getDeviceInfo().isStSdk()) {
                        if (AiManager.getInstance().getSpeechAiHandler() != null) {
                            AiManager.getInstance().getSpeechAiHandler().stopTts();
                            AiManager.getInstance().getSpeechAiHandler().cancelAsr();
                        }
                    }
                    // Highlights the tapped track at once instead of waiting for onMusicChanged.
                    mMusicAdapter.setSelectedMusic(mMusicAdapter.getData().get(position).getId());
                    // The adapter position is used directly as the index into the player's data,
                    // so both must hold the same tracks in the same order.
                    player.play(position);
                }
            }
        });


        //注册回调
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicObserver(musicObserver);
        // Registered together with the view and removed in onDestroyView.
        PlayControlImpl.getInstance().registerPlayControlListener(playControlCallback);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because refleshSelectedMusic uses mMusicAdapter, which onCreateView has
        // created by this point.
        refleshSelectedMusic();
        // Registered here but unregistered in onDestroyView, like the other two listeners.
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().registerMusicPlayerCallback(jl_mediaPlayerCallback);
    }


    @Override
    public void onDestroyView() {
        // Unregistered so mode, track and list changes no longer refresh a destroyed view.
        PlayControlImpl.getInstance().unregisterPlayControlListener(playControlCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicPlayerCallback(jl_mediaPlayerCallback);
        JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().unregisterMusicObserver(musicObserver);

        super.onDestroyView();
    }

    /**
     * 音乐列表变化监听 刷新数据
     */
    private MusicObserver musicObserver = new MusicObserver() {
        @Override
        public void onChange(List<Music> datas) {
            if (mMusicAdapter != null) {
                // Replaces the whole list, so the adapter's positions again match the observed
                // data.
                mMusicAdapter.setNewData(datas);
            }
        }
    };

    private PlayControlCallback playControlCallback = new PlayControlCallback() {
        @Override
        public void onModeChange(int mode) {
            // A mode change can change what is playing, so the highlight is recomputed.
            refleshSelectedMusic();
        }
    };
    private JL_MediaPlayerCallback jl_mediaPlayerCallback = new JL_MediaPlayerCallback() {
        @Override
        public void onMusicChanged(Music music) {
            super.onMusicChanged(music);
            refleshSelectedMusic();
        }
    };



    /**
     * Highlights the player's current track by id. When nothing is playing, the previous highlight
     * is left unchanged. It expects the adapter to exist already.
     */
    public void refleshSelectedMusic() {
        Music currentPlayMusic = JL_MediaPlayerServiceManager.getInstance().getJl_mediaPlayer().getCurrentPlayMusic();
        if (null != currentPlayMusic) {
            mMusicAdapter.setSelectedMusic(currentPlayMusic.getId());
        }

    }

}
