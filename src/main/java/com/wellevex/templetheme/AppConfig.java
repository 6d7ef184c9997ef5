/*
 * Reads three identifiers once from the bundled asset "c": the constructor unpacks it with
 * decodeStream, parses the JSON and takes the strings from its "configid" object. Any failure is
 * only logged, so fields not yet read stay null.
 */
package com.wellevex.templetheme;

import android.content.Context;

import java.io.DataInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class AppConfig {
	public static AppConfig instance;
	/**
	 * Lazy creation is not synchronized, and only the first Context passed is ever used.
	 */
	public static AppConfig getInstance(Context ctx){
		if (instance == null){
			instance = new AppConfig(ctx);
		}
		return instance;
	}
	
	public String developerId;
	public String applicationId;
	public String talkingDataId;
	
	private AppConfig(Context ctx){
		try {
			InputStream stream = ctx.getAssets().open("c");
			String s = decodeStream(stream);
			JSONObject json = new JSONObject(s);
			JSONObject config = json.getJSONObject("configid");
			developerId = config.getString("DeveloperID");
			applicationId = config.getString("ApplicationID");
			talkingDataId = config.getString("TalkingDdataID");
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}

	// Layout: one key byte, an int length, then bytes shifted by the key.
	private static String decodeStream(InputStream in){
		try{
			DataInputStream dis = new DataInputStream(in);
			int key = dis.read();
			int count = dis.readInt();
			byte[] data = new byte[count];
			dis.read(data);
			int len = data.length;
			for (int i = 0; i < len; i++){
				int k = data[i];
				// data[i] is a signed byte, so k is below 128 and the key is subtracted from every
				// byte; for example, key 5 turns 72 into 67.
				if (k + key <= 255 || k < 128){
					k -= key;
				}
				data[i] = (byte)k;
			}
			dis.close();
			return new String(data).trim();
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
}
