package com.camera.function.main.util;

/**
 * Which of the two download servers the "my effects" thumbnails come from; AppConfig.init sets
 * it together with AppConfig.useCnServer, the same choice.
 */
public final class ServerConfig {
    public static boolean useAlternateServer;

    private ServerConfig() {
    }
}
