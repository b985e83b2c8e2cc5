package com.velvavan.tec.model.data.base;

import com.google.gson.annotations.SerializedName;

/** The place of this device as the IP location lookup finds it. */
public class GpsInfoResponse {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String address;
        @SerializedName("address_detail")
        private AddressDetail addressDetail;
        private Point point;

        public String getAddress() {
            return address;
        }

        public AddressDetail getAddressDetail() {
            return addressDetail;
        }

        public Point getPoint() {
            return point;
        }
    }

    public static class AddressDetail {
        private String province;
        private String city;
        private String district;
        private String street;
        @SerializedName("street_number")
        private String streetNumber;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }

        public String getStreet() {
            return street;
        }

        public String getStreetNumber() {
            return streetNumber;
        }
    }

    /** x is the longitude, y the latitude. */
    public static class Point {
        private String x;
        private String y;

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }
    }
}
