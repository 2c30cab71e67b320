/*
 * Buffers written bytes in memory as a chain of Node chunks linked backward from the newest, the
 * tail, with count holding the total across all chunks. Writes fill the tail and add a new chunk
 * when it is full. getByteArray and getString join the chunks in order by walking prev links from
 * the tail, then close the stream. One static 64k array is shared between instances under LOCK:
 * the default constructor takes it if present, and close hands one back. After close or either
 * getter, tail is null, so check fails on every later call.
 */
package com.ellelin.mobile.utils;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.DebugLog;
import unnamed.GlExceptionLogger;

public class MemoryOutputStream extends OutputStream implements DataOutput {
	// 64k.
	private static final int CHUNK_SIZE = 64 * 1024;

	private static final Object LOCK = new Object();

	/**
	 * Spare 64k chunk kept for the next default-constructed stream; only read or written while
	 * holding LOCK.
	 */
	private static byte[] BUF;


	private Node tail;

	private int count;


	/**
	 * Creates a new instance.
	 */
	public MemoryOutputStream() {
		// Takes the pooled array if there is one and clears BUF, so no two streams ever share it.
		synchronized ( LOCK ) {
			if ( BUF == null ) {
				tail = new Node( CHUNK_SIZE );
			} else {
				tail = new Node( BUF );
				BUF = null;
			}
		}
	}

	/**
	 * Creates a new instance.
	 *
	 * @param size Initial buffer size.
	 */
	public MemoryOutputStream(int size) {
		tail = new Node( new byte[size] );
	}


	private void check() {
		if ( tail == null ) {
			DebugLog.fail( "Stream was closed." );
		}
	}

	private void grow(int minSize) {
		// The new chunk is at least 64k, or larger if one write needs more, so a big write is
		// copied in one step.
		final Node tail = new Node( Math.max( CHUNK_SIZE, minSize ) );
		tail.prev = this.tail;

		this.tail = tail;
	}


	// Override.

	@Override
	public void write(byte buf[]) {
		write( buf, 0, buf.length );
	}

	@Override
	public void write(byte buf[], int offset, int length) {
		check();

		if ( offset < 0 || offset > buf.length || length < 0
			|| offset + length - buf.length > 0 ) {
			GlExceptionLogger.indexOutOfBounds();
			return;
		}

		// Fills the rest of the tail first, then moves to a new chunk sized for what is left.
		// Example: with 10 bytes free, a 100-byte write copies 10, grows a max(65536, 90) chunk
		// and copies 90 there.
		int cnt = tail.buf.length - tail.used;
		if ( cnt < length ) {
			if ( cnt > 0 ) {
				System.arraycopy( buf, offset, tail.buf, tail.used, cnt );

				offset += cnt;
				length -= cnt;

				tail.used += cnt;
				count += cnt;
			}

			grow( length );
		}

		System.arraycopy( buf, offset, tail.buf, tail.used, length );
		tail.used += length;
		count += length;
	}

	@Override
	public void write(int b) {
		check();

		if ( tail.used == tail.buf.length ) {
			grow( 1 );
		}

		tail.buf[tail.used++] = (byte) b;
		++count;
	}

	@Override
	public void close() {
		// Reuse single 64k buffer.
		synchronized ( LOCK ) {
			// Walks back from the tail and pools the newest 64k chunk it finds; the loop ends as
			// soon as BUF is set, and does nothing if another stream already filled it.
			while ( BUF == null && tail != null ) {
				final byte[] buf = tail.buf;
				if ( buf.length == CHUNK_SIZE ) {
					BUF = buf;
				} else {
					tail = tail.prev;
				}
			}
		}

		tail = null;
		count = 0;
	}

	@Override
	public void flush() {
		// Nothing.
	}


	// Public.

	public byte[] getByteArray() {
		check();

		// With one exactly full chunk, the array is returned as is; tail is cleared before close
		// so that array is not also put back into the pool while the caller holds it.
		if ( tail.prev == null && count == tail.buf.length ) {
			final byte[] buf = tail.buf;

			tail = null;
			close();

			return buf;
		}

		final byte[] buf = new byte[count];
		// Copies from the newest chunk backward, lowering count so each chunk lands just before
		// the one copied after it; count reaches 0 at the oldest chunk.
		for ( Node node = tail; node != null; node = node.prev ) {
			count -= node.used;
			System.arraycopy( node.buf, 0, buf, count, node.used );
		}

		close();

		return buf;
	}

