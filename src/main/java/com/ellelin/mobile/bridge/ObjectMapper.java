/*
 * Encodes strings, string arrays, int arrays, Booleans, nullable Integers and string-to-string
 * maps into a binary layout and decodes them again. Every value starts with a null flag where true
 * means null, followed by a length or count where one is needed, then the elements. Write methods
 * append to a MemoryOutputStream and read methods consume a DataInputStream in the same order, so
 * writer and reader must agree on the exact sequence of types. The convert_ helpers wrap a single
 * value in its own byte array; when decoding fails they log the failure and return null, which
 * looks the same as an encoded null.
 */
package com.ellelin.mobile.bridge;

import com.ellelin.mobile.utils.MemoryOutputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unnamed.GlExceptionLogger;

public abstract class ObjectMapper {

    /***************************************************************
    * Int Array *
    ***************************************************************/
	public static byte[] convert_IntArray_To_ByteArray(int[] value) {
		MemoryOutputStream out = new MemoryOutputStream();
		writeIntArray(value, out);
		return out.getByteArray();
	}
	
	/**
	 * An IOException, such as an EOFException from truncated input, is logged and produces null.
	 */
	public static int[] convert_ByteArray_To_IntArray(byte[] value) {
		int[] res = null;
		try(DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value)))
		{
			return readIntArray(stream);
		} catch (IOException e) {
			GlExceptionLogger.log(e);
		}
		return res;
	}
	
	/**
	 * For example, {7, 9} is written as false, 2, 7, 9, and a null array as a lone true.
	 */
	public static void writeIntArray(int[] value, MemoryOutputStream stream) {
		if(value == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(value.length);
			for(int i = 0; i < value.length; i++) {
				stream.writeInt(value[i]);
			}
		}
	}
	
    public static int[] readIntArray(DataInputStream stream) throws IOException {
		if(stream.readBoolean()) {
			return null;
		} else {
			// The count is taken from the stream unchecked; a negative count throws
			// NegativeArraySizeException, which is not an IOException.
			int[] result = new int[stream.readInt()];
			for(int i = 0; i < result.length; i++) {
				result[i] = stream.readInt();
			}
			return result;
		}
	}

    /***************************************************************
    * String Array *
    ***************************************************************/
	public static byte[] convert_StringArray_To_ByteArray(String[] value) {
		MemoryOutputStream out = new MemoryOutputStream();
		writeStringArray(value, out);
		return out.getByteArray();
	}
	
	public static String[] convert_ByteArray_To_StringArray(byte[] value) {
		String[] res = null;
		try(DataInputStream stream = new DataInputStream(new ByteArrayInputStream(value)))
		{
			return readStringArray(stream);
		} catch (IOException e) {
			GlExceptionLogger.log(e);
		}
		return res;
	}
	
	/**
	 * Each element goes through writeString, so a null element survives as null inside a non-null
	 * array.
	 */
	public static void writeStringArray(String[] value, MemoryOutputStream stream) {
		if(value == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(value.length);
			for(int i = 0; i < value.length; i++) {
				writeString(value[i], stream);
			}
		}
	}
	
    public static String[] readStringArray(DataInputStream stream) throws IOException {
		if(stream.readBoolean()) {
			return null;
		} else {
			String[] result = new String[stream.readInt()];
			for(int i = 0; i < result.length; i++) {
				result[i] = readString(stream);
			}
			return result;
		}
	}
	
    /***************************************************************
    * Boolean *
    ***************************************************************/
	public static byte[] convert_Boolean_To_ByteArray(Boolean value) {
		MemoryOutputStream out = new MemoryOutputStream();
		writeBoolean(value, out);
		return out.getByteArray();
	}
	
	public static Boolean convert_ByteArray_To_Boolean(byte[] value) {
		Boolean res = null;
		try( DataInputStream stream = new DataInputStream(  new ByteArrayInputStream(value) ) )
		{
			res =  readBoolean(stream);
		} catch (IOException e) {
			GlExceptionLogger.log(e);
		}
		return res;
	}
    
	/**
	 * A null Boolean is written as a single true flag; any other value is written as false
	 * followed by the value.
	 */
	public static void writeBoolean(Boolean value, MemoryOutputStream stream) {
		if(value == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeBoolean(value);
		}
    }
	
	public static Boolean readBoolean(DataInputStream stream) throws IOException {
		if(stream.readBoolean()) {
			return null;
		} else {
			return stream.readBoolean();
		}
	}
	
    /***************************************************************
    * Integer *
    ***************************************************************/
	public static Integer readInteger(DataInputStream stream) throws IOException {
		if(stream.readBoolean()) {
			return null;
		} else {
			return stream.readInt();
		}
	}
	
    /***************************************************************
    * String *
    ***************************************************************/
	public static void writeString(String value, MemoryOutputStream stream) {
		if(value == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(value.length());
			stream.writeChars(value);
		}
    }
	
	public static String readString(DataInputStream stream) throws IOException {
		if(stream.readBoolean()) {
			return null;
		} else {
			int counter = stream.readInt();
			char[] result = new char[counter];
			for(int i = 0; i < counter; i++) {
				result[i] = stream.readChar();
			}
			return new String(result);
		}
	}

    /***************************************************************
    * StringToString Map *
    ***************************************************************/
	public static byte[] convert_StringToStringMap_To_ByteArray(Map<String,String> value) {
		MemoryOutputStream out = new MemoryOutputStream();
		writeStringToStringMap(value, out);
		return out.getByteArray();
	}
	
	public static Map<String,String> convert_ByteArray_To_StringToStringMap(byte[] value) {
		Map<String,String> res = null;
		try( DataInputStream stream = new DataInputStream(  new ByteArrayInputStream(value) ) )
		{
			res =  readStringToStringMap(stream);
		} catch (IOException e) {
			GlExceptionLogger.log(e);
		}
		return res;
	}

	/**
	 * Entries are written in the map's iteration order; keys and values each go through
	 * writeString, so null keys and values are kept.
	 */
	public static void writeStringToStringMap(Map<String,String> value, MemoryOutputStream stream) {
		if(value == null) {
			stream.writeBoolean(true);
		} else {
			stream.writeBoolean(false);
			stream.writeInt(value.size());
			for (Map.Entry<String, String> entry : value.entrySet()) {
				writeString(entry.getKey(), stream);
				writeString(entry.getValue(), stream);
			}
		}
    }
	
	/**
	 * The result is always a new HashMap, so the original iteration order is not restored.
	 */
	public static Map<String,String> readStringToStringMap(DataInputStream stream) throws IOException {
		if(stream.readBoolean()) {
			return null;
		} else {
			int counter = stream.readInt();
			Map<String,String> result = new HashMap<String,String>();
			for(int i = 0; i < counter; i++) {
			    // Java evaluates arguments left to right, so the key is read before the value,
			    // matching the write order; a repeated key replaces the earlier entry.
			    result.put(readString(stream), readString(stream));
			}
			return result;
		}
	}

}
