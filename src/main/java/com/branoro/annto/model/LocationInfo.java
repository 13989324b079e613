/*
 * Holds one fix as latitude and longitude with its address parts and speed, and turns the whole
 * object into JSON through toString. Speed can be set but has no getter, so it leaves the object
 * only in that JSON.
 */
package com.branoro.annto.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A location fix with its address, saved as the JSON of toString() and read back with Gson.
 */
public class LocationInfo implements Serializable {

    /**
     * Fixed so serialized copies stay readable as long as the fields do not change incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primitive doubles, so an unset position reads as 0.0 instead of null.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String province;
    private String city;
    private String citycode;
    private String district;
    private String street;
    /**
     * Text, not a number, and written only through setSpeed.
     */
    private String speed;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        // A new Gson per call serializes all fields, and by default Gson omits null ones. With
        // only latitude 1.5 and longitude 2.5 set the result is {"latitude":1.5,"longitude":2.5}.
        return new Gson().toJson(this);
    }
}
