package bribetro.natyheim.platform;

import bribetro.natyheim.fabric.FabricPlatformHelper;

/** Holds the loader's {@link PlatformHelper}, ready before the first registry or config use. */
public final class Services {

    public static final PlatformHelper PLATFORM = new FabricPlatformHelper();

    private Services() {}
}
