package com.mellarel.sdk.base;

import android.app.Application;

/**
 * A plugin that wants the Application's onCreate.
 */
public interface IApplication extends IPlugin {
    void onCreate(Application application);
}
