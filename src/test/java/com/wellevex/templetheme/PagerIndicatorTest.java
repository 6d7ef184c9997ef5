/*
 * Builds a PagerIndicator from a hand-made compiled layout element that carries a count attribute.
 * It checks that the indicator makes one child per count and enables only the last selected child.
 */
package com.wellevex.templetheme;

import static org.junit.Assert.assertEquals;

import android.content.res.XmlBlock;
import android.content.res.XmlResourceParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class PagerIndicatorTest {
	/** <PagerIndicator count="N"/> in the compiled XML form that a layout is inflated from. */
	private static XmlResourceParser attributes(int count) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(172).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) 0x0003).putShort((short) 8).putInt(172);
		// string pool: 0 "count", 1 "PagerIndicator"
		b.putShort((short) 0x0001).putShort((short) 28).putInt(84).putInt(2).putInt(0).putInt(0).putInt(36).putInt(0);
		b.putInt(0).putInt(14);
		for (String s : new String[] { "count", "PagerIndicator" }) {
			b.putShort((short) s.length());
			for (char c : s.toCharArray()) {
				b.putChar(c);
			}
			b.putShort((short) 0);
		}
		b.putShort((short) 0);
		// start element with one integer attribute, then its end
		b.putShort((short) 0x0102).putShort((short) 16).putInt(56).putInt(1).putInt(-1);
		b.putInt(-1).putInt(1).putShort((short) 20).putShort((short) 20).putShort((short) 1).putShort((short) 0)
				.putShort((short) 0).putShort((short) 0);
		// The attribute's value is the count passed in, so each call builds the same element with
		// a different count.
		b.putInt(-1).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(count);
		b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(1);
		// XmlBlock parses the bytes the way inflation reads a compiled layout, and its parser also
		// serves as the AttributeSet.
		XmlResourceParser parser = new XmlBlock(b.array()).newParser();
		// The parser starts before the document, and attributes can be read only once it stands on
		// the start tag.
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		return parser;
	}

	@Test
	public void builtWithACountItEnablesTheSelectedDotAlone() throws Exception {
		PagerIndicator indicator = new PagerIndicator(RuntimeEnvironment.getApplication(), attributes(4));
		assertEquals(4, indicator.getChildCount());
		// count 4 yields four children; selecting 2 and then 3 must clear 2, so only child 3 ends
		// up enabled.
		indicator.setSelected(2);
		indicator.setSelected(3);
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 3, indicator.getChildAt(i).isEnabled());
		}
	}
}
