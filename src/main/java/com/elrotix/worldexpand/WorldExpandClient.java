/*
 * Client-side mod entry point whose initialization hook does no work.
 */
package com.elrotix.worldexpand;

import net.fabricmc.api.ClientModInitializer;

public class WorldExpandClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
