// Stand-in for the audio library's MusicObserver: told when the phone music list has been (re)scanned.
package com.jieli.audio.media_player;

import java.util.List;

public interface MusicObserver {
    void onChange(List<Music> musics);
}
