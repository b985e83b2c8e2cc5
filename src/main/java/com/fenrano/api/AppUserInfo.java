/*
 * Holds one app user record and converts it to and from a small JSON object, and to a fixed-layout
 * binary buffer. fromJson reads only timestamp, app_id, user_id and uid, so modelLevel and
 * appVersion stay null after parsing even though toJson writes them. The binary form carries only
 * those four parsed fields. toByteArray allocates from byteLength, so the two must describe the
 * same layout.
 */
package com.fenrano.api;

import java.io.Serializable;
import java.nio.ByteBuffer;

class AppUserInfo implements Serializable {
    public long timestamp;
    public String appId;
    public String userId;
    public String uid;
    public String modelLevel;
    public String appVersion;

    public static AppUserInfo fromJson(String jsonData) {
        try {
            AppUserInfo userInfo = new AppUserInfo();
            // A missing or non-numeric timestamp throws here. The catch turns that into a logged
            // exception and a null return rather than a partly filled object.
            userInfo.timestamp = Long.parseLong(JsonUtil.getRawValue(jsonData, "\"timestamp\""));
            userInfo.appId = JsonUtil.getStringValue(jsonData, "\"app_id\"");
            userInfo.userId = JsonUtil.getStringValue(jsonData, "\"user_id\"");
            userInfo.uid = JsonUtil.getStringValue(jsonData, "\"uid\"");
            return userInfo;
        } catch (Exception e) {
            LocLog.writeException(e);
        }
        return null;
    }

    public short byteLength() {
        // Counts 8 bytes for the long timestamp, then 2 bytes plus getStringLength for each of the
        // three strings. This matches the three writeShortString calls in toByteArray.
        short length = 8 + 2;
        length += BufferUtils.getStringLength(this.appId);
        length += 2;
        length += BufferUtils.getStringLength(this.userId);
        length += 2;
        length += BufferUtils.getStringLength(this.uid);
        return length;
    }

    public byte[] toByteArray() {
        ByteBuffer byteBuffer = ByteBuffer.allocate(byteLength());
        byteBuffer.putLong(this.timestamp);
        BufferUtils.writeShortString(this.appId, byteBuffer);
        BufferUtils.writeShortString(this.userId, byteBuffer);
        BufferUtils.writeShortString(this.uid, byteBuffer);
        // Returns the whole backing array, whose size is exactly byteLength().
        return byteBuffer.array();
    }

    public String toJson() {
        StringBuilder localStringBuilder = new StringBuilder();
        localStringBuilder.append("{");
        localStringBuilder.append("\"timestamp\"");
        localStringBuilder.append(":");
        localStringBuilder.append(timestamp);
        localStringBuilder.append(",");
        localStringBuilder.append("\"app_id\"");
        localStringBuilder.append(":");
        localStringBuilder.append(JsonUtil.toJsonValue(appId));
        localStringBuilder.append(",");
        localStringBuilder.append("\"user_id\"");
        localStringBuilder.append(":");
        localStringBuilder.append(JsonUtil.toJsonValue(userId));
        localStringBuilder.append(",");
        localStringBuilder.append("\"uid\"");
        localStringBuilder.append(":");
        localStringBuilder.append(JsonUtil.toJsonValue(uid));
        localStringBuilder.append(",");
        localStringBuilder.append("\"modellevel\"");
        localStringBuilder.append(":");
        localStringBuilder.append(JsonUtil.toJsonValue(modelLevel));
        localStringBuilder.append(",");
        localStringBuilder.append("\"app_version\"");
        localStringBuilder.append(":");
        localStringBuilder.append(JsonUtil.toJsonValue(appVersion));
        localStringBuilder.append("}");
        return localStringBuilder.toString();
    }

    public AppUserInfo() {
    }
}
