package com.obrazo.sdk.youtube.player;

public enum PlayerApi {
    CAPTIONS, PLAYER
}
