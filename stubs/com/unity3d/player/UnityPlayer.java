/*
 * Plain stand-in for the Unity engine's message bridge (the engine is not rebuilt here): it prints
 * each message to the game, so a run shows every callback.
 */
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
