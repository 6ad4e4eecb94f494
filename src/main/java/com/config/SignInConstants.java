/*
 * Holds mutable static sign-in state shared app-wide; comesFrom stays 0 until it is set.
 */
package com.config;

public class SignInConstants {
    public static int comesFrom;
    public static final int COMES_FROM_SIGNIN = 1;
    public static final int COMES_FROM_CREATE_ACCOUNT = 2;
    public static String AccountSelected = "";
    public static boolean isAnAccountSelected = false;

}
