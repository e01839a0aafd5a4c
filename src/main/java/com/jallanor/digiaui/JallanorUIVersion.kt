package com.jallanor.digiaui

/**
 * JallanorUI SDK Version Information
 * 
 * Provides version information for the Jallanor UI SDK.
 */
object JallanorUIVersion {
    /**
     * The semantic version of the JallanorUI SDK.
     * Following semantic versioning: MAJOR.MINOR.PATCH
     */
    const val SDK_VERSION = "1.0.0"
    
    /**
     * Version code of the JallanorUI SDK.
     */
    const val SDK_VERSION_CODE = 1
    
    /**
     * Returns the SDK version string.
     * Example: "1.0.0"
     */
    fun getVersion(): String = SDK_VERSION
    
    /**
     * Returns the SDK version code as an integer.
     * Example: 1
     */
    fun getVersionCode(): Int = SDK_VERSION_CODE
}
