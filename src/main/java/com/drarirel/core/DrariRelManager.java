package com.drarirel.core;

/*
 * This class provides the Java application programming interfaces for scene related.
 */
public class DrariRelManager {
    /**
     * Scene Specification.
     */
    public static final long SCENE_FACTOR_LCD_MASK = 0x1L; //1 << 0

    /**
     * Scene factors from here on are plain int codes, unlike the long bit mask above.
     */
    public static final int SCENE_FACTOR_CALL_RINGING = 2;

    public static final int SCENE_FACTOR_MUSIC = 3;
    public static final int SCENE_FACTOR_APP = 4;
    /**
     * LCD is factor 5, which is unrelated to SCENE_FACTOR_LCD_MASK, bit 0.
     */
    public static final int SCENE_FACTOR_LCD = 5;

    /**
     * Register scene listener.
     */
    public static void registerListener(IDrarirelListener listener, int interest)
    {
    }
}
