package com.obrazo.sdk.youtube.player;

public enum PlaybackQuality {
    UNKNOWN, SMALL, MEDIUM, LARGE, HD720, HD1080, HIGH_RES, DEFAULT, HTML_5_PLAYER
}
