/*
 * Checks that a SongThread whose first note cannot be resolved stops by itself after one pass,
 * calling its callback once.
 */
package com.gi.playinglibrary.core.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gi.playinglibrary.core.data.NamedValue;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class SongThreadTest {

	@Test
	public void aSongThatFailsEndsAfterOnePassAndOneCallback() throws Exception {
		AtomicInteger callbacks = new AtomicInteger();
		// No label type: the first note cannot be looked up.
		SongThread song = new SongThread(null, "songs", Collections.singletonList(new NamedValue("C4", 0)), null, null, null,
				() -> callbacks.incrementAndGet() > 0);
		song.start();
		// join(1000) waits at most a second, so isAlive tells whether the thread stopped on its
		// own. The interrupt and the second join end it either way.
		song.join(1000);
		boolean playing = song.isAlive();
		song.setInterrupted(true);
		song.join();
		assertFalse(playing);
		assertEquals(1, callbacks.get());
	}
}
