// Stand-in for the Ximalaya open SDK's announcer (the track's narrator): nickname.
package com.ximalaya.ting.android.opensdk.model.album;

public class Announcer {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
