/*
 * Posts a byte array to a fixed HTTP address and returns the reply body. On errors it sets
 * sendFailed on the menu screen, and the send page shows a failure when no reply arrived.
 */
package cheat;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class NetworkClient {
	private static String serverUrl = null;
	GameCanvas game;
    static {
       serverUrl = "http://mgame.publisher.example:8080/platform/Main";
    }
    NetworkClient( GameCanvas game ) { this.game = game; }
	/**
	 * Blocks the caller until the exchange ends. It opens the connection, writes the whole payload
	 * and then reads the reply, and it returns null after an IOException.
	 */
	public byte[] send(byte data[]) {
		HttpConnection client = null;
		DataInputStream recvstream = null;
		OutputStream output = null;
		int tryCount = 0;
		byte result[] = null;
		System.out.println("Start send:"+System.currentTimeMillis());
		System.out.println("tryCount = "+tryCount);
	try {
		client = (HttpConnection) Connector.open(serverUrl,Connector.READ_WRITE,false);
		client.setRequestMethod(HttpConnection.POST);
		client.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
		client.setRequestProperty("Content-Language", "en-US");
		output = client.openOutputStream();
		output.write(data, 0, data.length);
		output.flush();
		System.out.println("Write over");
		// getLength gives -1 when the server sends no length, and that value selects the
		// read-to-end branch.
		int dataLength = (int) client.getLength();
		recvstream = new DataInputStream(client.openInputStream());
		if (dataLength != -1) 
		{
			int dataOffset = 0;
			result = new byte[dataLength];
			System.out.println("data length:" + result.length);
				// readFully throws if the stream ends before dataLength bytes arrive, and that
				// failure lands in the IOException handler.
				recvstream.readFully(result, dataOffset, dataLength - dataOffset);
				for (int i = 0; i < dataLength; i++) {
					int j = result[i] & 0xff;
					System.out.print("byte[" + i + "]: ");
					System.out.println(j);
				}
			return result;
		} 
		else 
		{
			// unknown length: read until end of stream
			ByteArrayOutputStream tmp = new ByteArrayOutputStream();
			int i = recvstream.read();
			while (i != -1) {
				tmp.write(i);
				i = recvstream.read();
			}
			System.out.println("tmp length is:" + tmp.size());
			byte tmpData[] = tmp.toByteArray();
			result = new byte[tmp.size()];
			for (int m = 0; m < tmp.size(); m++)
				result[m] = tmpData[m];
			System.out.println("data is -1:" + result.length);
			for (int n = 0; n < result.length; n++) {
				int j = result[n] & 0xff;
				System.out.println("byte[" + n + "]: " + j);
			}
			// This branch also stores the reply on the menu screen directly, besides returning it.
			game.menuScreen.response = result;
			return result;
		}

	} catch (IOException exception) {
		game.menuScreen.sendFailed = true;
		result = null;
		tryCount++;
		exception.printStackTrace();
	} catch (NullPointerException exception) {
		game.menuScreen.sendFailed = true;
		tryCount++;
		exception.printStackTrace();
	} finally {
		try{
			client.close();
			output.close();
			recvstream.close();
		}catch(IOException exception){
			game.menuScreen.sendFailed = true;
		}catch(NullPointerException exception){
			game.menuScreen.sendFailed = true;
			exception.printStackTrace();
		}
		output = null;
		recvstream = null;
		client = null;
		System.out.println("End "+System.currentTimeMillis());
	}
	return result;
}

}
