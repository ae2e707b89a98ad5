/*
 * A BufferingPlayer.PlayerListener that only keeps a reference to the player it was created for.
 */
package com.raltatia;

public final class ForwardingListener implements BufferingPlayer.PlayerListener {
    public final BufferingPlayer origin;

    public ForwardingListener(BufferingPlayer origin) {
        this.origin = origin;
    }

}
