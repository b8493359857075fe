/*
 * Relays the platform MediaController.Callback events for session teardown, session events,
 * playback state and metadata to a MediaControllerCompatApi21.Callback. Each argument passes
 * through as received, and the bridge adds no logic or state beyond the target.
 */
package android.support.v4.media.session;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;

class MediaControllerCallbackBridge extends MediaController.Callback {

    /**
     * This is the target of every relayed event. Being protected, it can be reached by subclasses
     * that relay further callback methods to the same place.
     */
    protected final MediaControllerCompatApi21.Callback callback;

    public MediaControllerCallbackBridge(MediaControllerCompatApi21.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSessionDestroyed() {
        callback.onSessionDestroyed();
    }

    @Override
    public void onSessionEvent(String event, Bundle extras) {
        callback.onSessionEvent(event, extras);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        callback.onPlaybackStateChanged(state);
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        callback.onMetadataChanged(metadata);
    }

}
