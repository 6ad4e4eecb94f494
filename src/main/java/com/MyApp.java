package com;

import android.app.Application;

import com.ed.TagChatV2.BuildConfig;
import com.models.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Application state shared by the screens.
 */
public class MyApp extends Application {

    // Development buttons on the main screen are shown only in debug builds.
    public static boolean isDevelopment = BuildConfig.DEBUG;

    // The signed-in user's tags; TagMgrActivity replaces it after each fetch.
    public static List<Tag> vehicleCollection = new ArrayList<Tag>();
}
