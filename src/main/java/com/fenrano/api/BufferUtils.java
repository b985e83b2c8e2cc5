/*
 * Turns Wi-Fi scan entries into a big-endian byte layout and a JSON string, and reads them back
 * from JSON. A string is stored as a two-byte length followed by its bytes. For single-byte text,
 * getStringLength gives the same length that writeShortString writes, and WifiEntry.getByteLength
 * adds these lengths to size the buffer that toByteArray fills.
 */
package com.fenrano.api;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BufferUtils
{
    // Writes a length-prefixed string; strings that are not single-byte in UTF-8 are written as empty
    public static void writeShortString(String value, ByteBuffer buffer)
    {
        if ((value != null) && (value.length() != 0))
        {
            byte[] bytes = null;
            try
            {
                // getBytes with a charset name declares UnsupportedEncodingException; if it is
                // thrown, bytes stays null and the zero length below is written.
                bytes = value.getBytes("UTF-8");
            }
            catch (Exception e)
            {
            }
            // Comparing the byte count with the char count accepts only text where every char
            // encodes to one byte; "héllo" gives 6 bytes for 5 chars, so a zero length is written
            // instead.
            if ((bytes != null) && (bytes.length == value.length()))
            {
                // The (short) cast keeps only the low 16 bits of the length, and ByteBuffer.put
                // throws BufferOverflowException if the buffer lacks room.
                buffer.putShort((short)value.length()).put(bytes);
                return;
            }
            buffer.putShort((short)0);
            return;
        }
        buffer.putShort((short)0);
    }

    /**
     * Returns the char count as a short, not the UTF-8 byte count, and 0 for null or empty input.
     */
    public static short getStringLength(String value)
    {
        if ((value == null) || (value.length() == 0))
            return 0;
        return (short)value.length();
    }

    /**
     * connected and timeDiff appear only in toJson; parseFromJson and toByteArray leave them out.
     */
    public static class WifiEntry implements Serializable
    {
        public String bssid;
        public long frequency;
        public boolean connected;
        public long timeDiff;
        public long level;
        public String ssid;

        public static WifiEntry parseFromJson(String wifi)
        {
            try
            {
                // Any exception from a lookup or from Long.parseLong is logged and null is
                // returned, so callers must check for null; connected and timeDiff keep their
                // defaults of false and 0.
                WifiEntry entry = new WifiEntry();
                entry.bssid = JsonUtil.getStringValue(wifi, "\"bssid\"");
                entry.level = Long.parseLong(JsonUtil.getRawValue(wifi, "\"level\""));
                entry.ssid = JsonUtil.getStringValue(wifi, "\"ssid\"");
                entry.frequency = Long.parseLong(JsonUtil.getRawValue(wifi, "\"frequency\""));
                return entry;
            }
            catch (Exception e)
            {
                LocLog.writeException(e);
            }
            return null;
        }

        public short getByteLength()
        {
            // 2 + 18 is the fixed part: two 2-byte length prefixes plus two 8-byte longs. With a
            // 17-char bssid and the ssid "home" this gives 20 + 17 + 4 = 41 bytes.
            return (short)(2
                    + (18 + BufferUtils.getStringLength(this.bssid) + BufferUtils.getStringLength(this.ssid)));
        }

        public byte[] toByteArray()
        {
            ByteBuffer buffer = ByteBuffer.allocate(getByteLength());
            // Fields go in the order bssid, level, ssid, frequency, so a reader must use the same
            // order; ByteBuffer writes the longs big-endian by default.
            BufferUtils.writeShortString(this.bssid, buffer);
            buffer.putLong(this.level);
            BufferUtils.writeShortString(this.ssid, buffer);
            buffer.putLong(this.frequency);
            return buffer.array();
        }

        public String toJson()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("\"bssid\"").append(":");
            builder.append(JsonUtil.toJsonString(this.bssid)).append(",");
            builder.append("\"level\"").append(":").append(this.level).append(",");
            builder.append("\"ssid\"").append(":").append(JsonUtil.toJsonString(this.ssid)).append(",");
            builder.append("\"frequency\"").append(":").append(this.frequency).append(",");
            // The JSON keys here are "connect" and "time_diff", not the field names.
            builder.append("\"connect\"").append(":").append(this.connected).append(",");
            builder.append("\"time_diff\"").append(":").append(this.timeDiff);
            builder.append("}");
            return builder.toString();
        }
    }
}
