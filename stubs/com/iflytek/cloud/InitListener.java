// Stand-in for the iFlytek SDK's engine init callback: code 0 = ready.
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
