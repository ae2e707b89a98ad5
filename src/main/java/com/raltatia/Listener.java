package com.raltatia;

public interface Listener {
    void onStart();

    void onStop();
}
