/*
 * Groups five talk-type integer constants, 0 to 4, in a nested interface, so each is implicitly
 * public static final.
 */
package com.quasanix.network.utils;

public interface Status {
	
	interface TalkType{
		
		public static final int TYPE_0 = 0;
		
		public static final int TYPE_1 = 1;
		
		public static final int TYPE_2 = 2;
		
		public static final int TYPE_3 = 3;
		
		public static final int TYPE_4 = 4;
		
	}
	

}
