package equalizer.video.player;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.hdvideoplayer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ad_version";
  public static final int VERSION_CODE = 122;
  public static final String VERSION_NAME = "2.4.8";
}
