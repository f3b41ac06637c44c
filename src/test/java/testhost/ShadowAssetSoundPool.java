package testhost;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Robolectric's SoundPool loads from a path or a resource but not from an asset's file
 * descriptor, which is how the game loads its effects; here that load gives a sample id too, as
 * on a device.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
    @Implementation
    protected int load(AssetFileDescriptor afd, int priority) {
        return load("asset:" + afd.getStartOffset() + "+" + afd.getLength(), priority);
    }
}
