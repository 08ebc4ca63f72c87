package com.mellarel.sdk.base;

/**
 * Marks a class that MellaRelSDKApplication may create by reflection from the config.
 */
public interface IPlugin {
}