	public String getString() {
		check();
		if ( count == 0 ) {
			close();
			return "";
		}

		if ( tail.prev != null ) {
			// Both String paths decode with the platform default charset.
			return new String( getByteArray() );
		}

		final String text = new String( tail.buf, 0, count );
		close();

		return text;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public int size() {
		return count;
	}


	// Util.

	public void write(InputStream in) throws IOException {
		check();

		// Reads only what available() reports; a stream reporting 0 is not read at all.
		int pending = in.available();
		if ( pending == 0 ) {
			return;
		}

		// A reported 1 switches to fixed 8192-byte reads that go on until read returns 0 or less.
		boolean file = pending == 1;
		if ( file ) {
			pending = 8192;
		}

		// An empty stream swaps its small tail array for one of exactly the expected size, giving
		// a 64k tail back to the pool first if the pool is empty.
		if ( count == 0 && tail.buf.length < pending ) {
			synchronized ( LOCK ) {
				if ( BUF == null && tail.buf.length == CHUNK_SIZE ) {
					BUF = tail.buf;
				}
			}

			tail.buf = new byte[pending];
		}

		while ( pending > 0 ) {
			int read, cnt = tail.buf.length - tail.used;
			if ( cnt == 0 ) {
				// A full tail gets a new chunk of at least pending bytes, so the whole request
				// fits.
				grow( pending );

				read = in.read( tail.buf, tail.used, pending );
			} else {
				read = in.read( tail.buf, tail.used, Math.min( pending, cnt ) );
			}

			if ( read <= 0 ) {
				break;
			}

			tail.used += read;
			count += read;

			if ( file ) {
				pending = 8192;
			} else {
				pending = in.available();
			}
		}
	}


	// Implementation.

	public static class Node {
		int used;
		byte[] buf;

		Node prev;

		public Node(int size) {
			this( new byte[size] );
		}

		public Node(byte[] buf) {
			this.buf = buf;
		}
	}


	// DataOutput.

	@Override
	public final void writeBoolean(boolean v) {
		write( v ? 1 : 0 );
	}

	@Override
	public final void writeByte(int v) {
		write( v );
	}

	@Override
	public final void writeShort(int v) {
		write( (v >>> 8) & 0xFF );
		write( v & 0xFF );
	}

	@Override
	public final void writeChar(int v) {
		write( (v >>> 8) & 0xFF );
		write( v & 0xFF );
	}

	@Override
	public final void writeInt(int v) {
		write( (v >>> 24) & 0xFF );
		write( (v >>> 16) & 0xFF );
		write( (v >>> 8) & 0xFF );
		write( v & 0xFF );
	}

	@Override
	public final void writeLong(long v) {
		write( (int)((v >>> 56) & 0xFF) );
		write( (int)((v >>> 48) & 0xFF) );
		write( (int)((v >>> 40) & 0xFF) );
		write( (int)((v >>> 32) & 0xFF) );
		write( (int)((v >>> 24) & 0xFF) );
		write( (int)((v >>> 16) & 0xFF) );
		write( (int)((v >>> 8) & 0xFF) );
		write( (int)(v & 0xFF) );
	}

	@Override
	public final void writeFloat(float v) {
		writeInt( Float.floatToIntBits( v ) );

	}

	@Override
	public final void writeDouble(double v) {
		writeLong( Double.doubleToLongBits( v ) );
	}

	@Override
	public final void writeBytes(String s) {
		final int len = s.length();
		for ( int i = 0; i < len; i++ ) {
			// Keeps only the low 8 bits of each char.
			write( (byte) s.charAt( i ) );
		}
	}

	@Override
	public final void writeChars(String s) {
		final int len = s.length();
		for ( int i = 0; i < len; i++ ) {
			final char v = s.charAt( i );
			write( (v >>> 8) & 0xFF );
			write( v & 0xFF );
		}
	}

	@Override
	public final void writeUTF(String str) {
		// Writes the same modified UTF-8 form as DataOutputStream: a 2-byte big-endian length,
		// then 1 byte for chars 0x01..0x7F, 2 bytes for 0x00 and up to 0x7FF, and 3 bytes above
		// that. Example: "é" (0xE9) gives 00 02 C3 A9. Text over 65535 encoded bytes is logged and
		// nothing is written.
		final int strlen = str.length();
		int encodedsize = 0;
		char c;
		for ( int i = 0; i < strlen; i++ ) {
			c = str.charAt( i );
			if ( c >= 0x0001 && c <= 0x007F ) {
				encodedsize++;
			} else if ( c > 0x07FF ) {
				encodedsize += 3;
			} else {
				encodedsize += 2;
			}
		}
		if ( encodedsize > 65535 ) {
			DebugLog.utfTooLong();
			return;
		}
		byte[] buffer = new byte[encodedsize + 2];
		buffer[0] = (byte) ((encodedsize >>> 8) & 0xFF);
		buffer[1] = (byte) (encodedsize & 0xFF);
		int i = 0;
		int index = 2;
		// Copies the leading run of single-byte chars without branching on width; the second loop
		// handles the rest.
		while ( i < strlen ) {
			c = str.charAt( i );
			if ( !(c >= 0x0001 && c <= 0x007F) ) {
				break;
			}
			buffer[index++] = (byte) c;

			i++;
		}

		while ( i < strlen ) {
			c = str.charAt( i );
			if ( c >= 0x0001 && c <= 0x007F ) {
				buffer[index++] = (byte) c;

			} else if ( c > 0x07FF ) {
				buffer[index++] = (byte) (0xE0 | ((c >> 12) & 0x0F));
				buffer[index++] = (byte) (0x80 | ((c >> 6) & 0x3F));
				buffer[index++] = (byte) (0x80 | (c & 0x3F));
			} else {
				buffer[index++] = (byte) (0xC0 | ((c >> 6) & 0x1F));
				buffer[index++] = (byte) (0x80 | (c & 0x3F));
			}
			i++;
		}
		write( buffer, 0, buffer.length );
	}
}
