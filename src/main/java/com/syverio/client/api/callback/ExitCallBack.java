package com.syverio.client.api.callback;

/**
 * Answer of a channel to exit: either it has no exit dialog of its own, so the game shows one,
 * or the player confirmed the channel's dialog and the game should exit now.
 */
public interface ExitCallBack {

    void onNoChannelExiter();

    void doExit();
}
