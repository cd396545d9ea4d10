/*
 * Names the keys a media button can stand for: digits, arrows, playback, volume and other remote
 * keys, plus CUSTOM.
 */
package com.dalrovia.droidcontrol.config.control;

public enum MediaButtonType {
    ZERO,
    ONE,
    TWO,
    THREE,
    FOUR,
    FIVE,
    SIX,
    SEVEN,
    EIGHT,
    NINE,
    UP,
    DOWN,
    LEFT,
    RIGHT,
    MUTE,
    VOLUME_UP,
    VOLUME_DOWN,
    BACKWARD_SKIP,
    BACKWARD,
    STOP,
    PAUSE,
    PLAY,
    FORWARD,
    FORWARD_SKIP,
    POWER,
    OKAY,
    MENU,
    BACK,
    CUSTOM
}
