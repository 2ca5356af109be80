import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import org.junit.Test;

public class TextUtilsTest {
    @Test
    public void helpers() {
        assertEquals("A and B, S s", TextUtils.format("%0S and %1s, %S %s", new String[] {"A", "B"}));
        assertEquals(0x00030004, TextUtils.readInt("\u0001\u0002\u0003\u0004", 1));
        Vector vector = new Vector();
        vector.addElement("x");
        vector.addElement("y");
        assertArrayEquals(new String[] {"x", "y"}, TextUtils.toStringArray(vector));
        assertTrue(TextUtils.isTrue("TRUE"));
        assertFalse(TextUtils.isTrue(null));
        assertFalse(TextUtils.isTrue("yes"));
    }
}
