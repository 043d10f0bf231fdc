package it.galbevia.packgame;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
