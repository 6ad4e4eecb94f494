/*
 * Holds the JSON field names that the vehicle-tag and message requests write into request bodies
 * or read from server replies.
 */
package com.GarvoLio;

public class Constants {
    public static String REST_VEHICLE_USER_ID = "userId";
    public static String REST_VEHICLE_TAG = "tag";
    public static String REST_VEHICLE_NICK = "nick";
    public static String REST_VEHICLE_ID = "id";
    public static String REST_MESSAGE_USER_ID = "userId";
    public static String REST_MESSAGE_MESSAGE = "message";
    public static String REST_MESSAGE_IS_ANONYMUS = "isAnonymus";
    public static String REST_TOKEN = "token";
}
