/*
 * Callback contracts for passing results and player item-click and playback-end events.
 */
package com.jalnolia.masalci;

public interface CallBacks {
    void callbackObserver(Object resultObject);

    interface playerCallBack {

        void onItemClickOnItem(Integer id);

        void onPlayingEnd();
    }
}
