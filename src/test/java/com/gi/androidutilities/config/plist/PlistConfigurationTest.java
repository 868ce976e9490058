/*
 * Feeds plist XML from in-memory bytes to PlistConfiguration and checks the typed map that
 * getValues returns. Integer, real, true, array, nested dict and data elements each become a Java
 * value, which the assertions cast or compare against.
 */
package com.gi.androidutilities.config.plist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlistConfigurationTest {

	@Test
	public void readsNestedEngineDictionaries() {
		String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
				+ "<key>TEFrameRate</key><integer>12</integer>"
				+ "<key>TEAnimations</key><array>"
				+ "<dict><key>TEName</key><string>Idle</string><key>TEAnimationFlags</key>"
				+ "<array><string>TELoopMode</string><string>TEBasicAnimation</string></array>"
				+ "<key>TETouchZone</key><dict><key>TEXFactor</key><real>2.0</real></dict></dict>"
				+ "<dict><key>TEName</key><string>Loading</string><key>TEClick</key><true/></dict>"
				+ "</array><key>TEPitch</key><real>0.5</real></dict></plist>";
		Map<String, Object> values = new PlistConfiguration(new ByteArrayInputStream(plist.getBytes())).getValues();

		// assertEquals takes Object here, so 12 is boxed to Integer and a Long 12 would not match.
		// In the same way 0.5 below must come back as a Double.
		assertEquals(12, values.get("TEFrameRate"));
		assertEquals(0.5, values.get("TEPitch"));
		List<?> animations = (List<?>) values.get("TEAnimations");
		assertEquals(2, animations.size());
		Map<?, ?> idle = (Map<?, ?>) animations.get(0);
		assertEquals("Idle", idle.get("TEName"));
		// The string array must equal List.of, so both the element order and the List type are
		// checked.
		assertEquals(List.of("TELoopMode", "TEBasicAnimation"), idle.get("TEAnimationFlags"));
		assertEquals(2.0, ((Map<?, ?>) idle.get("TETouchZone")).get("TEXFactor"));
		// The empty true element must come back as Boolean.TRUE.
		assertEquals(Boolean.TRUE, ((Map<?, ?>) animations.get(1)).get("TEClick"));
	}

	@Test
	public void readsDataWrappedOverLines() {
		// The base64 content is broken by a newline and tabs, and the expected bytes assume that
		// whitespace is skipped.
		String plist = "<plist version=\"1.0\"><dict><key>TEData</key><data>\n\tTWFu\n\tTWE=\n</data></dict></plist>";
		Map<String, Object> values = new PlistConfiguration(new ByteArrayInputStream(plist.getBytes())).getValues();

		// getBytes uses the default charset, and for this ASCII text the bytes are the same under
		// any common charset.
		assertArrayEquals("ManMa".getBytes(), (byte[]) values.get("TEData"));
	}
}
