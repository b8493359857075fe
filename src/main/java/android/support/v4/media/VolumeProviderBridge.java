/*
 * Adapts the platform VolumeProvider to a VolumeProviderCompatApi21.Delegate. The constructor
 * passes the control type and volume limits to the superclass, and each volume request from the
 * platform goes unchanged to the delegate.
 */
package android.support.v4.media;

import android.media.VolumeProvider;

final class VolumeProviderBridge extends VolumeProvider {

    /**
     * Receives every set and adjust request. It is final, so the target is fixed at construction.
     */
    final VolumeProviderCompatApi21.Delegate callback;

    VolumeProviderBridge(int volumeControl, int maxVolume, int currentVolume,
                VolumeProviderCompatApi21.Delegate callback) {
        super(volumeControl, maxVolume, currentVolume);
        this.callback = callback;
    }

    @Override
    public void onSetVolumeTo(int volume) {
        callback.onSetVolumeTo(volume);
    }

    @Override
    public void onAdjustVolume(int direction) {
        callback.onAdjustVolume(direction);
    }

}
