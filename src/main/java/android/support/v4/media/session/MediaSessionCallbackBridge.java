/*
 * Relays the transport and command events of the platform MediaSession.Callback to a
 * MediaSessionCompatApi21.Callback. Each overridden method makes exactly one call with the same
 * arguments in the same order. The target reference is the only state held.
 */
package android.support.v4.media.session;

import android.content.Intent;
import android.media.Rating;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.ResultReceiver;

class MediaSessionCallbackBridge extends MediaSession.Callback {

    /**
     * The target of every relayed event. It is fixed at construction, so one bridge always serves
     * one compat callback.
     */
    protected final MediaSessionCompatApi21.Callback callback;

    public MediaSessionCallbackBridge(MediaSessionCompatApi21.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCommand(String command, Bundle args, ResultReceiver cb) {
        // The ResultReceiver is handed on as is, so any reply to the command comes from the target
        // callback, not from here.
        callback.onCommand(command, args, cb);
    }

    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        // The target's boolean goes straight back to the platform, so the target decides whether
        // the media button intent counts as consumed.
        return callback.onMediaButtonEvent(mediaButtonEvent);
    }

    @Override
    public void onPlay() {
        callback.onPlay();
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        callback.onPlayFromMediaId(mediaId, extras);
    }

    @Override
    public void onPlayFromSearch(String query, Bundle extras) {
        callback.onPlayFromSearch(query, extras);
    }

    @Override
    public void onSkipToQueueItem(long id) {
        callback.onSkipToQueueItem(id);
    }

    @Override
    public void onPause() {
        callback.onPause();
    }

    @Override
    public void onSkipToNext() {
        callback.onSkipToNext();
    }

    @Override
    public void onSkipToPrevious() {
        callback.onSkipToPrevious();
    }

    @Override
    public void onFastForward() {
        callback.onFastForward();
    }

    @Override
    public void onRewind() {
        callback.onRewind();
    }

    @Override
    public void onStop() {
        callback.onStop();
    }

    @Override
    public void onSeekTo(long pos) {
        // The position is passed as the platform delivers it, in milliseconds, with no clamping to
        // the media duration.
        callback.onSeekTo(pos);
    }

    @Override
    public void onSetRating(Rating rating) {
        callback.onSetRating(rating);
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        callback.onCustomAction(action, extras);
    }

}
