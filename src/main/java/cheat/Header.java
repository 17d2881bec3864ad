package cheat;

public class Header {

	// Total header size in bytes
	private final int length;
	private final int headerSize;
	private byte[] buffer;
	private byte[] data;

	// Wraps an existing header read from raw data
	public Header(byte[] data){
		this.length = 29;
		this.headerSize = 12;
		this.data = data;
	}

	// Creates an empty header to be written, starting with the 'L','Y' marker
	public Header(){
		this.length = 29;
		this.headerSize = 12;
		this.buffer = new byte[29];
		buffer[0] = 0x4C;
		buffer[1] = 0x59;
		buffer[2] = (byte)0xd8;
	}
	
	// Reads a big-endian value of 2 bytes, or 4 bytes for any other length
	public static int readValue(byte[] data, int offset, int length){
		if(length == 2){
			return ((data[offset] & 0xFF) << 8) | (data[offset+1] & 0xFF);
		}else{
			return readInt(data, offset);
		}
	}
	
	public static int readInt(byte[] data, int offset){
		// Masking with 0xFF stops sign extension of bytes above 0x7F.
		return (data[offset] & 0xFF) << 24 |
				(data[offset + 1] & 0xFF) << 16 |
				(data[offset + 2] & 0xFF) << 8 |
				(data[offset + 3] & 0xFF);
	}
	
	public static int readShort(byte[] data, int offset){
		int s = 0;
		s |= (data[offset] & 0xFF) << 8;
		s |= (data[offset + 1] & 0xFF);
		return s;
	}
	
	public byte[] getBuffer(){
		return this.buffer;
	}
	
	public int getType(){
		if(this.data != null){
			// The byte is signed, so values 0x80 and above come back negative; returns 0 when no
			// data is held.
			return (int)this.data[6];
		}else{
			return 0;
		}
	}
	
	
	public int getSubtype(){
		if(this.data != null){		
			return (int)this.data[7];
		}else{
			return 0;
		}
	}
	
	// Encodes a big-endian value of 2 bytes, or 4 bytes for any other length
	public static byte[] encodeValue(int i, int length){
		if(length == 2){
			byte[] ret = new byte[2];
			// Values above 0xFFFF are cut to 16 bits.
			ret[0] = (byte) ((i & 0xFF00) >> 8);
			ret[1] = (byte) (i & 0xFF);
			return ret;
		}else{
			return encodeInt(i);
		}
	}
	
	public static byte[] encodeInt(int i){
		byte[] ret = new byte[4];
		ret[0] = (byte) ((i & 0xFF000000) >> 24);
		ret[1] = (byte) ((i & 0x00FF0000) >> 16);
		ret[2] = (byte) ((i & 0x0000FF00) >> 8);
		ret[3] = (byte) (i & 0x000000FF);
		return ret;
	}
	
	/**
	 * Only valid on a header built with the no-arg constructor; otherwise buffer is null. Writes
	 * bytes 6 to 9 big-endian.
	 */
	public void setLength(int length){
		byte[] bytes = encodeInt(length);
		for(int i = 0; i < bytes.length; i++){
			buffer[6 + i] = bytes[i];
		}
	}
	
	public void setCounter(int index){
		// Only the low 16 bits are kept, e.g. 0x12345 writes 0x23, 0x45.
		buffer[15] = (byte) ((index & 0xFF00) >> 8);
		buffer[16] = (byte) (index & 0xFF);
	}
	
	public void setFlag(int flag){
		buffer[17] = (byte) (flag & 0xFF);
	}
	
}
