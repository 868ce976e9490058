package com.gi.pushlibrary;

public final class PushResources {
	public static final class Raw {
		/**
		 * Generated resource ids; they must match the consuming app's R values or the lookups will
		 * fail.
		 */
		public static final int teams = 0x7f060005;
	}
	
	/* String resources, named by their entry index */
	public final static class Strings {
		public static final int string1f = 0x7f0e001f;
		public static final int string22 = 0x7f0e0022;
		public static final int string21 = 0x7f0e0021;
	}
	
	public final static class PlayingResources {
		/* For GoogleAPI push testing purposes */
		public final static int layoutPrueba = 0x7f040015;
		
		public final static int layoutDefault = 0x7f040004;
		
	}
}
