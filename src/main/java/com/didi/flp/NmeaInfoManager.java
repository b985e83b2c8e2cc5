/*
 * Keeps a short history of GGA NMEA sentences and the latest system Location, and derives an HDOP
 * value from them. updateNmeaInfo filters incoming text down to GGA sentences and appends them,
 * and updateGps stores the last fix. getNewestHdop parses the newest GGA, converts its position
 * from ddmm.mmmm to decimal degrees, runs it through CoordinateUtils.transform, and returns the
 * HDOP field only when the result lies within 1e-6 degrees of the stored fix. It returns -1 in
 * every other case. clear drops both the history and the fix.
 */
package com.didi.flp;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.didi.flp.utils.CoordinateUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class NmeaInfoManager {

	private Context mContext = null;
	private Location mSystemLocation;

	/**
	 * A copy-on-write list lets readers take snapshots while updates append and remove entries.
	 */
	private CopyOnWriteArrayList<NmeaMessage> mGGAMessageList = new CopyOnWriteArrayList<>();
	
	/**
	 * The size check runs before each add, so the list grows to six entries: at size 6 the head is
	 * removed (6 > 5) and the add brings it back to 6.
	 */
	private static final int NMEA_INFO_SAVE_SIZE = 5;
	
	public NmeaInfoManager(Context context) {
		this.mContext = context;
	}

	public void clear() {
		synchronized (this){
			mGGAMessageList.clear();
			mSystemLocation = null;
		}
	}


	public NmeaMessage getNewestGGAMessage() {
		// Reading a snapshot array avoids a size-then-get race if another thread removes the head
		// in between.
		NmeaMessage[] snapshot = mGGAMessageList.toArray(new NmeaMessage[0]);
		if (snapshot.length > 0) {
			return snapshot[snapshot.length - 1];
		}
		return null;
	}


	public float getNewestHdop() {

		Location gpsLocation = mSystemLocation;
		NmeaInfoManager.NmeaMessage nmeaMessage = getNewestGGAMessage();
		if (nmeaMessage == null) {
			return -1;
		}
		String nmea = nmeaMessage.getMessage();

		if (null == gpsLocation) {
			return -1;
		}

		try {
			// Standard GGA field positions: 2 is latitude, 3 is N/S, 4 is longitude, 5 is E/W and
			// 8 is HDOP.
			String[] values = nmea.split(",");
			String latitude = values[2];
			String longitude = values[4];

			if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
				double la = Double.parseDouble(latitude);
				double lo = Double.parseDouble(longitude);

				// Example: 3958.5 becomes 39 + 58.5 / 60 = 39.975 degrees.
				la = getFormatCoordinate(la);
				lo = getFormatCoordinate(lo);


				if ('S' == values[3].charAt(0)) {
					la = -la;
				}
				if ('W' == values[5].charAt(0)) {
					lo = -lo;
				}

				// transform takes longitude first, and its result is read back as [longitude,
				// latitude].
				double[] loc = CoordinateUtils.transform(lo, la);
				lo = loc[0];
				la = loc[1];

				// 仅当 NMEA 坐标与当前系统定位一致时才采用其 HDOP
				if (Math.abs(la - gpsLocation.getLatitude()) < 1e-6 &&
						Math.abs(lo - gpsLocation.getLongitude()) < 1e-6) {
					String precision = values[8];
					if (!TextUtils.isEmpty(precision)) {
						// A malformed field, such as a short sentence or a non-numeric value,
						// throws, and the exception falls through to the -1 return below.
						return Float.parseFloat(precision);
					}
				}
			}
		} catch (Exception e) {

		}

		return -1f;
	}


	public static class NmeaMessage {
		private long callbackTime;
		private long timestamp;
		private String message;
		
		public NmeaMessage(long callbackTime, long timestamp, String message) {
			this.callbackTime = callbackTime;
			this.timestamp = timestamp;
			this.message = message;
		}

		@Override
		public String toString(){
			return "NmeaMessage{" +
					"callbackTime=" + callbackTime +
					", timestamp=" + timestamp +
					", message='" + message + '\'' +
					'}';
		}
		public String getMessage() {
			return message;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}


	public void updateGps(Location location) {
		this.mSystemLocation = location;
	}


	public void updateNmeaInfo(String nmea, long timestamp) {
		if (nmea == null) {
			return;
		}
		
		// Only sentences starting with "$G" pass; the three characters after the talker id select
		// the type, so "$GPGGA" and "$GNGGA" both give "GGA", and a tag too short to cut throws
		// and is ignored.
		if (!nmea.startsWith("$G")) {
			return;
		}

		try {
			String[] sentences = nmea.split(",");
			String tag = sentences[0];
			
			String type = tag.substring(3, 6);
			if ("GGA".equals(type)) {
				updateNmeaInfo(mGGAMessageList, nmea, timestamp);
			}
		} catch (Exception e) {

		}
		
	}
	
	private void updateNmeaInfo(CopyOnWriteArrayList<NmeaMessage> list, String nmea, long timestamp) {
		if (list.size() > NMEA_INFO_SAVE_SIZE) {
			list.remove(0);
		}

		// Records the wall-clock time of arrival as the callback time alongside the timestamp the
		// caller supplied.
		list.add(new NmeaMessage(System.currentTimeMillis(), timestamp, nmea));

	}
	

	
	// NMEA 的 ddmm.mmmm 格式转换为十进制度
	private double getFormatCoordinate(double rawCoord) {
		// The integer part of rawCoord / 100 is whole degrees, and the remainder, which is
		// minutes, is divided by 60.
		int intRawC = (int) (rawCoord / 100);
		double newC = intRawC + (rawCoord - intRawC * 100) / 60;
		return newC;
	}

}
