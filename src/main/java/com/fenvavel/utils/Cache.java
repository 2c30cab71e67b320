/*
 * Keeps byte arrays keyed by URL in an IgDiskCache stored under a "crosspromo" folder of the app's
 * cache directory. Reads copy a snapshot stream fully into memory. Writes go through an editor
 * that is committed, and any uncommitted edit is aborted.
 */
package com.fenvavel.utils;

import android.content.Context;

import com.instagram.igdiskcache.EditorOutputStream;
import com.instagram.igdiskcache.IgDiskCache;
import com.instagram.igdiskcache.OptionalStream;
import com.instagram.igdiskcache.SnapshotInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public class Cache {
	private Logger logger;
	private IgDiskCache cache;

	public Cache(Context context, Logger logger) {
		this.logger = logger;
		cache = new IgDiskCache(new File(context.getCacheDir(), "crosspromo"));
	}
	
	public boolean has(String url) {
		// A null URL gives false without querying the disk cache.
		return (url != null && cache.has(url));
	}

	public byte[] get(String url) {
		InputStream fileStream = null;
		ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
		
		// A miss skips the copy, so the method returns an empty array, the same result as a read
		// error.
		OptionalStream<SnapshotInputStream> stream = cache.get(url);
		if (stream.isPresent()) {
			fileStream = stream.get();
			try {
				IOUtils.copy(fileStream, byteOutput);
				byteOutput.flush();
				
			}
			catch (Exception e) {
				logger.log(Level.SEVERE, "Error while reading cached banner data: " + e.getMessage(), e.getStackTrace());
				return new byte[0];
			}
			finally {
				try {
					fileStream.close();
				}
				catch (IOException e) {
					logger.log(Level.SEVERE, "Error while closing cached banner data: " + e.getMessage(), e.getStackTrace());
				}
			}
		}
		
		return byteOutput.toByteArray();
	}
	
	public boolean put(String url, byte[] data) {
		OptionalStream<EditorOutputStream> result = cache.edit(url);
		
		if (result.isPresent())	{
			try {
				result.get().write(data, 0, data.length);
				result.get().commit();
			}
			finally {
				// Discards a partial entry if write or commit threw; that exception still
				// propagates rather than returning false.
				result.get().abortUnlessCommitted();
			}
			// Flushes after every stored entry.
			flush();
			
			return true;
		}
		else {
			return false;
		}
	}
	
	public void flush() {
		cache.flush();
	}
}
