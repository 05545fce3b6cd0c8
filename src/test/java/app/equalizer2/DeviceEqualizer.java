package app.equalizer2;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import effect.ModeHelper;

/**
 * Test support, the shadow that robolectric.properties gives every test: an Equalizer whose bands reach -1500..1500 mB as a device's do
 * (Robolectric's answers 0..0, which leaves the band sliders no range).
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (parameter.equals(ByteBuffer.wrap(bytes(4).putInt(Equalizer.PARAM_LEVEL_RANGE).array()))) {
            return Optional.of(ByteBuffer.wrap(bytes(4).putShort((short) -1500).putShort((short) 1500).array()));
        }
        return super.getDefaultParameter(parameter);
    }

    private static ByteBuffer bytes(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
    }

    /**
     * The Equalizer the app plays its bands on.
     */
    public static Equalizer playing() {
        return ReflectionHelpers.getStaticField(ModeHelper.class, "equalizer");
    }
}
