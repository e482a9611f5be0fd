package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class KeyMapsTest {

    @Test
    public void mapsAScanCodeToItsPhysicalKey() {
        // Linux KEY_A is the USB HID usage 0x70004; an unknown scan code has no physical key.
        assertEquals(0x70004L, KeyMaps.keyMap.get(30L));
        assertEquals(null, KeyMaps.keyMap.get(999_999L));
    }

    @Test
    public void mapsAMetaStateToTheModifierKeysItStandsFor() {
        int metaState = KeyEvent.META_SHIFT_ON | KeyEvent.META_CTRL_ON;
        List<Long> physicalKeys = new ArrayList<>();
        for (MetaStateKeys modifier : KeyMaps.modifierKeys) {
            if ((modifier.mask & metaState) != 0) {
                for (KeyMapping key : modifier.keys) {
                    physicalKeys.add(key.physicalKey);
                }
            }
        }
        // ControlLeft, ControlRight, ShiftLeft, ShiftRight; Alt is not pressed.
        assertArrayEquals(new Object[] {0x700e0L, 0x700e4L, 0x700e1L, 0x700e5L}, physicalKeys.toArray());
    }
}
