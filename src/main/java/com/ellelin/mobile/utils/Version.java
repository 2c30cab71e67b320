package com.ellelin.mobile.utils;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

/**
 * Holds a dotted version string and compares it by numeric segments; date is optional and only
 * printed by toString when it is not -1.
 */
public final class Version {
	public String version;
	public long date = -1;


	public Version() {
		this( "0.0" );
	}

	public Version(String version) {
		if ( version == null || version.isEmpty() ) {
			Logger2.illegalArgument( "Version can not be null or empty." );
			// Throwing null raises a NullPointerException after the argument is logged.
			throw null;
		}

		this.version = version;
	}

	/**
	 * Splits on sep and keeps empty pieces: "1..2" gives ["1", "", "2"]. A one-char string is
	 * returned whole, even if it is the separator.
	 */
	private List<String> split(String ver, char sep) {
		List<String> splits = new ArrayList<>();
		char[] arr = ver.toCharArray();
		if ( arr.length == 1 ) {
			splits.add( ver );
			return splits;
		}

		char[] aux = new char[arr.length];
		int k = 0;
		for ( int i = 0; i < arr.length; i++ ) {
			char c = arr[i];
			if ( c != sep ) {
				aux[k] = c;
				k++;
			} else {
				char[] ccc = new char[k];
				System.arraycopy( aux, 0, ccc, 0, k );
				splits.add( new String( ccc ) );
				k = 0;
				aux = new char[arr.length];
			}
		}

		char[] ccc = new char[k];
		System.arraycopy( aux, 0, ccc, 0, k );
		splits.add( new String( ccc ) );
		return splits;
	}

	/**
	 * Compares segment by segment as integers and treats missing segments as 0. So "1.10" beats
	 * "1.9", while "1.2" against "1.2.0" is false. A null argument counts as older. An empty or
	 * non-numeric segment throws NumberFormatException.
	 */
	public boolean isMore(Version ver) {
		if ( ver == null ) {
			return true;
		}

		List<String> v1 = split( version, '.' );
		List<String> v2 = split( ver.version, '.' );
		int maxSize = Math.max( v1.size(), v2.size() );

		for ( int i = 0; i < maxSize; i++ ) {
			int s1 = 0;
			if ( i < v1.size() ) {
				s1 = Integer.valueOf( v1.get( i ) );
			}

			int s2 = 0;
			if ( i < v2.size() ) {
				s2 = Integer.valueOf( v2.get( i ) );
			}

			if ( s1 > s2 ) {
				return true;
			}

			if ( s1 < s2 ) {
				return false;
			}
		}

		return false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "Version[" );
		sb.append( "version=" ).append( version );
		if ( date != -1 ) {
			sb.append( ", date=" ).append( date );
		}
		sb.append( "]" );
		return sb.toString();
	}
}
