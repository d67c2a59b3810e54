package com.selretra.dangqi;

/**
 * Class containing information about this packages AndroidManifest.xml
 */
@SuppressWarnings("unused")
public final class Manifest {

  public static final class permission {
    /**
     * Custom permission named in this app's own package, used to guard push messages sent within
     * the app.
     */
    public static final String JPUSH_MESSAGE = "com.selretra.dangqi.permission.JPUSH_MESSAGE";
  }
}
